/*
 * Pairs a MediaItem with an int position; create is a static shorthand for the public constructor,
 * and the two getters return both values as they were stored.
 */
package app.event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * MediaItem wrapper with an index.
 */
public class IndexedMediaItem {
    private MediaItem item;
    private int index;

    public IndexedMediaItem(MediaItem item, int index) {
        this.item = item;
        this.index = index;
    }

    public static IndexedMediaItem create(MediaItem item, int index) {
        return new IndexedMediaItem(item, index);
    }

    public MediaItem getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
