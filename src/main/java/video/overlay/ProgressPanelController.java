/*
 * Shows "position / duration" in large centred text over a transparent background for one second.
 * Each show rewrites the text from the player and restarts the hide timer, so repeated shows keep
 * it up until a second after the last one.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.media.TimeFormatter;
import player.PlayerManager;

/**
 * Briefly shows the position and the length of the current video in the middle of the player.
 */
public class ProgressPanelController extends VideoOverlay {
    private TextView progressText;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ProgressPanelController(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        // super.show goes first, because progressText is assigned only in createView.
        super.show();
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // With no current item, the length shows as 0.
        int length = item == null ? 0 : item.getDuration();
        progressText.setText(TimeFormatter.format(PlayerManager.getInstance().getPosition()) + " / " + TimeFormatter.format(length));
        // The pending hide is removed before a new one is posted, so only the latest timer is
        // live.
        progressText.removeCallbacks(hideRunnable);
        progressText.postDelayed(hideRunnable, 1000L);
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        progressText = new TextView(activity);
        progressText.setTextColor(0xffffffff);
        progressText.setTextSize(28f);
        root.addView(progressText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return root;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0);
    }
}
