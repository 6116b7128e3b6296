/*
 * A RecyclerView that owns a FastScroller, feeds it touches through an item touch listener, and
 * positions and draws its handle after each draw. The handle's place comes from a scroll range and
 * an offset. For a plain adapter these come from the RecyclerView's compute methods. For a
 * FastScrollAdapter they come from summing the row heights the adapter reports per view type,
 * cached until the next layout. getSectionName runs the same sums the other way to scroll to a
 * fraction of the content.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtil;

/**
 * A RecyclerView with a draggable fast-scroll handle (drawn by FastScroller). When the adapter is a
 * FastScrollAdapter the handle follows the measured row heights; otherwise it follows the
 * RecyclerView's own scroll estimate.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public interface FastScrollListener {
        void onFastScrollStart();

        void onFastScrollStop();
    }

    private final FastScroller fastScroller;
    private boolean fastScrollEnabled;
    // Row height per view type, cleared on every layout pass.
    private final SparseIntArray rowHeights = new SparseIntArray();

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fastScroller = new FastScroller(context, this, attrs);
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the handle is being dragged the listener claims the gesture, so the list
                // does not scroll under it; with fast scroll off it claims nothing.
                return handleTouch(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                handleTouch(e);
            }
        });
    }

    private boolean handleTouch(MotionEvent event) {
        if (!fastScrollEnabled) {
            return false;
        }
        fastScroller.onTouchEvent(event);
        return fastScroller.isDragging();
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    public void setOnFastTouchListener(FastScrollListener listener) {
        fastScroller.setOnFastScrollListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Heights may differ after a new layout, so each pass starts with an empty cache and rows
        // are measured again on demand.
        rowHeights.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (fastScrollEnabled) {
            // Drawn after super so the handle lies over the items, with its position recomputed on
            // every frame.
            updateHandlePosition();
            fastScroller.draw(canvas);
        }
    }

    public boolean isLayoutReversed() {
        return getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).getReverseLayout();
    }

    /**
     * Scrolls the list to the given fraction (0 top, 1 bottom) of its content and returns the
     * name of the section there. The adapters name no sections, so that name is empty.
     */
    public String getSectionName(float fraction) {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return "";
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (!(adapter instanceof FastScrollAdapter)) {
            // Without measured heights the fraction maps straight to an item index: with 101
            // items, 0.5 scrolls item 50 to the top.
            layoutManager.scrollToPositionWithOffset((int) (fraction * (adapter.getItemCount() - 1)), 0);
            return "";
        }
        int target = (int) (fraction * getScrollRange());
        int top = 0;
        int rowStart = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (isRowStart(i)) {
                int height = getRowHeight(i);
                if (top + height > target) {
                    rowStart = i;
                    break;
                }
                top += height;
                rowStart = i;
            }
        }
        // The loop adds row heights until it reaches the row holding target, and that row is then
        // scrolled so target lands at the top. Example: with 100 px rows and target 250, the loop
        // stops at row 2 with top 200, giving offset -50. If no row is reached, the last row start
        // is used with top equal to the sum of all heights.
        layoutManager.scrollToPositionWithOffset(rowStart, top - target);
        return "";
    }

    private void updateHandlePosition() {
        int range = getScrollRange();
        if (range <= 0) {
            // A list that cannot scroll gets -1, -1 as the handle position.
            fastScroller.setHandlePosition(-1, -1);
            return;
        }
        int track = getHeight() - fastScroller.getHandleHeight();
        // Example: a height of 600 with a 60 px handle leaves a 540 px track, and an offset of 200
        // in a range of 400 puts the handle at 270.
        int y = (int) (track * Math.min(1f, Math.max(0f, getScrollOffset() / (float) range)));
        if (isLayoutReversed() && getAdapter() instanceof FastScrollAdapter) {
            y = track - y;
        }
        int x = ViewUtil.isRtl(this) ? 0 : getWidth() - fastScroller.getHandleWidth();
        fastScroller.setHandlePosition(x, y);
    }

    /** How far the content can scroll, in pixels. */
    private int getScrollRange() {
        if (!(getAdapter() instanceof FastScrollAdapter)) {
            return computeVerticalScrollRange() - computeVerticalScrollExtent();
        }
        // Total content height minus the view height: ten 100 px rows with no padding in a 600 px
        // view give 400.
        return getPaddingTop() + getHeightBefore(getAdapter().getItemCount()) + getPaddingBottom() - getHeight();
    }

    private int getScrollOffset() {
        if (!(getAdapter() instanceof FastScrollAdapter) || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return computeVerticalScrollOffset();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        View child = first == NO_POSITION ? null : layoutManager.findViewByPosition(first);
        if (child == null) {
            return 0;
        }
        // Adds the content above the first visible child to how far that child sits above the top.
        // Example: with no padding, first visible position 3 in 100 px rows and a decorated top of
        // -30 give 300 + 30 = 330.
        return getPaddingTop() + getHeightBefore(first) - layoutManager.getDecoratedTop(child);
    }

    /** The height of the rows that start before position. */
    private int getHeightBefore(int position) {
        int height = 0;
        for (int i = 0; i < position; i++) {
            if (isRowStart(i)) {
                height += getRowHeight(i);
            }
        }
        return height;
    }

    private boolean isRowStart(int position) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            // In a grid only the first item of each row, at span index 0, adds a height, so each
            // row counts once.
            return layoutManager.getSpanSizeLookup().getSpanIndex(position, layoutManager.getSpanCount()) == 0;
        }
        return true;
    }

    private int getRowHeight(int position) {
        int viewType = getAdapter().getItemViewType(position);
        // One height per view type: every row of a type is taken to be as tall as the first one
        // measured.
        int height = rowHeights.get(viewType, -1);
        if (height < 0) {
            height = ((FastScrollAdapter) getAdapter()).getItemHeight(this, viewType);
            rowHeights.put(viewType, height);
        }
        return height;
    }
}
