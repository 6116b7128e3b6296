package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;

/** The host's floating button, handed by a screen to the list fragment it shows. */
public interface FloatingButtonBinder {

    /**
     * Shows the button for recyclerView, hiding it while the list scrolls down; a tap runs
     * listener, or without one scrolls the list back to the top. A null list hides the button.
     */
    void bind(RecyclerView recyclerView, View.OnClickListener listener);

    /** As bind, with a tap shuffling and playing the set's music. */
    void bindMediaSet(RecyclerView recyclerView, MediaSet mediaSet);
}
