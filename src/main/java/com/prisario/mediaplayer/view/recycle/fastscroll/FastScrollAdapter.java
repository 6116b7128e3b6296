package com.prisario.mediaplayer.view.recycle.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows a FastScrollRecyclerView can measure without laying them out, so the
 * handle follows the real content height.
 */
public interface FastScrollAdapter {

    /** Height in pixels of one row of the given view type. */
    int getItemHeight(RecyclerView recyclerView, int viewType);
}
