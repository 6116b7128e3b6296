/*
 * Pair of media id and playlist id. equals compares both ids, which lets restore use removeAll to
 * drop links that are already stored.
 */
package backup;

public class PlaylistMapping {

    public int mediaId;
    public int playlistId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlaylistMapping other = (PlaylistMapping) obj;
        return mediaId == other.mediaId
                && playlistId == other.playlistId;
    }
}
