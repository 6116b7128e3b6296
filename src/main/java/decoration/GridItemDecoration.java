/*
 * Works out each item's offsets from its span index and span group in the GridLayoutManager. Items
 * narrower than the full span count get left, right and top insets, and full-width items get none
 * of these. Every item in the same span group as the adapter's last item gets verticalEdge as its
 * bottom inset.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid cells spaced by spacing, with horizontalEdge on the grid's left and right and verticalEdge
 * below its last row. Rows that fill the whole width (headers) get no side insets.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final GridLayoutManager layoutManager;
    private final int spacing;
    private final int horizontalEdge;
    private final int verticalEdge;

    public GridItemDecoration(GridLayoutManager layoutManager, int spacing, int horizontalEdge, int verticalEdge) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) < spanCount) {
            // The grid's width less its edges and gaps is shared out evenly among the columns.
            int column = lookup.getSpanIndex(position, spanCount);
            int total = horizontalEdge * 2 + spacing * (spanCount - 1);
            // Each cell gives up perCell in total, split by column. With 3 columns, spacing 12 and
            // edges 16: total 56, perCell 18. Column 0 gets 16/2, column 1 gets 10/8 and column 2
            // gets 4/14, so each gap between columns sums to 12.
            int perCell = total / spanCount;
            outRect.left = horizontalEdge + column * (spacing - perCell);
            outRect.right = perCell - outRect.left;
            outRect.top = spacing;
        }
        // Comparing span groups rather than positions gives every item of a partly filled last row
        // the bottom edge.
        int lastGroup = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        if (lookup.getSpanGroupIndex(position, spanCount) == lastGroup) {
            outRect.bottom = verticalEdge;
        }
    }
}
