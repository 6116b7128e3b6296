/*
 * Base RecyclerView adapter that can put one header view at position 0, ahead of the subclass's
 * data items. When headerView is set, every position shifts by one, so getItemCount,
 * getItemViewType and getDataPosition must agree: with a header and 10 data items, the count is 11
 * and layout position 3 binds data index 2. Subclasses supply the data count, view holders and
 * binding. This class keeps the header full width in grid and staggered-grid layouts.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {

    private View headerView;

    public int getDataPosition(HeaderViewHolder holder) {
        int pos = holder.getLayoutPosition();
        return headerView != null ? pos - 1 : pos;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new HeaderViewHolder(headerView);
        }
        // Any view type other than 0, or any type at all when there is no header, is built by the
        // subclass.
        return this.createDataViewHolder(parent, viewType);
    }

    public abstract HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((HeaderViewHolder) holder, position);
    }

    public abstract void onBindDataViewHolder(HeaderViewHolder holder, int pos);

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.setFullSpanForHeader((HeaderViewHolder) holder);
    }

    protected abstract int getDataCount();

    public void bindItem(HeaderViewHolder holder, int position) {
        if (this.getItemViewType(position) == 0) return;
        // The data index comes from the holder's layout position, not from the position argument.
        this.onBindDataViewHolder(holder, this.getDataPosition(holder));
    }

    // In a staggered grid the header at position 0 spans the full width
    public void setFullSpanForHeader(HeaderViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(headerView != null && holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public int getItemCount() {
        return this.headerView != null ? this.getDataCount() + 1 : this.getDataCount();
    }

    // View type 0 is the header, 1 is a data item
    @Override
    public int getItemViewType(int position) {
        return this.headerView == null ? 1 : (position == 0 ? 0 : 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only once, here, so it must be set on the RecyclerView before
        // this adapter is attached for the span lookup to apply.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every span, for example 3 in a 3-column grid, and each data
                    // item takes 1.
                    return HeaderFooterAdapter.this.getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
}
