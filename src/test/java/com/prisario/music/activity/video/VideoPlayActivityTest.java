/*
 * Holds the player fixtures that the other player tests share (VIDEOS, openPlayer, play) and tests
 * opening, the basic controls, VIEW intents, and the settings that change how the player behaves.
 * openPlayer registers a media entry per video with ShadowMediaPlayer, opens "Holiday" from the
 * main screen, and calls onSurfaceTextureAvailable directly. play advances the main looper's
 * clock, which is how playback time passes in these tests. PlayerManager, VideoPreferences and the
 * other singletons keep their state within a test, so each step sees what the earlier steps set.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;

/**
 * The video player, opened from a folder of the Video tab on videos under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * The order matters: Holiday is first and Birthday second. Next, previous, and the "Holiday"
     * opened by openPlayer all rely on it.
     */
    static final String[] VIDEOS = {"Movies/Holiday.mp4", "Movies/Birthday.mp4"};

    static VideoPlayActivity openPlayer() throws Exception {
        return openPlayer(open(VIDEOS));
    }

    /** Opens "Holiday" from the main screen and gives the player its surface. */
    static VideoPlayActivity openPlayer(Activity main) throws Exception {
        for (String video : VIDEOS) {
            String path = new File(Environment.getExternalStorageDirectory(), video).getAbsolutePath();
            // Each file gets a one-hour duration (3600000 ms) and no preparation delay. So a seek
            // to 3598000 puts playback two seconds before the end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        click(main, "Holiday");
        // next returns the activity that main started after the click.
        VideoPlayActivity player = next(main);
        // A portrait-sized 1080×1920 surface.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        settle();
        return player;
    }

    static void play(long millis) throws Exception {
        // Advances the paused main looper's clock by millis, running everything posted in that
        // span, then settles the rest.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /** Taps the player's rewind button. */
    private static void rewind(VideoPlayActivity player) {
        View rewind = player.findViewById(R.id.video_overlay_rewind);
        // The button is driven with raw DOWN and UP events. The looper is then idled so the seek
        // has landed before the caller reads the position.
        rewind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        rewind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A video opened from its folder plays; the play button pauses it. */
    @Test
    public void opensAndPlays() throws Exception {
        VideoPlayActivity player = openPlayer();
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals("Holiday", PlayerManager.getInstance().getCurrentItem().getTitle());
        int before = PlayerManager.getInstance().getPosition();
        play(3000);
        // Three seconds of looper time must move playback at least two seconds.
        assertTrue(PlayerManager.getInstance().getPosition() >= before + 2000);
    }

    /** Controls: back by the step, pause, the next aspect mode, lock. */
    @Test
    public void controls() throws Exception {
        VideoPlayActivity player = openPlayer();
        View play = player.findViewById(R.id.video_overlay_play);
        // The first click shows the controls. The second click further down is the one that
        // pauses.
        play.performClick();
        assertTrue(player.getOverlayView().isControlsShown());

        int before = PlayerManager.getInstance().getPosition();
        rewind(player);
        assertTrue(PlayerManager.getInstance().getPosition() <= before - 9000);

        play.performClick();
        settle();
        assertFalse(PlayerManager.getInstance().isPlaying());

        // The new aspect mode is both applied to the player and stored in VideoPreferences.
        player.findViewById(R.id.video_overlay_scale).performClick();
        assertEquals(1, player.getDisplayMode());
        assertEquals(1, VideoPreferences.getInstance().getAspectRatio());

        player.findViewById(R.id.video_overlay_unlocked).performClick();
        settle();
        assertTrue(player.videoPlayer.isLocked());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_overlay_locked).getVisibility());
    }

    /** A video VIEW intent from another app opens the player on that file, also on a file the library has not listed yet. */
    @Test
    public void viewIntentPlays() throws Exception {
        open(VIDEOS);
        File file = new File(Environment.getExternalStorageDirectory(), VIDEOS[1]);
        // Registers the file with the media shadow, so the player opened by the intent can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4");
        // The intent activity hands off to VideoPlayActivity, which next reads from the activities
        // it started.
        Activity intentActivity = Robolectric.buildActivity(VideoPlayIntentActivity.class, view).setup().get();
        settle();
        assertTrue(next(intentActivity) instanceof VideoPlayActivity);
        assertEquals("Birthday", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());

        // A new file that only MediaStore lists yet.
        view.setData(Uri.fromFile(testutil.Vault.media("Movies/Picnic.mp4", 3600000)));
        intentActivity = Robolectric.buildActivity(VideoPlayIntentActivity.class, view).setup().get();
        settle();
        assertTrue(next(intentActivity) instanceof VideoPlayActivity);
        assertEquals("Picnic", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    /** In the settings opened from the Me tab, the gesture choice is stored, each background-play choice is
     * how the player leaves, the fast-forward step is the step the player's rewind takes, and a folder hidden under
     * "Manage folders" leaves the video list; with auto-play off the next video does not start. */
    @Test
    public void settingsStepUsedByPlayer() throws Exception {
        Activity main = open(VIDEOS);
        testutil.VideoHome.tab(main, 3);
        main.findViewById(R.id.setting_block).performClick();
        settle();
        VideoSettingsActivity settings = next(main);
        settings.findViewById(R.id.layout_settings_gesture_control_volume_brightness).performClick();
        settle();
        // After a tap on the seek image and OK, the stored choice has the seek gesture off.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_seek).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(VideoPreferences.getInstance().isGestureControlSeek());
        settings.findViewById(R.id.layout_fast_forword_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses list index 4, which is stored as 4. The rewind check further down expects this
        // step to move back at least 29 s.
        dialog.getListView().performItemClick(null, 4, 4);
        settle();
        assertEquals(4, VideoPreferences.getInstance().getFastForwardTime());

        // Each background-play option can be chosen; the home key then leaves the player as chosen.
        ShadowSettings.setCanDrawOverlays(true);
        // Each round stores a mode, opens a fresh player, and sends the home-key broadcast
        // (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"). Mode 0 must leave playback paused,
        // and the other modes keep it going.
        for (int mode : new int[] {1, 2, 0}) {
            settings.findViewById(R.id.layout_background_options).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, mode, mode);
            settle();
            // The label must show the option text at the same index as the chosen list item.
            assertEquals(settings.getBackgroundPlayOptions()[mode], ((TextView) settings.findViewById(R.id.tv_background_select)).getText().toString());
            openPlayer();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            settle();
            assertEquals(mode != 0, PlayerManager.getInstance().isPlaying());
            // paused on the video screen (1), on in the floating window (2) or as audio (4)
            assertEquals(new int[] {1, 2, 4}[mode], PlayerManager.getInstance().getListState().getMode());
        }

        VideoPlayActivity player = openPlayer();
        player.findViewById(R.id.video_overlay_play).performClick();
        int before = PlayerManager.getInstance().getPosition();
        rewind(player);
        // With the chosen step the rewind goes back at least 29 s, against 9 s in the default
        // controls test.
        assertTrue(PlayerManager.getInstance().getPosition() <= before - 29000);

        // "Play the next video automatically" off: at its end the video stops instead of going on to the next.
        settings.findViewById(R.id.auto_play_switch).performClick();
        assertFalse(VideoPreferences.getInstance().isAutoPlayNext());
        // Seeking two seconds before the one-hour end, then playing three seconds, runs past the
        // end.
        PlayerManager.getInstance().seekTo(3598000, true);
        play(3000);
        assertEquals("Holiday", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertFalse(PlayerManager.getInstance().isPlaying());

        settings.findViewById(R.id.layout_settings_hide_from_list).performClick();
        Activity folders = next(settings);
        click(folders, folders.getString(R.string.list_hide));
        // A freshly launched main screen must no longer list Holiday once its folder is hidden.
        assertFalse(testutil.VideoHome.texts(testutil.VideoHome.launch().getWindow().getDecorView()).contains("Holiday"));
    }
}
