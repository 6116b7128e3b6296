/*
 * Pairs an item with a prepared flag. The constructor is private, so only the create factory
 * builds one.
 */
package playerevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** An item was prepared; prepared is false when it has only just been loaded. */
public class MediaPreparedEvent {
    private final MediaItem item;
    private final boolean prepared;

    private MediaPreparedEvent(MediaItem item, boolean prepared) {
        this.item = item;
        this.prepared = prepared;
    }

    public static MediaPreparedEvent create(MediaItem item, boolean prepared) {
        return new MediaPreparedEvent(item, prepared);
    }

    public MediaItem getItem() {
        return item;
    }

    /**
     * Returns the same field as getItem.
     */
    public MediaItem getMediaItem() {
        return item;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
