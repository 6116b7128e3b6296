/*
 * Wraps one MediaItem in a holder that can only be built through create, since the constructor is
 * private; the item is final and returned as stored.
 */
package app.event;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemHolder {
    private final MediaItem item;

    private MediaItemHolder(MediaItem item) {
        this.item = item;
    }

    public static MediaItemHolder create(MediaItem item) {
        return new MediaItemHolder(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
