/*
 * Exercises the control-bar buttons and the overlays that appear over the video: rotation, night
 * cover, mute, screenshot, next and previous, A-B repeat, the first-run help pages, pinch zoom and
 * the resume prompt. Each test opens the player through VideoPlayActivityTest.openPlayer and
 * drives views with performClick, with the click-by-text helper, or with two-finger events built
 * by pinch and twoFingers. Assertions read the PlayerSettings, PlayerManager and VideoPreferences
 * singletons, so steps call settle or idle the main looper before checking. helpZoomAndResume also
 * goes back through the main and settings activities, so the resume choice must be stored before
 * the player is reopened.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

import static com.prisario.music.activity.video.VideoPlayActivityTest.openPlayer;
import static com.prisario.music.activity.video.VideoPlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.find;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * The buttons of the player's control bar and the overlays that come and go over the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoOverlayToolsTest {

    /** Next and previous, rotate, night cover, mute, a screenshot and the A-B range. */
    @Test
    public void controlBar() throws Exception {
        AudioHelper.getInstance().setVolume(5);
        // Each video is given a 1280×720 size, so that metadata reads on these paths return a
        // landscape frame. The rotate check below expects sensor landscape.
        for (String video : VideoPlayActivityTest.VIDEOS) {
            String path = new File(Environment.getExternalStorageDirectory(), video).getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        }
        VideoPlayActivity player = openPlayer();
        View play = player.findViewById(R.id.video_overlay_play);
        // While the controls are hidden, a tap on a button only shows them; they hide again as the video plays on.
        play.performClick();
        player.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.video_overlay_night).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.night_mode_cover_view).getVisibility());
        player.findViewById(R.id.video_overlay_volume).performClick();
        assertTrue(PlayerSettings.getInstance().isMuted() && player.findViewById(R.id.video_overlay_volume).isSelected());

        // The surface the texture view shows the frames on (Robolectric renders none).
        player.getTextureView().setSurfaceTexture(new SurfaceTexture(0));
        // The screenshot file is written off the test's thread. The loop polls the folder up to 50
        // times at 100 ms, five seconds at most, and list() returning null is covered for while
        // the folder does not exist yet.
        player.findViewById(R.id.video_overlay_capture).performClick();
        File shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        for (int i = 0; i < 50 && (shots.list() == null || shots.list().length == 0); i++) {
            Thread.sleep(100);
        }
        settle();
        // The first file in the folder must be a non-empty PNG.
        assertTrue(shots.list()[0].endsWith(".png") && new File(shots, shots.list()[0]).length() > 0);

        play.performClick();
        // VIDEOS lists Holiday first, so next moves to Birthday and previous moves back.
        player.findViewById(R.id.video_overlay_next).performClick();
        settle();
        assertEquals("Birthday", PlayerManager.getInstance().getCurrentItem().getTitle());
        // The buttons take one click a second, on the wall clock.
        Thread.sleep(1000);
        play.performClick();
        player.findViewById(R.id.video_overlay_previous).performClick();
        settle();
        assertEquals("Holiday", PlayerManager.getInstance().getCurrentItem().getTitle());

        play.performClick();
        // Opens the settings panel. Its repeat entry starts A-B mode, and the hint text checked
        // below confirms it.
        player.findViewById(R.id.video_overlay_setting).performClick();
        settle();
        player.findViewById(R.id.play_setting_repeat).performClick();
        settle();
        assertTrue(texts(player.getWindow().getDecorView()).contains("Tap A and B to repeat a part"));
        // A is marked at 5 s and B at 8 s. The looper is idled after each seek so the position has
        // landed before each marker click reads it.
        PlayerManager.getInstance().seekTo(5000, false);
        ShadowLooper.idleMainLooper();
        click(player, "A");
        PlayerManager.getInstance().seekTo(8000, false);
        ShadowLooper.idleMainLooper();
        click(player, "B");
        assertTrue(PlayerSettings.getInstance().isRangeEnabled());
        // Three seconds of playback from 8 s would pass B, so a position inside [5000, 8000) shows
        // that playback looped back to A.
        play(3000);
        int position = PlayerManager.getInstance().getPosition();
        assertTrue(position >= 5000 && position < 8000);
        // The "×" button clears the range and turns it off.
        click(player, "×");
        assertFalse(PlayerSettings.getInstance().isRangeEnabled());
    }

    /** The help pages on the first video, pinch zoom, and the prompt when a video goes on where it was left. */
    @Test
    public void helpZoomAndResume() throws Exception {
        // The main activity is kept so the test can reopen Holiday from it and reach the settings
        // later.
        Activity main = open(VideoPlayActivityTest.VIDEOS);
        // Video settings: resume and offer to start over.
        VideoPreferences.getInstance().setResumePlayVideo(0);
        VideoPlayActivity player = openPlayer(main);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Swipe left or right to seek"));
        // The help shows its first page on the first video. next turns to the zoom page, and
        // "Start" closes the help, leaving the controller container empty.
        player.findViewById(R.id.next).performClick();
        settle();
        assertTrue(texts(player.getWindow().getDecorView()).contains("Pinch to zoom"));
        click(player, "Start");
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container) == null);

        View surface = player.findViewById(R.id.surface_overlay_view);
        // The two fingers spread from 200 px to 800 px apart, four times the distance. The test
        // then expects a scale above 1.2 and a percentage label.
        pinch(surface);
        assertTrue(player.getDisplayScale() > 1.2f);
        assertTrue(texts(player.getWindow().getDecorView()).contains("%"));
        // Zoomed out below 1x and then in to 2x, the picture is shown at 2x, not more.
        player.applyDisplayScale(0.5f);
        player.applyDisplayScale(2f);
        float[] values = new float[9];
        // getTransform(null) returns a new Matrix holding the view's current transform. Its x
        // scale is the zoom actually applied to the picture.
        find(player.getWindow().getDecorView(), TextureView.class).getTransform(null).getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        // Twenty seconds of playback leave a stored position, so reopening Holiday from main
        // brings up the "Continued from" prompt.
        play(20000);
        player.finish();
        settle();
        click(main, "Holiday");
        // The player is rebuilt from the intent that main started, because click only starts it.
        player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(texts(player.getWindow().getDecorView()).contains("Continued from "));
        // "Start over" on the prompt must bring the position back under one second.
        player.findViewById(R.id.continue_play_start_over).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerManager.getInstance().getPosition() < 1000);

        // "Start over" chosen in the video settings: the video starts from its beginning (not 100 s in), without the prompt.
        play(100000);
        player.finish();
        settle();
        // Tab 3 is the Me tab, which holds the settings entry, and item 1 of the resume dialog is
        // the start-over choice.
        testutil.VideoHome.tab(main, 3);
        main.findViewById(R.id.setting_block).performClick();
        settle();
        Activity settings = testutil.VideoHome.next(main);
        settings.findViewById(R.id.layout_resume_play_videos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        settle();
        testutil.VideoHome.tab(main, 0);
        click(main, "Holiday");
        player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(texts(player.getWindow().getDecorView()).contains("Continued from "));
        // (the steps after the tap let 40 s of playback pass)
        assertTrue(PlayerManager.getInstance().getPosition() < 60000);
    }

    /**
     * Places two fingers on a vertical line through the centre and moves them apart. The half-gap
     * grows from 100 to 400 px in ten steps of 30 (100 + 10*30 = 400). Pointer 0 goes down alone,
     * pointer 1 joins, both move, then pointer 1 lifts before the final UP.
     */
    private static void pinch(View view) {
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_DOWN, 1, cx, cy, 100));
        // The pointer index is shifted into the action bits, so the event reports that pointer 1
        // went down, not pointer 0.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 100));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(twoFingers(t + i * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, 100 + i * 30));
        }
        view.dispatchTouchEvent(twoFingers(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 400));
        view.dispatchTouchEvent(twoFingers(t + 260, MotionEvent.ACTION_UP, 1, cx, cy, 400));
    }

    /**
     * Builds an event with count pointers whose ids equal their indices. Pointer 0 sits half above
     * the centre and pointer 1 half below, so with count 1 only the upper finger is present. The
     * trailing arguments give zero meta and button state, precision 1, and zero device, edge
     * flags, source and flags.
     */
    private static MotionEvent twoFingers(long time, int action, int count, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx;
            coords[i].y = cy + (i == 0 ? -half : half);
        }
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
