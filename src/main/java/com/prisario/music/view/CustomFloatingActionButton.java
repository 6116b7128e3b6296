/*
 * Ties one floating button to whichever list is bound. bind moves a scroll listener from the old
 * list to the new one and resets the click target. bindMediaSet calls bind and then stores a media
 * set, so a tap shuffles it instead of scrolling to the top. updateShown decides visibility from
 * showEnabled and the bound list, and scrolling hides or restores the button.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.mediaplayer.entity.MediaSet;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

/** The floating button of the list screens; see FloatingButtonBinder. */
public class CustomFloatingActionButton extends FloatingActionButton implements FloatingButtonBinder, View.OnClickListener {
    private RecyclerView recyclerView;
    private View.OnClickListener listener;
    private MediaSet mediaSet;
    private boolean autoHide = true;
    private boolean showEnabled = true;

    /**
     * Scrolling down hides the button and scrolling up brings it back, only while autoHide is set;
     * dy of 0 changes nothing.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (autoHide && dy > 0) {
                hide();
            } else if (autoHide && dy < 0) {
                // updateShown rather than show, so a disabled button or a null list stays hidden.
                updateShown();
            }
        }
    };

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Hidden until a list is bound.
        hide();
    }

    @Override
    public void bind(RecyclerView recyclerView, View.OnClickListener listener) {
        // Detached first so a list that is swapped out no longer drives this button.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.listener = listener;
        // Cleared so an earlier media set does not survive rebinding; bindMediaSet sets it again
        // after this call.
        this.mediaSet = null;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        setImageResource(R.drawable.vector_float_top);
        updateShown();
    }

    @Override
    public void bindMediaSet(RecyclerView recyclerView, MediaSet mediaSet) {
        // Passing a null listener is what lets onClick reach the media set.
        bind(recyclerView, null);
        this.mediaSet = mediaSet;
        setImageResource(R.drawable.vector_menu_shuffle);
    }

    /** Off, the button stays put while the list scrolls. */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        updateShown();
    }

    /** Off, the button is never shown. */
    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
        updateShown();
    }

    @Override
    public void onClick(View v) {
        // Order of precedence: an explicit listener, then shuffle-playing the set from index 0,
        // then scrolling the list to the top.
        if (listener != null) {
            listener.onClick(this);
        } else if (mediaSet != null) {
            PlayerManager.getInstance().playShuffled(mediaSet, null, 0);
        } else if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void updateShown() {
        if (showEnabled && recyclerView != null) {
            show();
        } else {
            hide();
        }
    }
}
