package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Vault;
import testutil.VideoHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J1: from the launcher through the splash and the first-run guide to the permission screen; once storage access
 * is granted, the main screen, where each of the four tabs opens and shows its content, and back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJourneyTest {

    @Test
    public void launcherLeadsToTheFourTabs() throws Exception {
        Vault.media("Movies/Holiday.mp4", 61000);
        Vault.media("Music/One Song.mp3", 180000);

        Activity permission = VideoHome.launch();
        assertEquals("com.prisario.music.activity.video.PermissionActivity", permission.getClass().getName());
        VideoHome.grantStorage();
        Vault.allFilesAccess(true);
        permission.findViewById(R.id.allow).performClick();
        Activity main = VideoHome.follow(permission);
        assertEquals("com.prisario.music.activity.video.MainActivity", main.getClass().getName());

        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals(4, tabs.getChildCount());
        String[] expected = {"Movies", "One Song", "Holiday", main.getString(R.string.video_left_menu_privacy)};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            VideoHome.settle();
            String texts = VideoHome.texts(main.findViewById(R.id.main_view_pager));
            assertTrue("tab " + i + " shows " + texts, texts.contains(expected[i]));
        }

        main.onBackPressed();
        VideoHome.settle();
        assertTrue(main.isFinishing());
    }
}
