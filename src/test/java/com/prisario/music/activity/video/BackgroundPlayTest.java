/*
 * Covers two ways of leaving the full-screen player while the same queue keeps playing: as audio
 * under the main screen's controller bar, or in a VideoFloatingView attached to the window
 * manager. Both tests start from VideoPlayActivityTest's player helpers and check PlayerManager's
 * shared playback state after each step. The floating test also drags the window, skips, returns
 * to full screen, and lets a video end with stop-after-current chosen while no app screen is open.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prisario.mediaplayer.player.floating.VideoFloatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import util.AppHolder;

import static com.prisario.music.activity.video.VideoPlayActivityTest.openPlayer;
import static com.prisario.music.activity.video.VideoPlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * A video goes on playing as audio under the main screen's mini bar, or in a floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayTest {

    /** Play as audio closes the player; the main screen's bar shows the video, skips and lists the queue. */
    @Test
    public void playAsAudio() throws Exception {
        VideoPlayActivity player = openPlayer();
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_play_as_audio).performClick();
        settle();
        // The player screen finishes, yet PlayerManager still reports playing, so playback
        // outlives the screen.
        assertTrue(player.isFinishing());
        assertTrue(PlayerManager.getInstance().isPlaying());

        Activity main = null;
        // Finds the main screen among the app's open activities; if several MainActivity instances
        // are listed the last one wins, and with none, main stays null and the next line fails.
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            if (activity instanceof MainActivity) {
                main = activity;
            }
        }
        View bar = main.findViewById(R.id.video_controller_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The collected text of the bar holds the title Holiday and its folder Movies; after the
        // next button it moves to Birthday, the following queued video.
        assertTrue(texts(bar).contains("|Holiday|Movies"));
        main.findViewById(R.id.video_to_audio_next).performClick();
        settle();
        assertTrue(texts(bar).contains("|Birthday|Movies"));

        // main_list opens a dialog listing the queue; picking Holiday makes it current again and
        // starts the player screen.
        main.findViewById(R.id.main_list).performClick();
        click(dialog(), "Holiday");
        assertEquals("Holiday", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(next(main) instanceof VideoPlayActivity);
    }

    /** Without the overlay permission the player asks for it; with it the video moves to a floating window. */
    @Test
    public void floatingWindow() throws Exception {
        // main is kept here so the player can be opened from it again later in this test.
        Activity main = open(VideoPlayActivityTest.VIDEOS);
        VideoPlayActivity player = openPlayer(main);
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_float).performClick();
        // Without the overlay permission, the float button shows a dialog whose Allow starts the
        // system overlay-permission screen for a result instead of opening a window.
        click(dialog(), "Allow");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivityForResult().intent.getAction());

        // With overlays allowed, the same two taps finish the player and attach a
        // VideoFloatingView showing the current title.
        ShadowSettings.setCanDrawOverlays(true);
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_float).performClick();
        settle();
        assertTrue(player.isFinishing());
        VideoFloatingView floating = floatingView();
        assertTrue(texts(floating).contains("Holiday"));
        assertTrue(PlayerManager.getInstance().isPlaying());

        // Dragging the move handle moves the window.
        int x = ((WindowManager.LayoutParams) floating.getLayoutParams()).x;
        View handle = floating.findViewById(R.id.float_move);
        // The finger goes down at x 10 and moves to 60, 50 pixels right. The window's x is
        // expected to grow by exactly 50, so the UP event's further 30 pixels at x 90 must not
        // move it.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 30, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 60, 0));
        assertEquals(x + 50, ((WindowManager.LayoutParams) floating.getLayoutParams()).x);

        floating.findViewById(R.id.float_next).performClick();
        settle();
        assertTrue(texts(floating).contains("Birthday"));
        // float_full starts VideoPlayActivity from the application context and removes the
        // floating view, so floatingView then returns null.
        floating.findViewById(R.id.float_full).performClick();
        settle();
        assertEquals(VideoPlayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(floatingView());

        // With "Stop after current" chosen in the player menu and the app's screens closed, the window closes when its video ends
        // (an open main screen's mini bar would close it too, so that screen is closed).
        player = openPlayer(main);
        // The first tap on the settings button brings the hidden controls back; the second opens
        // the more panel, where the stop-after mode is picked.
        player.findViewById(R.id.video_overlay_setting).performClick();
        player.findViewById(R.id.video_overlay_setting).performClick();
        settle();
        click(player.findViewById(R.id.video_player_more_fragment), player.getString(R.string.play_mode_stop_after));
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_float).performClick();
        settle();
        // Destroys the main screen so its mini bar cannot be what closes the window; the window
        // must still be attached after that.
        new Instrumentation().callActivityOnDestroy(main);
        assertTrue(floatingView() != null);
        // Seeks to 3,598,000 ms and lets play run for the helper's 3000, so the current video ends
        // with the window open; playback must then stop and the window be gone.
        PlayerManager.getInstance().seekTo(3598000, true);
        play(3000);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertNull(floatingView());
    }

    /**
     * Scans the views the shadow window manager holds and returns the first VideoFloatingView, or
     * null when none is attached, so tests can check both showing and closing.
     */
    private static VideoFloatingView floatingView() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof VideoFloatingView) {
                return (VideoFloatingView) view;
            }
        }
        return null;
    }
}
