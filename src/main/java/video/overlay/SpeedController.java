/*
 * Shows the current playback speed with an "X" suffix in large centred text over a transparent
 * background. It hides one second after the last show; each show re-reads the speed and restarts
 * the timer.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.audio.PlayerSettings;

/**
 * Briefly shows the current playback speed in the middle of the player.
 */
public class SpeedController extends VideoOverlay {
    private TextView speedText;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SpeedController(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        // super.show goes first, because speedText is assigned only in createView.
        super.show();
        speedText.setText(PlayerSettings.getInstance().getSpeed() + "X");
        // The pending hide is removed before a new one is posted, so only the latest show's timer
        // is live.
        speedText.removeCallbacks(hideRunnable);
        speedText.postDelayed(hideRunnable, 1000L);
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        speedText = new TextView(activity);
        speedText.setTextColor(0xffffffff);
        speedText.setTextSize(36f);
        root.addView(speedText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return root;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0);
    }
}
