/*
 * Attaches to one RecyclerView through a scroll listener and recomputes its own visibility on
 * every scroll and on each settings change. It shows only when it is allowed, a list is attached,
 * a position is set, and that row is not fully visible. A tap scrolls the row into view and hides
 * the button at once.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.video.hdplayer.videoplayer.R;

/**
 * A "locate" button for a list: while the list's marked row (the playing item) is scrolled out of
 * sight it shows, and a tap brings that row back into view.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private int position = RecyclerView.NO_POSITION;
    private boolean allowShown = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateVisibility();
        }
    };

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.vector_recycler_location);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // The same listener object is reused, so it is first removed from the previous list to
        // stop that list driving this view.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        updateVisibility();
    }

    /** Lets go of recyclerView if it is the attached list. */
    public void detachRecyclerView(RecyclerView recyclerView) {
        // Compared by identity, so a list that is leaving cannot detach a different list attached
        // since.
        if (recyclerView != null && recyclerView == this.recyclerView) {
            attachRecyclerView(null);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The adapter position of the marked row; a negative value for none. */
    public void setPosition(int position) {
        this.position = position;
        updateVisibility();
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
            // Hidden straight away; the next scroll event recomputes visibility from wherever the
            // list ends up.
            setVisibility(GONE);
        }
    }

    private void updateVisibility() {
        boolean show = allowShown && recyclerView != null && position >= 0;
        // With any layout manager other than LinearLayoutManager this check is skipped, and the
        // button stays shown whenever the other conditions hold.
        if (show && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            // Partly visible rows count as out of sight. With rows 3 to 10 fully shown, position
            // 15 shows the button and 7 hides it; with no row fully visible, the button shows.
            show = first == RecyclerView.NO_POSITION || position < first || position > last;
        }
        setVisibility(show ? VISIBLE : GONE);
    }
}
