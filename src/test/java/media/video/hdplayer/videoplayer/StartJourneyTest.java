package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
        media("Movies/Holiday.mp4", 61000);
        media("Music/One Song.mp3", 180000);

        Activity permission = StartHost.launch();
        assertEquals("com.prisario.music.activity.video.PermissionActivity", permission.getClass().getName());
        StartHost.grantStorage();
        permission.findViewById(R.id.allow).performClick();
        Activity main = StartHost.follow(permission);
        assertEquals("com.prisario.music.activity.video.MainActivity", main.getClass().getName());

        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals(4, tabs.getChildCount());
        String[] expected = {"Movies", "One Song", "Holiday", main.getString(R.string.video_left_menu_privacy)};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            StartHost.settle();
            List<String> texts = new ArrayList<>();
            StartHost.texts(main.findViewById(R.id.main_view_pager), texts);
            assertTrue("tab " + i + " shows " + texts, String.join("|", texts).contains(expected[i]));
        }

        main.onBackPressed();
        StartHost.settle();
        assertTrue(main.isFinishing());
    }

    private static void media(String path, long duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024 * 1024]);
        }
        StartHost.duration(file, duration);
    }
}
