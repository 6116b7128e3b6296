/*
 * A swipe-to-refresh container with two switches set from outside: a scroll target that decides
 * whether a pull may start a refresh, and a flag that stops it from taking touches at all.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose list may sit deeper than its direct child (the scroll target), and
 * that leaves touches alone while a list's fast-scroll thumb is held.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollTarget;
    private boolean pressRecyclerThumb;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view whose scroll position decides whether a pull starts a refresh. */
    public void setScrollTarget(View scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    public void setIsPressRecyclerThumb(boolean pressRecyclerThumb) {
        this.pressRecyclerThumb = pressRecyclerThumb;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollTarget != null) {
            // Direction -1 asks about scrolling up; true means the target is not at its top, so
            // the pull scrolls it instead of refreshing.
            return scrollTarget.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set this never intercepts, so the gesture stays with the child until
        // the flag is cleared with false.
        return !pressRecyclerThumb && super.onInterceptTouchEvent(ev);
    }
}
