/*
 * Each test writes fake media with durations or tags in setUp, imports them with rescan() the way
 * app start does, then reads back through MediaLibrary. As the assertions show, the first query
 * argument selects videos (1) or songs (0). The negative set codes select the set kinds named by
 * the local variables they fill.
 */
package app.library;

import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.MediaStoreProvider;
import refresh.RefreshManager;
import testutil.MusicHome;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Files under the emulated storage reach the library's sets through the MediaStore scan.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    private File movies;
    private File music;

    @Before
    public void setUp() throws Exception {
        // Registration comes before the media files are made, and each test leaves the import to
        // rescan().
        MediaStoreProvider.register();
        File root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        music = new File(root, "Music");
        // Durations are in milliseconds and must come back unchanged from the scan, for example
        // 61000 for Holiday.
        Vault.media("Movies/Holiday.mp4", 61000);
        Vault.media("Movies/Birthday.mkv", 125000);
        // The spec is path|title|artist|album, as the assertions on title, artist and album names
        // show.
        MusicHome.song("Music/one.mp3|First Song|The Band|Blue Album", 180000);
        MusicHome.song("Music/two.mp3|Second Song|The Band|Blue Album", 240000);
    }

    /**
     * Runs the scan as the start does and waits until the library thread has stored it.
     */
    private static void rescan() throws Exception {
        RefreshManager.getInstance().init();
        Vault.settle();
    }

    private static Map<String, Integer> durations(List<MediaItem> items) {
        Map<String, Integer> map = new HashMap<>();
        for (MediaItem item : items) {
            // Keys are titles, so two items with the same title would collapse into one entry.
            map.put(item.getTitle(), item.getDuration());
        }
        return map;
    }

    @Test
    public void scannedFilesFillTheVideoAndMusicSets() throws Exception {
        rescan();

        // Titles drop the file extension: Holiday.mp4 is keyed as Holiday.
        Map<String, Integer> videos = durations(MediaLibrary.queryMediaItems(1, new MediaSet(-1), false));
        assertEquals(2, videos.size());
        assertEquals(61000, (int) videos.get("Holiday"));
        assertEquals(125000, (int) videos.get("Birthday"));

        List<MediaSet> videoFolders = MediaLibrary.getMediaSets(1, -6, false);
        assertEquals(1, videoFolders.size());
        // Folder sets are named by absolute path, and getMusicCount counts their items even when
        // they are videos.
        assertEquals(movies.getAbsolutePath(), videoFolders.get(0).getName());
        assertEquals(2, videoFolders.get(0).getMusicCount());
        assertEquals(2, MediaLibrary.queryMediaItems(1, videoFolders.get(0), false).size());

        Map<String, Integer> tracks = durations(MediaLibrary.queryMediaItems(0, new MediaSet(-1), false));
        assertEquals(2, tracks.size());
        assertEquals(180000, (int) tracks.get("First Song"));
        assertEquals(240000, (int) tracks.get("Second Song"));

        List<MediaSet> albums = MediaLibrary.getMediaSets(0, -5, false);
        assertEquals(1, albums.size());
        assertEquals("Blue Album", albums.get(0).getName());
        assertEquals(2, albums.get(0).getMusicCount());

        List<MediaSet> artists = MediaLibrary.getMediaSets(0, -4, false);
        assertEquals(1, artists.size());
        assertEquals("The Band", artists.get(0).getName());
        assertEquals(2, artists.get(0).getMusicCount());

        List<MediaSet> musicFolders = MediaLibrary.getMediaSets(0, -6, false);
        assertEquals(1, musicFolders.size());
        assertEquals(music.getAbsolutePath(), musicFolders.get(0).getName());
    }

    @Test
    public void hiddenFolderLeavesTheListsAndRescanKeepsItHidden() throws Exception {
        rescan();
        // The folder set is built by hand from its path; the second rescan checks that a fresh
        // scan does not bring the folder back.
        MediaLibrary.setFolderHidden(new MediaSet(-6, music.getAbsolutePath(), 0), true);
        rescan();

        // Hiding Music empties the song list and the albums, the -17 query returns one set, and
        // the two videos are untouched.
        assertEquals(0, MediaLibrary.queryMediaItems(0, new MediaSet(-1), false).size());
        assertEquals(0, MediaLibrary.getMediaSets(0, -5, false).size());
        assertEquals(1, MediaLibrary.getMediaSets(0, -17, false).size());
        assertEquals(2, MediaLibrary.queryMediaItems(1, new MediaSet(-1), false).size());
    }

    @Test
    public void playlistKeepsItsItemsInOrder() throws Exception {
        rescan();
        List<MediaItem> tracks = MediaLibrary.queryMediaItems(0, new MediaSet(-1), false);
        MediaSet playlist = MediaLibrary.createPlaylist("Road trip", 0);

        // addToSet returns how many items it added: 2 the first time, 0 when the same tracks are
        // added again.
        assertEquals(2, MediaLibrary.addToSet(playlist.getId(), tracks));
        assertEquals(0, MediaLibrary.addToSet(playlist.getId(), tracks));
        List<MediaItem> items = MediaLibrary.queryMediaItems(0, playlist, false);
        // The first scanned track stays first in the playlist.
        assertEquals(tracks.get(0).getPath(), items.get(0).getPath());
        // refreshSet, given a set built from only the id, recounts its items to 2.
        assertEquals(2, MediaLibrary.refreshSet(new MediaSet(playlist.getId())).getMusicCount());
        assertTrue(MediaLibrary.isNameExists("Road trip", 0));
    }
}
