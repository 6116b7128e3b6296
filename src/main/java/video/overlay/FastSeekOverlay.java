/*
 * Shows seek feedback for step-based seeks forward or backward: a running total of seconds in the
 * current direction and the target time. seekBy cancels any pending hide, computes the target from
 * the current player position and posts message 0, whose handler schedules hide() 500 ms later, so
 * the overlay hides only after input stops. hide() and media-change events both clear the
 * accumulated totals.
 */
package video.overlay;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import player.PlayerManager;

import bus.EventBus;

import media.video.hdplayer.videoplayer.R;

import app.event.MusicChangedEvent;
import app.media.TimeFormatter;
import app.media.VideoPreferences;

import bus.Subscribe;

public class FastSeekOverlay extends VideoOverlay {

    protected TextView timeText, stepText;
    private int startPosition;
    private boolean firstCall = true;
    private int accumulatedForward, accumulatedBackward;

    /**
     * Message 0 is the only one handled; it queues hideRunnable 500 ms out on this same handler,
     * which is why seekBy can cancel it with removeCallbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                handler.postDelayed(hideRunnable, 500);
            }
            super.handleMessage(msg);
        }
    };

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FastSeekOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void resetState() {
        startPosition = 0;
        accumulatedBackward = 0;
        accumulatedForward = 0;
    }

    /**
     * step multiplies the preference step: step 2 with a 10 s preference moves 20 s. Each call
     * reads the current position, so the target uses only this call's step while the label sums
     * every step in the same direction.
     */
    public void seekBy(boolean forward, int step) {
        show();
        handler.removeCallbacks(hideRunnable);
        startPosition = PlayerManager.getInstance().getPosition();
        // Read user preferred step in seconds
        int index = VideoPreferences.getInstance().getFastForwardTime();
        int fastSeekStepSeconds = activity.getResources().getIntArray(R.array.fast_time)[index];
        long target;
        if (forward) {
            // Switching direction resets the other total, so the label shows only the current
            // direction's sum.
            accumulatedBackward = 0;
            accumulatedForward += step * fastSeekStepSeconds;
            stepText.setText("+" + accumulatedForward + "s");
            // The target is clamped to the media duration going forward and to zero going back:
            // from 5000 ms, a 10 s back step gives -5000, shown as 0.
            target = startPosition + (step * fastSeekStepSeconds * 1000L);
            target = Math.min(target, PlayerManager.getInstance().getCurrentItem().getDuration());
        } else {
            accumulatedForward = 0;
            accumulatedBackward += step * fastSeekStepSeconds;
            stepText.setText("-" + accumulatedBackward + "s");
            target = startPosition - (step * fastSeekStepSeconds * 1000L);
            target = Math.max(0L, target);
        }
        timeText.setText((TimeFormatter.format(target)));
        handler.sendEmptyMessage(0);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_fast_seek_overlay, null);
        timeText = rootView.findViewById(R.id.seekTime);
        stepText = rootView.findViewById(R.id.seek_step);
        return rootView;
    }

    /**
     * State is cleared before the base hide so the next seekBy starts with zero totals.
     */
    @Override
    public void hide() {
        resetState();
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    /**
     * A new media item clears the totals while the overlay is registered, between onResume and
     * onPause.
     */
    @Subscribe
    public void onMediaChanged(MusicChangedEvent event) {
        resetState();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
