/*
 * Extends LinearLayoutManager with two independent aids: attachToRecyclerView adds a
 * LinearSnapHelper, and smoothScrollTo either jumps to a position or runs a smooth scroller that
 * centres the item. Smooth scrolling stays off until setSmoothScrollEnabled(true) is called.
 */
package com.prisario.music.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager that can snap its list to items and scroll an item to the middle. */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private final Context context;
    private boolean smoothScrollEnabled;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /** Flinging the list then stops with an item at its middle. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Creates a new helper on each call. Attaching one to a list that already has a fling
        // listener throws IllegalStateException.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    /** Whether smoothScrollTo animates; otherwise it jumps. */
    public void setSmoothScrollEnabled(boolean smoothScrollEnabled) {
        this.smoothScrollEnabled = smoothScrollEnabled;
    }

    /** Brings the item at position into view, gliding it to the middle when smooth scrolling is on. */
    public void smoothScrollTo(RecyclerView recyclerView, int position) {
        // Out-of-range positions are ignored, and so is every position when the list is empty.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (!smoothScrollEnabled) {
            scrollToPosition(position);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the item's centre on the list's centre, ignoring
                // snapPreference. A box from 0 to 1000 and an item from 100 to 200 give 500 - 150
                // = 350.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
