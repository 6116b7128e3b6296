/*
 * Switches dragging on or off for the children of a CoordinatorLayout: app bars get or lose a
 * callback that refuses drags, DragViewBehavior children are toggled directly, and a child with a
 * ScrollingViewBehavior has it replaced by a DragViewBehavior. The change is posted to the
 * layout's queue rather than run at once.
 */
package app.media.util;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.music.util.DragViewBehavior;

public abstract class CoordinatorUtil {
    private static void updateDragBehaviors(CoordinatorLayout coordinator, boolean enable) {
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) coordinator.getChildAt(i).getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setDragCallback(enable ? null : new NoDragCallback());
            } else if (behavior instanceof DragViewBehavior) {
                ((DragViewBehavior) behavior).setDragEnable(enable);
            } else if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
                // The replacement stays in place, so later calls on the same layout reach the
                // DragViewBehavior branch for this child.
                DragViewBehavior dragBehavior = new DragViewBehavior();
                dragBehavior.setDragEnable(enable);
                params.setBehavior(dragBehavior);
            }
        }
    }

    public static void setDragEnabled(CoordinatorLayout coordinator, boolean enable) {
        if (coordinator == null) {
            return;
        }
        // A null coordinator is ignored; otherwise the update runs on the UI thread after work
        // already queued on the view.
        coordinator.post(() -> updateDragBehaviors(coordinator, enable));
    }
}
