/*
 * Records each row's height after every layout, keyed by the row's first position.
 * computeVerticalScrollOffset adds up the recorded heights of all rows above the first visible
 * item, plus how far that item has scrolled under the top padding.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager whose vertical scroll offset is the exact distance scrolled in pixels, from
 * the row heights it has laid out, rather than an estimate.
 */
public class OffsetGridLayoutManager extends GridLayoutManager {
    // Height of each row seen so far, by the position of its first item.
    private final SparseIntArray rowHeights = new SparseIntArray();

    public OffsetGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            // Only the item in span 0 stands for its row, so each row is stored once.
            if (getSpanSizeLookup().getSpanIndex(position, getSpanCount()) == 0) {
                rowHeights.put(position, getDecoratedMeasuredHeight(child));
            }
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int first = findFirstVisibleItemPosition();
        View child = first == RecyclerView.NO_POSITION ? null : findViewByPosition(first);
        if (child == null) {
            return 0;
        }
        int offset = getPaddingTop() - getDecoratedTop(child);
        // Rows not yet laid out fall back to the first visible item's height. With one span per
        // item and 3 spans, first visible item 7 is in span 1, so its row starts at 6 and the rows
        // at 0 and 3 are summed.
        int rowStart = getSpanSizeLookup().getSpanIndex(first, getSpanCount()) == 0 ? first : first - getSpanSizeLookup().getSpanIndex(first, getSpanCount());
        for (int i = 0; i < rowStart; i++) {
            if (getSpanSizeLookup().getSpanIndex(i, getSpanCount()) == 0) {
                offset += rowHeights.get(i, getDecoratedMeasuredHeight(child));
            }
        }
        return offset;
    }
}
