/*
 * Wraps one MediaSet for search. Matching is a case-insensitive substring test on the set's name,
 * and a null name never matches.
 */
package search;

import com.prisario.mediaplayer.entity.MediaSet;

/** An album or artist hit: its name holds the query. */
public class AlbumSearchItem extends SearchItem {
    private final MediaSet mediaSet;

    public AlbumSearchItem(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public boolean isSongItem() {
        return false;
    }

    @Override
    public boolean matches(String query) {
        return contains(mediaSet.getName(), query);
    }
}
