/*
 * Builds the music library fixture. song writes a placeholder file through Vault.media and tags it
 * with a title, artist and album in the metadata shadow; open writes the three SONGS, starts the
 * app and switches to the Audio tab through VideoHome. nowPlaying goes on from open to the player
 * screen, and addToPlaylist works a playlist picker that a caller has already opened. The
 * navigating steps settle the app's threads and looper before returning, so the next step sees
 * finished work.
 */
package testutil;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import app.util.ClickGuard;
import com.prisario.music.activity.ActivityPlaylistSelect;
import media.video.hdplayer.videoplayer.R;

import static org.junit.Assert.assertTrue;

/**
 * Songs under the emulated storage, and the app started up to its Audio tab or a song's now-playing screen.
 */
public final class MusicHome {
    /**
     * The first two entries share an artist and an album, so grouping by either one puts two songs
     * together.
     */
    public static final String[] SONGS = {"Music/one.mp3|Morning Song|The Band|Blue Album",
            "Music/two.mp3|Evening Song|The Band|Blue Album", "Music/three.mp3|Night Song|Solo Singer|Red Album"};

    private MusicHome() {
    }

    /** Writes "path|title|artist|album" as a song of the given length that the player can play. */
    public static void song(String song, long millis) throws Exception {
        // split takes a regex, so the bar must be escaped; an entry with fewer than four fields
        // throws ArrayIndexOutOfBoundsException.
        String[] tags = song.split("\\|");
        // The length goes to the duration shadows through Vault.media, and the tags below are
        // keyed by the same absolute path.
        String path = Vault.media(tags[0], millis).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, tags[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, tags[2]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, tags[3]);
    }

    /** The main screen with the Audio tab open, over SONGS of an hour each. */
    public static Activity open() throws Exception {
        for (String song : SONGS) {
            song(song, 3600000);
        }
        // No video names are passed, so open writes no videos here.
        Activity main = VideoHome.open();
        // The tab is found by its label text, so this follows the current string resource.
        VideoHome.click(main, main.getString(R.string.video_left_menu_audio));
        return main;
    }

    /** Evening Song tapped in the Audio tab, then the mini player: the now-playing screen. */
    public static Activity nowPlaying() throws Exception {
        Activity main = open();
        // This click starts the song and shows the mini player; the second click, on the title
        // inside the mini player, opens the now-playing screen.
        VideoHome.click(main, "Evening Song");
        // The guard's last click time outlives the previous test's clock.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        // The search is limited to the mini player's container, so the list row that shows the
        // same title is not matched again.
        VideoHome.click(main.findViewById(R.id.play_controller_container), "Evening Song");
        // Gives null if the mini player started no Activity.
        return VideoHome.next(main);
    }

    /** The playlist picker the caller opened: picks the named list and adds the songs to it. */
    public static void addToPlaylist(Activity caller, String playlist) throws Exception {
        Activity select = VideoHome.next(caller);
        // Also fails when the caller started nothing, because null is not an instance.
        assertTrue(select instanceof ActivityPlaylistSelect);
        VideoHome.click(select, playlist);
        // performClick does not settle, so the settle that follows lets the addition finish.
        select.findViewById(R.id.add_to_list).performClick();
        VideoHome.settle();
    }
}
