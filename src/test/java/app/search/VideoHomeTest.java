package app.search;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.prisario.mediaplayer.view.SearchView;

import java.io.File;

import app.library.MediaLibrary;
import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;
import static testutil.VideoHome.texts;

/**
 * The Video tab, the Search tab and the history, from the main screen on videos under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeTest {
    private static final String[] VIDEOS = {"Movies/Holiday.mp4", "Movies/Birthday.mp4", "Movies/Party.mp4", "Camera/Clip1.mp4", "Camera/Clip2.mp4"};

    /** J4: the folders page lists the folders, switches to a list, sorts by count and opens a folder. */
    @Test
    public void foldersPage() throws Exception {
        Activity main = open(VIDEOS);
        View pager = main.findViewById(R.id.video_main_pager);
        String folders = texts(pager);
        assertTrue(folders, folders.indexOf("|/Camera") < folders.indexOf("|/Movies"));

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.view_as));
        click(popup(), main.getString(R.string.view_as_list));
        assertEquals(1, VideoPreferences.getInstance().getVideoFolderDisplayStyle());

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.sort_by));
        click(popup(), main.getString(R.string.sort_amount));
        String shown = texts(pager);
        assertTrue(shown, shown.indexOf("|/Movies") < shown.indexOf("|/Camera"));

        click(main, "/Movies");
        Activity folder = next(main);
        String videos = texts(folder.getWindow().getDecorView());
        assertTrue(videos, videos.contains("Holiday") && videos.contains("Party"));
        assertFalse(videos, videos.contains("Clip1"));
    }

    /** J5: the all-videos page lists every video, shows them as a grid and sorts them by date. */
    @Test
    public void allVideosPage() throws Exception {
        Activity main = open(VIDEOS);
        ViewPager page = main.findViewById(R.id.video_main_pager);
        page.setCurrentItem(1);
        settle();
        String shown = texts(page);
        assertTrue(shown, shown.contains("Holiday") && shown.contains("Clip2"));

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.view_as));
        click(popup(), main.getString(R.string.view_as_grid));
        assertEquals(0, VideoPreferences.getInstance().getVideoDisplayStyle());

        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.sort_by));
        click(popup(), main.getString(R.string.sort_date));
        assertEquals("video_date", VideoPreferences.getInstance().getSortStyle());
        assertTrue(texts(page), texts(page).contains("Clip1"));
    }

    /** J7: the Search tab filters the videos by the typed name. */
    @Test
    public void searchTab() throws Exception {
        Activity main = open(VIDEOS);
        tab(main, 2);
        SearchView search = main.findViewById(R.id.search_view);
        search.getEditText().setText("Holi");
        settle();
        String found = texts(main.findViewById(R.id.fl_search));
        assertTrue(found, found.contains("Holiday"));
        assertFalse(found, found.contains("Party"));
    }

    /** J8: a played video shows in the Search tab's recent strip and on the history screen it opens. */
    @Test
    public void history() throws Exception {
        Activity main = open(VIDEOS);
        MediaLibrary.addPlayCount(MediaLibrary.findByPath(new File(Environment.getExternalStorageDirectory(), "Movies/Party.mp4").getAbsolutePath()).getSourceType());
        tab(main, 2);
        click(main, main.getString(R.string.recent_play));
        Activity history = next(main);
        String shown = texts(history.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Party"));
        assertFalse(shown, shown.contains("Holiday"));
    }
}
