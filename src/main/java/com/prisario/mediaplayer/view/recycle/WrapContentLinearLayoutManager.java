/*
 * A LinearLayoutManager that wraps each layout pass in a try block: an IndexOutOfBoundsException
 * thrown during the pass is logged as a warning and that pass is dropped.
 */
package com.prisario.mediaplayer.view.recycle;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists whose data can change under a running layout (the play queue):
 * RecyclerView's "inconsistency detected" error is logged instead of crashing, and the next
 * layout pass catches up.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Other exception types still propagate; only this one is swallowed.
            Log.w("WrapContentLinearLayout", "layout skipped", e);
        }
    }
}
