/*
 * Walks the first-run path from the launcher to the main screen and checks the permission flow.
 * The first test builds a small media folder, grants storage and follows the allow button to
 * MainActivity. There it taps each of the four tabs, matches their texts against a per-tab list,
 * then checks that back finishes the screen. The second test taps allow before granting, so the
 * system permission request starts. It then delivers a granted result and a resume by hand, and
 * checks that MainActivity is started exactly once.
 */
package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.media.util.PermissionHelper;
import testutil.Clips;
import testutil.Vault;
import testutil.VideoHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher through the splash and the first-run guide to the permission screen; once storage access
 * is granted, the main screen over a folder of videos, songs, subtitles and lyrics, where each of the four tabs
 * opens and shows its content, and back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJourneyTest {

    @Test
    public void launcherLeadsToTheFourTabs() throws Exception {
        // A folder as a user has it: two videos, two songs, a subtitle and a lyric file.
        Clips.make("Movies/Holiday.mp4", 2);
        Clips.make("Movies/Birthday.mp4", 3);
        Clips.make("Music/One Song.mp3", 2);
        Clips.make("Music/Two Song.mp3", 3);
        // One subtitle cue from 0.5 s to 1.5 s reading "Hello", named after Holiday.mp4 so it sits
        // beside that video.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.srt").toPath(), "1\n00:00:00,500 --> 00:00:01,500\nHello\n".getBytes());
        // One lyric line at 0.5 s, named after One Song so it pairs with that song.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Music/One Song.lrc").toPath(), "[00:00.50]Hello\n".getBytes());

        // With storage not yet granted, the launch path stops at the permission screen.
        Activity permission = VideoHome.launch();
        assertEquals("com.prisario.music.activity.video.PermissionActivity", permission.getClass().getName());
        // Both grants happen before allow is tapped, so the tap goes straight on instead of
        // opening the system dialog.
        VideoHome.grantStorage();
        Vault.allFilesAccess(true);
        permission.findViewById(R.id.allow).performClick();
        Activity main = VideoHome.follow(permission);
        assertEquals("com.prisario.music.activity.video.MainActivity", main.getClass().getName());

        ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals(4, tabs.getChildCount());
        // expected[i] holds the texts tab i must contain: the Movies folder with its 2 videos,
        // both songs, Holiday, and the privacy entry.
        String[][] expected = {{"/Movies|2 videos"}, {"One Song", "Two Song"}, {"Holiday"}, {main.getString(R.string.video_left_menu_privacy)}};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            // Settles so each tab's page finishes loading before its texts are read.
            VideoHome.settle();
            String texts = VideoHome.texts(main.findViewById(R.id.main_view_pager));
            for (String text : expected[i]) {
                assertTrue("tab " + i + " shows " + texts, texts.contains(text));
            }
        }

        main.onBackPressed();
        VideoHome.settle();
        // Back from the main screen finishes it rather than returning to the permission screen.
        assertTrue(main.isFinishing());
    }

    /** Storage granted in the system dialog: the screen returns from the dialog and the main screen opens once. */
    @Test
    public void grantedInTheDialogEntersOnce() throws Exception {
        Activity permission = VideoHome.launch();
        permission.findViewById(R.id.allow).performClick();
        // Without the grant, allow opens the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(permission).getNextStartedActivity().getAction());
        VideoHome.grantStorage();
        Vault.allFilesAccess(true);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every required
        // permission is reported granted.
        permission.onRequestPermissionsResult(12306, PermissionHelper.getRequiredPermissions(), new int[PermissionHelper.getRequiredPermissions().length]);
        // Resuming the screen as it would resume after the dialog closes exercises the resume path
        // too.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(permission);
        VideoHome.settle();
        assertEquals("com.prisario.music.activity.video.MainActivity", shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        // A second start would show that both the result callback and the resume opened the main
        // screen.
        assertNull(shadowOf(permission).getNextStartedActivity());
    }
}
