/*
 * Immutable pairing of the media item whose subtitle was looked up with the parsed SubtitleData,
 * both fixed at construction and exposed through getters.
 */
package subtitleevent;

import subtitle.SubtitleData;
import com.prisario.mediaplayer.entity.MediaItem;

/** The result of loading an item's subtitle; the result is null when none was found. */
public class SubtitleLoadEvent {
    private final MediaItem item;
    private final SubtitleData subtitle;

    public SubtitleLoadEvent(MediaItem item, SubtitleData subtitle) {
        this.item = item;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return item;
    }

    public SubtitleData getSubtitle() {
        return subtitle;
    }
}
