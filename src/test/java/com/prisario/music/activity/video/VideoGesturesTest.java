/*
 * Drives the player's touch surface with synthesized MotionEvents under Robolectric, then reads
 * back the volume, brightness, seek position and speed. The helpers turn fractions of the view's
 * size into pixels and send DOWN, MOVE and UP straight to dispatchTouchEvent, so each gesture
 * reaches the view's own touch handling. Both tests start from openPlayer, shared with
 * VideoPlayActivityTest, and read state through the AudioHelper, PlayerSettings and PlayerManager
 * singletons. The main looper is idled after seeks and taps so that posted work runs before the
 * assertions.
 */
package com.prisario.music.activity.video;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.audio.AudioHelper;
import app.audio.PlayerSettings;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

import static com.prisario.music.activity.video.VideoPlayActivityTest.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.texts;

/**
 * The gestures on the video and the speed controls of the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGesturesTest {

    /** Drags from (x0, y0) to (x1, y1) in fractions of the view, in small steps, and lifts the finger. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        drag(view, x0, y0, x1, y1);
        // The lift is stamped 220 ms after a fresh clock read, later than drag's last MOVE at 200
        // ms after its DOWN, so the timestamps of the gesture stay in order.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x1 * view.getWidth(), y1 * view.getHeight(), 0));
    }

    /**
     * Sends DOWN and ten MOVEs but no UP, so the finger stays down. Callers can then check what
     * shows while the gesture is still live, and must lift it themselves. Step i is sent at down +
     * i*20 ms, one tenth further along the line: from y 0.8 to 0.3, step 5 is at 0.55 of the
     * height.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 10) * w, (y0 + (y1 - y0) * i / 10) * h, 0));
        }
    }

    /**
     * Presses and lifts 50 ms apart at mid height. The caller supplies the start time so that two
     * taps can be spaced a known interval apart.
     */
    private static void tap(View view, float x, long now) {
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * view.getWidth(), view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * view.getWidth(), view.getHeight() / 2f, 0));
    }

    /** Up on the right raises the volume, up on the left the brightness; sideways and double taps seek. */
    @Test
    public void swipesAndTaps() throws Exception {
        VideoPlayActivity player = openPlayer();
        View surface = player.findViewById(R.id.surface_overlay_view);
        // The app's AudioManager (music stream).
        AudioHelper audio = AudioHelper.getInstance();
        // A low starting level leaves room for the upward swipe to raise it, which the assertion
        // below needs.
        audio.setVolume(3);

        // x = 0.75 puts the swipe in the right half, and y goes from 0.8 to 0.3, so the finger
        // moves up.
        swipe(surface, 0.75f, 0.8f, 0.75f, 0.3f);
        assertTrue(audio.getVolume() > 3);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Volume: "));

        // screenBrightness is negative when the window follows the system setting. Comparing
        // against at least 0 makes the drag set an explicit positive value.
        float brightness = player.getWindow().getAttributes().screenBrightness;
        // The finger is left down so the "Brightness: " indicator is still on screen when the
        // texts are read.
        drag(surface, 0.25f, 0.8f, 0.25f, 0.3f);
        assertTrue(player.getWindow().getAttributes().screenBrightness > Math.max(brightness, 0f));
        assertTrue(texts(player.getWindow().getDecorView()).contains("Brightness: "));
        // This lift ends the open brightness gesture before the seek swipe starts a new one.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // The library's length of the video is 60 s: a drag over half the width in portrait moves 30 s.
        PlayerManager.getInstance().seekTo(5000, false);
        ShadowLooper.idleMainLooper();
        // A horizontal drag over half the width, from 0.2 to 0.7 at mid height. Starting at 5 s, a
        // 30 s move lands near 35 s, inside the 30–40 s window checked below.
        swipe(surface, 0.2f, 0.5f, 0.7f, 0.5f);
        ShadowLooper.idleMainLooper();
        int after = PlayerManager.getInstance().getPosition();
        assertTrue(after >= 30000 && after <= 40000);

        int before = PlayerManager.getInstance().getPosition();
        long now = SystemClock.uptimeMillis();
        // The two taps are 150 ms apart on the right side, so they form a double tap. The position
        // must then move forward by at least 9 s, and the "[+" indicator must show.
        tap(surface, 0.8f, now);
        tap(surface, 0.8f, now + 150);
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerManager.getInstance().getPosition() >= before + 9000);
        assertTrue(texts(player.getWindow().getDecorView()).contains("[+"));
    }

    /** A long press plays at 2x until released; the speed panel sets the speed the player uses. */
    @Test
    public void speed() throws Exception {
        VideoPlayActivity player = openPlayer();
        View surface = player.findViewById(R.id.surface_overlay_view);
        long down = SystemClock.uptimeMillis();
        // The press is held with no MOVE or UP. Idling the looper for a full second advances the
        // clock far enough for the long press to fire.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2f, PlayerSettings.getInstance().getSpeed(), 0f);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Playing at 2.0x speed"));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(1f, PlayerSettings.getInstance().getSpeed(), 0f);

        // Brings up the controls so that the speed button can take the next click.
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_speed).performClick();
        player.findViewById(R.id.tv_speed3).performClick();
        assertEquals(2f, PlayerSettings.getInstance().getSpeed(), 0f);
        // One step up from 2x gives 2.05. The float check allows 0.001 of slack, and the label
        // shows the value with an "X" suffix.
        player.findViewById(R.id.image_speed_add).performClick();
        assertEquals(2.05f, PlayerSettings.getInstance().getSpeed(), 0.001f);
        assertEquals("2.05X", ((TextView) player.findViewById(R.id.video_overlay_speed)).getText().toString());
    }
}
