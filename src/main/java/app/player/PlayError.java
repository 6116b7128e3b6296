/*
 * Immutable report of an item that could not be played, its reason code and whether the queue
 * should move on; MediaPlayerCore always sets playNext true.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A failed item. Reason 1: the file does not exist, 2: the format cannot be played, 3: the
 * player failed while playing.
 */
public class PlayError {
    private final MediaItem item;
    private final int reason;
    private final boolean playNext;

    public PlayError(MediaItem item, int reason, boolean playNext) {
        this.item = item;
        this.reason = reason;
        this.playNext = playNext;
    }

    public MediaItem getItem() {
        return item;
    }

    public int getReason() {
        return reason;
    }

    public boolean shouldPlayNext() {
        return playNext;
    }
}
