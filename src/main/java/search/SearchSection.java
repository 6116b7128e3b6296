/*
 * Holds one section's searchable entries, built by setItems for songs and setSets for albums, and
 * filters them on each search call into a results list that callers read with getResults. The
 * expanded flag is only stored here.
 */
package search;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled part of the search result (tracks, albums or artists): everything it can show, and the
 * hits of the last query. A collapsed section shows only its title.
 */
public class SearchSection {
    private final int titleRes;
    /**
     * Entries accumulate: setItems and setSets add and never clear, so calling either twice lists
     * the same media twice.
     */
    private final List<SearchItem> items = new ArrayList<>();
    private final List<SearchItem> results = new ArrayList<>();
    private boolean expanded;

    public SearchSection(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setItems(List<MediaItem> mediaItems) {
        for (MediaItem mediaItem : mediaItems) {
            items.add(new SongSearchItem(mediaItem));
        }
    }

    public void setSets(List<MediaSet> mediaSets) {
        for (MediaSet mediaSet : mediaSets) {
            items.add(new AlbumSearchItem(mediaSet));
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * An empty query finds nothing.
     */
    public void search(String query) {
        // Cleared first, so an empty query or a query with no hits leaves an empty list rather
        // than the previous hits; query must not be null.
        results.clear();
        if (query.isEmpty()) {
            return;
        }
        for (SearchItem item : items) {
            if (item.matches(query)) {
                results.add(item);
            }
        }
    }

    /**
     * This is the live list, and the next search clears and refills it.
     */
    public List<SearchItem> getResults() {
        return results;
    }
}
