/*
 * Hands its touch stream to a ViewDragHelper that may take any child. Drags stay to the right of
 * the start position, and the vertical clamp keeps its default, so the child does not move up or
 * down. On release the child settles either at the full width or back at 0, and computeScroll
 * drives that settling frame by frame. The listener fires once the child's left edge reaches the
 * width.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/** Holds one child that can be dragged sideways; let go past a third of the width, it slides out and the listener hears. */
public class DragDismissLayout extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideCompleted(View target);
    }

    private final ViewDragHelper dragHelper;
    private OnSlideCompleteListener listener;

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child can be captured, so with several children the one under the finger
                // moves.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Dragging left stops at 0; there is no right limit while dragging.
                return Math.max(0, left);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range is what lets the helper treat horizontal motion as a drag.
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Integer thirds: in a 1080 px layout the child must be released past 360 px,
                // otherwise it slides back to 0.
                boolean dismiss = child.getLeft() > getWidth() / 3;
                dragHelper.settleCapturedViewAt(dismiss ? getWidth() : 0, child.getTop());
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // Fires as the settling reaches the width; the width check keeps a layout that is
                // not laid out yet (width 0) from firing at once.
                if (left >= getWidth() && getWidth() > 0 && listener != null) {
                    listener.onSlideCompleted(child);
                }
            }
        });
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes every event so the helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the child one step; invalidating again schedules the next
        // step until it returns false.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
