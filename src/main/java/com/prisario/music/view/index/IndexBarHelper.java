/*
 * Builds two parallel lists from the list given to setData: the letters, and the adapter position
 * of the first item under each letter. It passes the letters to the bar, and the bar reports a
 * touched index back, which is looked up in positions to scroll the RecyclerView. setData must be
 * called again whenever the list changes, or the positions point at the wrong rows.
 */
package com.prisario.music.view.index;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import app.media.util.MediaSetUtil;

/**
 * Fills a RecyclerIndexBar with the first letters of a list's names (songs by title, sets by name,
 * other items by their toString) and scrolls the list to the first row of the touched letter.
 */
public class IndexBarHelper implements RecyclerIndexBar.OnIndexSelectedListener {
    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private int indexType = 1;

    public IndexBarHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        indexBar.setOnIndexSelectedListener(this);
    }

    /** 0 turns the index off; 1, the default, indexes the names' first letters. */
    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    public void setData(List items) {
        letters.clear();
        positions.clear();
        if (indexType != 0 && items != null) {
            for (int i = 0; i < items.size(); i++) {
                String letter = getLetter(items.get(i));
                // Letters keep the order in which they first appear, not alphabetical order.
                // Titles apple, Banana and art give A at 0 and B at 1, and art adds nothing.
                if (!letters.contains(letter)) {
                    letters.add(letter);
                    positions.add(i);
                }
            }
        }
        indexBar.setLetters(letters);
        // One letter alone gives nothing to jump between.
        indexBar.setVisibility(letters.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIndexSelected(int index) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(index), 0);
        } else {
            recyclerView.scrollToPosition(positions.get(index));
        }
    }

    public void release() {
        // Stops the bar from calling back into this helper; the bar keeps its letters.
        indexBar.setOnIndexSelectedListener(null);
    }

    private static String getLetter(Object item) {
        String name = null;
        if (item instanceof MediaItem) {
            name = ((MediaItem) item).getTitle();
        } else if (item instanceof MediaSet) {
            name = MediaSetUtil.getSetDisplayName((MediaSet) item);
        } else if (item != null) {
            name = item.toString();
        }
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // Only the first non-blank character counts. Anything outside A to Z after upper-casing,
        // such as a digit or an accented letter, goes under #.
        char first = Character.toUpperCase(name.trim().isEmpty() ? '#' : name.trim().charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
