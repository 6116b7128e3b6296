/*
 * Drag callback for an AppBarLayout whose canDrag always returns false, so the bar can't be
 * dragged by touch.
 */
package app.media.util;

import com.google.android.material.appbar.AppBarLayout;

class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        return false;
    }
}
