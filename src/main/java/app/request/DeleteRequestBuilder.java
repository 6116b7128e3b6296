/*
 * Collects the target of a delete confirmation through chained calls: an optional media set and an
 * optional item list, each left null until set, then read back by the two getters.
 */
package app.request;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What a CommonDialog confirmation acts on: a set, items, or both.
 */
public class DeleteRequestBuilder {
    private MediaSet mediaSet;
    private List<MediaItem> items;

    public DeleteRequestBuilder withSet(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        return this;
    }

    public DeleteRequestBuilder setItems(List items) {
        this.items = items;
        return this;
    }

    /**
     * Starts a fresh one-item list, discarding any list given earlier.
     */
    public DeleteRequestBuilder withItem(MediaItem item) {
        items = new ArrayList<>();
        items.add(item);
        return this;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
