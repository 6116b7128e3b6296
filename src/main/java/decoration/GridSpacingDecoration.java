/*
 * Turns spacing into item offsets, with one path for grids and one for other layouts. In a grid,
 * each item's span index and span size give left and right insets that add to spacing across every
 * gap. The first row gets a top inset only when start spacing is on, and every row gets spacing
 * below. Other layouts place the offsets on the axis of their orientation.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a grid or a linear list. Start and end spacing (before the
 * first item or column and after the last) are on unless turned off.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private boolean includeStart = true;
    private boolean includeEnd = true;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setIncludeStart(boolean includeStart) {
        this.includeStart = includeStart;
    }

    public void setIncludeEnd(boolean includeEnd) {
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = params.getSpanIndex();
            // Each column gives up the same width, so the cells stay equal.
            if (includeStart && includeEnd) {
                // With both edges on, 3 columns at spacing 12 give left/right insets of 12/4, 8/8
                // and 4/12. Each gap totals 12 and every column gives up 16.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + params.getSpanSize()) * spacing / spanCount;
            } else {
                // If either flag is off, both side edges go: 3 columns at 12 give 0/8, 4/4 and
                // 8/0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + params.getSpanSize()) * spacing / spanCount;
            }
            boolean firstRow = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
            outRect.top = firstRow && includeStart ? spacing : 0;
            // Every row, the last included, gets spacing below. In a grid, includeEnd changes only
            // the side insets.
            outRect.bottom = spacing;
            return;
        }
        int start = position == 0 ? (includeStart ? spacing : 0) : 0;
        // Every item but the last gets spacing only after it, so the gap between two items is
        // spacing, not twice it.
        int end = position == state.getItemCount() - 1 ? (includeEnd ? spacing : 0) : spacing;
        if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }
}
