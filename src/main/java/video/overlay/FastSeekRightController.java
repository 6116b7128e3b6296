/*
 * Accumulates repeated rewind taps into one backward skip and shows its total toward the left of
 * the player. The first tap after a hide records the playback position; each tap adds one step,
 * and the result tells the caller whether the skip still lands after the start. A 600 ms hide is
 * scheduled on every tap, and hide resets the count and start position so the next series starts
 * fresh.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.ad.DelayedRunner;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import util.ToastUtil;

/**
 * The rewind side of the double-tap seek: shows the total backward skip built up by repeated taps
 * on the left half. The total resets when the overlay hides.
 */
public class FastSeekRightController extends VideoOverlay {
    private TextView timeText;
    private int seekCount = 0;
    private long startPosition = 0;
    private boolean firstCall = true;
    /**
     * Seconds per tap. createView replaces it with the entry of the fast_time array that the saved
     * preference indexes.
     */
    private int stepSeconds = 10;
    private boolean animating;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animating = false;
            hide();
        }
    };

    public FastSeekRightController(VideoPlayActivity activity) {
        super(activity);
    }

    /** Returns false, with a toast, once the skip would pass the start. */
    public boolean onSeekTap() {
        // show comes first, because timeText is assigned only in createView.
        show();
        animating = true;
        if (firstCall) {
            firstCall = false;
            startPosition = PlayerManager.getInstance().getPosition();
        }
        seekCount++;
        boolean seek;
        // With a start of 25 s and a 10 s step, tap 1 leaves 15 s and tap 2 leaves 5 s, and both
        // return true. Tap 3 would reach -5 s, so the start time is shown, the toast appears, and
        // the count drops to 0.
        if (startPosition - stepSeconds * seekCount * 1000L > 0) {
            timeText.setText("[-" + TimeFormatter.format(stepSeconds * seekCount * 1000L) + "]");
            seek = true;
        } else {
            timeText.setText("[-" + TimeFormatter.format(startPosition) + "]");
            ToastUtil.show(activity, R.string.video_play_rewind_start);
            // The count resets but firstCall stays false, so further taps before the hide measure
            // from the same start position.
            seekCount = 0;
            seek = false;
        }
        // Each tap schedules the hide under this overlay's key, 600 ms ahead; animating stays true
        // until that runnable runs.
        DelayedRunner.runDelayed("FastSeekRightController", hideRunnable, 600);
        return seek;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        timeText = new TextView(activity);
        timeText.setId(R.id.fast_rewind_time_text);
        timeText.setTextColor(0xffffffff);
        timeText.setTextSize(18f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL);
        // Offset from the start edge by a sixth of the screen width.
        params.leftMargin = activity.getResources().getDisplayMetrics().widthPixels / 6;
        root.addView(timeText, params);
        // The preference is an index into R.array.fast_time, and the entry found there is the step
        // in seconds.
        stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[VideoPreferences.getInstance().getFastForwardTime()];
        return root;
    }

    @Override
    public void hide() {
        seekCount = 0;
        startPosition = 0;
        firstCall = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0);
    }
}
