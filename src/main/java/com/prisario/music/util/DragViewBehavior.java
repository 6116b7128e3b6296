/*
 * Keeps a collapsing header open while dragging is switched off by re-expanding the app bar
 * whenever its movement is reported to the content below. The standard scrolling behavior then
 * positions the content.
 */
package com.prisario.music.util;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The behavior of the content under a collapsing header. While dragging is off (an empty list) the
 * header stays fully expanded.
 */
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private boolean dragEnable = true;

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A negative top means the bar has scrolled partly up; it is snapped back open without
        // animation.
        if (!dragEnable && dependency instanceof AppBarLayout && dependency.getTop() < 0) {
            ((AppBarLayout) dependency).setExpanded(true, false);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
