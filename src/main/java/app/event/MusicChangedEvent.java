/*
 * Immutable event holding the newly playing MediaItem. It is made through create, which stores the
 * item exactly as passed.
 */
package app.event;

import com.prisario.mediaplayer.entity.MediaItem;

/** The item now playing changed. */
public class MusicChangedEvent {
    private final MediaItem item;

    private MusicChangedEvent(MediaItem item) {
        this.item = item;
    }

    public static MusicChangedEvent create(MediaItem item) {
        return new MusicChangedEvent(item);
    }

    public MediaItem getItem() {
        return item;
    }

    /**
     * Returns the same stored item as getItem; the two accessors are interchangeable.
     */
    public MediaItem getMediaItem() {
        return item;
    }
}
