/*
 * Immutable event whose only payload is the media item whose subtitle changed.
 */
package dispatcher;

import com.prisario.mediaplayer.entity.MediaItem;

/** The subtitle file of an item changed. */
public class SubtitleChangedEvent {
    private final MediaItem item;

    public SubtitleChangedEvent(MediaItem item) {
        this.item = item;
    }

    public MediaItem getItem() {
        return item;
    }
}
