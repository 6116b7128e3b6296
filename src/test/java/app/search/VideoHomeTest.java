/*
 * Drives the main video screen under Robolectric over five videos in two folders, opened with the
 * shared open helper, and checks the joined text of view trees after each step. Each test starts
 * from open, reaches further screens with next, and calls settle after actions whose effects
 * arrive later, such as deletes, page changes and typed queries. What the menus store is read back
 * from VideoPreferences, and plays are recorded through MediaLibrary or through playAndLeave,
 * which plays a title for some looper seconds and returns. Screens checked later can then show
 * where playback stopped.
 */
package app.search;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.prisario.mediaplayer.view.SearchView;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.library.MediaLibrary;
import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.longPress;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;
import static testutil.VideoHome.texts;

/**
 * The Video tab, the Search tab and the history, from the main screen on videos under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {
    /**
     * Three videos sit in Movies and two in Camera, so sorting by name puts Camera first and
     * sorting by count puts Movies first, while the all-videos page counts all five.
     */
    private static final String[] VIDEOS = {"Movies/Holiday.mp4", "Movies/Birthday.mp4", "Movies/Party.mp4", "Camera/Clip1.mp4", "Camera/Clip2.mp4"};

    /** The folders page lists the folders, switches to a list, sorts by count and opens a folder. */
    @Test
    public void foldersPage() throws Exception {
        Activity main = open(VIDEOS);
        View pager = main.findViewById(R.id.video_main_pager);
        String folders = texts(pager);
        // The leading '|' ties each match to the start of a shown text, so "/Movies" cannot match
        // inside a longer string; by name Camera comes first, which the sort by count below
        // reverses.
        assertTrue(folders, folders.indexOf("|/Camera") < folders.indexOf("|/Movies"));

        main.findViewById(R.id.main_title_image_more).performClick();
        // Each menu choice takes two popups: the first opens the submenu and the second picks the
        // item, so popup() is called again between the clicks.
        click(popup(), main.getString(R.string.view_as));
        click(popup(), main.getString(R.string.view_as_list));
        assertEquals(1, VideoPreferences.getInstance().getVideoFolderDisplayStyle());

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.sort_by));
        click(popup(), main.getString(R.string.sort_amount));
        String shown = texts(pager);
        // Movies holds three videos and Camera two, so by count Movies now comes first.
        assertTrue(shown, shown.indexOf("|/Movies") < shown.indexOf("|/Camera"));

        click(main, "/Movies");
        // The folder opens as its own activity, so its decor view is searched rather than the
        // pager.
        Activity folder = next(main);
        String videos = texts(folder.getWindow().getDecorView());
        assertTrue(videos, videos.contains("Holiday") && videos.contains("Party"));
        // Clip1 lives in Camera, so its absence shows the folder screen lists only that folder's
        // videos.
        assertFalse(videos, videos.contains("Clip1"));

        // Lets pending main-thread work run before the Camera row is looked up and its menu is
        // clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(pager, "/Camera").findViewById(R.id.video_folder_item_more).performClick();
        click(dialog(), main.getString(R.string.video_delete));
        // Delete asks again in a second dialog, and only its OK press removes the folder's videos.
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // Storage itself is checked rather than the list: the folder's files must be gone from
        // disk.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Camera/Clip1.mp4").exists());
    }

    /** The all-videos page lists every video under a header of their count and size, shows them as a grid,
     * sorts them by date, shows where playback stopped, finds a new file on refresh, and its edit screen selects all. */
    @Test
    public void allVideosPage() throws Exception {
        Activity main = open(VIDEOS);
        ViewPager page = main.findViewById(R.id.video_main_pager);
        // Page 1 of the pager is the all-videos page; settle lets it load before its texts are
        // read.
        page.setCurrentItem(1);
        settle();
        String shown = texts(page);
        // The header shows the count text for five videos followed directly by the total size as
        // the next text.
        assertTrue(shown, shown.contains("|" + main.getString(R.string.video_list_videos_count, "5") + "|5.00 MB") && shown.contains("Clip2"));

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.view_as));
        click(popup(), main.getString(R.string.view_as_grid));
        assertEquals(0, VideoPreferences.getInstance().getVideoDisplayStyle());

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.sort_by));
        click(popup(), main.getString(R.string.sort_date));
        // The date sort is stored under this key, and the list still shows the Camera videos after
        // resorting.
        assertEquals("video_date", VideoPreferences.getInstance().getSortStyle());
        assertTrue(texts(page), texts(page).contains("Clip1"));

        // Thirty looper seconds of playback leave a saved position that the row then shows.
        playAndLeave(main, "Holiday", 30);
        // The pattern needs a '|' followed by digits and '%', meaning one of the row's texts
        // begins with a percentage.
        assertTrue(texts(page), texts(row(page, "Holiday")).matches(".*\\|\\d+%.*"));

        // Picnic is added to storage after the page has loaded, so it can only appear once the
        // refresh item rescans.
        Vault.media("Movies/Picnic.mp4", 60000);
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.video_menu_refresh));
        assertTrue(texts(page), texts(page).contains("Picnic"));

        // On the edit screen the header's box selects every video.
        longPress(page, "Picnic");
        // The long press opens the edit screen as a separate activity.
        Activity edit = next(main);
        // The header row is found by its count text, now 6 with Picnic added, and its selector box
        // is clicked.
        row(edit.getWindow().getDecorView(), main.getString(R.string.video_list_videos_count, "6")).findViewById(R.id.image_video_selector).performClick();
        // A selection count of 6 shows that every video, Picnic included, was selected.
        assertTrue(texts(edit.getWindow().getDecorView()).contains(main.getString(R.string.select_medias, 6)));
    }

    /** The Search tab filters the videos by the typed name and opens its favourites; the search screen finds by name. */
    @Test
    public void searchTab() throws Exception {
        Activity main = open(VIDEOS);
        // Only Clip2 goes through addToSet, so the favourites screen checked further down must
        // list Clip2 and not Clip1.
        MediaLibrary.addToSet(3, Collections.singletonList(MediaLibrary.findByPath(new File(Environment.getExternalStorageDirectory(), "Camera/Clip2.mp4").getAbsolutePath())));
        // Holiday played before Party: the recent strip keeps the play order whatever the videos' sort.
        MediaLibrary.addPlayCount(MediaLibrary.findByPath(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.mp4").getAbsolutePath()).getId());
        // The pause keeps the two plays from sharing a timestamp, so their order in the recent
        // strip is fixed.
        Thread.sleep(5);
        MediaLibrary.addPlayCount(MediaLibrary.findByPath(new File(Environment.getExternalStorageDirectory(), "Movies/Party.mp4").getAbsolutePath()).getId());
        ((ViewPager) main.findViewById(R.id.video_main_pager)).setCurrentItem(1);
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.sort_by));
        // A sort by name would put Holiday first, so Party ahead of Holiday in the strip can only
        // come from the later play being listed first.
        click(popup(), main.getString(R.string.sort_name));
        // Tab 2 is the Search tab, whose list holds the recent strip and the favourites entry.
        tab(main, 2);
        String strips = texts(main.findViewById(R.id.recyclerview));
        assertTrue(strips, strips.indexOf("|Party") < strips.indexOf("|Holiday"));
        SearchView search = main.findViewById(R.id.search_view);
        search.getEditText().setText("Holi");
        // settle lets the filter catch up with the typed text before the results are read.
        settle();
        String found = texts(main.findViewById(R.id.fl_search));
        assertTrue(found, found.contains("Holiday"));
        assertFalse(found, found.contains("Party"));
        // Only the names count, not the folder a video is in.
        search.getEditText().setText("Camera");
        settle();
        found = texts(main.findViewById(R.id.fl_search));
        // Clip1 sits in the Camera folder, so a query for the folder's name must not bring it up.
        assertFalse(found, found.contains("Clip1"));

        search.getEditText().setText("");
        // Clearing the query brings the strips back, and scrolling to position 2 brings the
        // favourites entry into view so it can be found and clicked.
        settle();
        ((RecyclerView) main.findViewById(R.id.recyclerview)).scrollToPosition(2);
        settle();
        click(main, main.getString(R.string.my_favorite));
        String favourites = texts(next(main).getWindow().getDecorView());
        assertTrue(favourites, favourites.contains("Clip2") && !favourites.contains("Clip1"));

        tab(main, 0);
        // The search screen reached from the Video tab's title is its own activity, and its
        // SearchView is found by type.
        main.findViewById(R.id.main_title_image_search).performClick();
        Activity searchVideos = next(main);
        find(searchVideos.getWindow().getDecorView(), SearchView.class).getEditText().setText("Part");
        settle();
        found = texts(searchVideos.getWindow().getDecorView());
        assertTrue(found, found.contains("Party") && !found.contains("Holiday"));
    }

    /** A played video shows in the Search tab's recent strip and on the history screen it opens, with its length
     * and how far it was played. */
    @Test
    public void history() throws Exception {
        // Party is made an hour long (3600000 ms) before the screen opens, which the history row
        // must show as 1:00:00.
        Vault.media("Movies/Party.mp4", 3600000);
        // Only Holiday and Birthday come from the list, so Party exists only through the line
        // above.
        Activity main = open(Arrays.copyOf(VIDEOS, 2));
        click(main, "/Movies");
        Activity folder = next(main);
        playAndLeave(folder, "Party", 15);
        tab(main, 2);
        click(main, main.getString(R.string.recent_play));
        Activity history = next(main);
        String shown = texts(history.getWindow().getDecorView());
        assertTrue(shown, shown.contains("1:00:00|Party"));
        // Holiday was never played, so it must not appear in the history.
        assertFalse(shown, shown.contains("Holiday"));
        ProgressBar played = row(history.getWindow().getDecorView(), "Party").findViewById(R.id.progressbar);
        // Fifteen seconds of an hour is a small share, so the bar must show some progress and stay
        // low.
        assertTrue(played.isShown() && played.getProgress() > 0 && played.getProgress() < 10);
    }

    /** Plays the video shown as title for some seconds, then goes back. */
    private static void playAndLeave(Activity from, String title, int seconds) throws Exception {
        click(from, title);
        VideoPlayActivity player = next(from);
        // The surface callback is called by hand before the looper runs, so the player has a
        // surface during the idled seconds.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        // Going back closes the player; settle lets the stopped position reach the screens checked
        // afterwards.
        player.onBackPressed();
        settle();
    }
}
