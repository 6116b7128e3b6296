/*
 * A fast-scroll list that trades places with an empty view. An observer registered on the current
 * adapter rechecks the item count after full changes, inserts and removals, and updateEmptyView
 * then shows exactly one of the two views. Nothing is toggled until an empty view is set.
 */
package com.prisario.mediaplayer.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;

/** The app's list view: fast scrolling on request, and an optional view shown while it is empty. */
public class MusicRecyclerView extends FastScrollRecyclerView {
    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            // The observer leaves the old adapter first, so it is never registered on two adapters
            // at once.
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** The view to show instead of the list while the adapter has no items; null for none. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A missing adapter counts as empty.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // The list itself goes GONE while empty and returns to VISIBLE as soon as items
            // arrive.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
