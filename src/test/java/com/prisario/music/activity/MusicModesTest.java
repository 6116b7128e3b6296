/*
 * Robolectric tests start a song from the Audio tab with the shared playing() helper and then
 * drive three screens that control it: the lock-screen player, the sleep timer and drive mode.
 * Every check reads PlayerManager's singleton, so the song started by playing() is the state each
 * screen must act on. The main looper is idled by hand, or its clock advanced, to let broadcasts
 * and delayed work run.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;

/** The sleep timer, drive mode and the lock-screen player, each over a song playing from the Audio tab. */
@RunWith(RobolectricTestRunner.class)
public class MusicModesTest {

    /**
     * Taps "Evening Song" in the freshly opened home screen and fails the test at once if it does
     * not start playing, so later assertions about pausing or stopping start from known playback.
     */
    private static Activity playing() throws Exception {
        Activity main = MusicHome.open();
        click(main, "Evening Song");
        assertTrue(PlayerManager.getInstance().isPlaying());
        return main;
    }

    /**
     * Reads the current item each time instead of caching it, so callers can compare the title
     * before and after a skip.
     */
    private static String song() {
        return PlayerManager.getInstance().getCurrentItem().getTitle();
    }

    /** The screen goes off during playback; the lock-screen player shows the song and its buttons work. */
    @Test
    public void lockScreenShowsThePlayingSong() throws Exception {
        Activity main = playing();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast's receiver runs only when the main looper is idled; without this, no
        // activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started activities, so the lock screen is built by hand from
        // the recorded intent to get its views.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals(song(), ((TextView) lock.findViewById(R.id.lock_play_title)).getText().toString());
        // The song is playing, so the single toggle is expected to pause it.
        lock.findViewById(R.id.control_play_pause).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    /** Two minutes typed on the sleep screen; when they pass, playback stops. */
    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        playing();
        ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        ((TextView) sleep.findViewById(R.id.sleep_item_custom_edit)).setText("2");
        // Pressing back is what applies the typed value and closes the screen, as the isFinishing
        // check confirms.
        sleep.onBackPressed();
        assertTrue(sleep.isFinishing());
        // With 2 minutes set, the clock stops at 110 seconds (10 seconds short of the 120), where
        // playback must still run; the next 10 seconds reach 120 and must stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertTrue(PlayerManager.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    /** Drive mode from the library menu, past its reminder, plays, pauses and skips. */
    @Test
    public void driveModeControlsPlayback() throws Exception {
        Activity main = playing();
        // The menu is opened from the Albums page, whose overflow menu carries the drive mode
        // item.
        click(main, main.getString(R.string.albums));
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.drive_mode));
        // Drive mode opens its reminder screen first; only confirming it reaches the drive screen.
        Activity remind = next(main);
        assertTrue(remind instanceof ActivityDriveRemind);
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        Activity drive = next(remind);
        assertEquals(song(), ((TextView) drive.findViewById(R.id.drive_mode_title)).getText().toString());
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        // The title is captured before the skip so the next button is shown to change the current
        // item.
        String before = song();
        drive.findViewById(R.id.drive_mode_next).performClick();
        assertNotEquals(before, song());
    }
}
