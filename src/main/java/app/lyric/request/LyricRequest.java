/*
 * Carries the single media item that a lyric lookup is for; the item cannot be replaced after
 * construction.
 */
package app.lyric.request;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A request for the lyric of one song.
 */
public class LyricRequest {
    private final MediaItem item;

    public LyricRequest(MediaItem item) {
        this.item = item;
    }

    public MediaItem getItem() {
        return item;
    }
}
