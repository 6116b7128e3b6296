/*
 * Immutable carrier of the one media item whose subtitle moved, set at construction.
 */
package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** The subtitle of an item was moved. */
public class SubtitlePositionEvent {
    private final MediaItem item;

    public SubtitlePositionEvent(MediaItem item) {
        this.item = item;
    }

    public MediaItem getItem() {
        return item;
    }
}
