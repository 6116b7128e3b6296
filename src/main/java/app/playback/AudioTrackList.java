/*
 * Filters a MediaPlayer track list down to its audio tracks, keeping each one's index among all
 * tracks so a choice here can be passed back to MediaPlayer.selectTrack.
 */
package app.playback;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks of the playing file, in file order.
 */
public class AudioTrackList {
    private final List<MediaPlayer.TrackInfo> tracks = new ArrayList<>();
    /**
     * Parallel to tracks: each audio track's index among all the player's tracks.
     */
    private final List<Integer> indices = new ArrayList<>();
    /**
     * Index into tracks, not all tracks; stays -1 when nothing is selected or the selected track
     * is not audio.
     */
    private int selectedIndex = -1;

    /**
     * selected is the player's selected track (an index into all tracks) or -1.
     */
    public AudioTrackList(MediaPlayer.TrackInfo[] allTracks, int selected) {
        for (int i = 0; i < allTracks.length; i++) {
            if (allTracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                // Example: tracks video, audio, audio with selected 2 gives selectedIndex 1, since
                // tracks.size() is 1 before that track is added.
                if (i == selected) {
                    selectedIndex = tracks.size();
                }
                tracks.add(allTracks[i]);
                indices.add(i);
            }
        }
    }

    public int getCount() {
        return tracks.size();
    }

    public String getLanguage(int index) {
        return tracks.get(index).getLanguage();
    }

    public String getTitle(int index) {
        MediaFormat format = tracks.get(index).getFormat();
        // Null when there is no format or it has no title key.
        return format == null || !format.containsKey("title") ? null : format.getString("title");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The player's index of the audio track at index.
     */
    public int getTrackIndex(int index) {
        return indices.get(index);
    }
}
