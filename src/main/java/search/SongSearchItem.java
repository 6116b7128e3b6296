/*
 * Wraps one MediaItem as a search entry that reports itself as a song and matches through the
 * inherited contains check, first on its title and then on its artist.
 */
package search;

import com.prisario.mediaplayer.entity.MediaItem;

/** A song hit: its title or artist holds the query. */
public class SongSearchItem extends SearchItem {
    private final MediaItem mediaItem;

    public SongSearchItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public boolean isSongItem() {
        return true;
    }

    @Override
    public boolean matches(String query) {
        return contains(mediaItem.getTitle(), query) || contains(mediaItem.getArtist(), query);
    }
}
