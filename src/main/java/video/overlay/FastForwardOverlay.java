/*
 * Shows the forward-skip indicator for repeated fast-forward taps: each call to fastForward adds
 * one step to a running count measured from the position captured on the first tap, shows the
 * total as "[+time]", and restarts the frame animation. When the total would reach the end of the
 * media, the remaining time is shown instead, a toast appears and the count restarts. About 600 ms
 * after a tap a 250 ms fade runs and then hide(), which clears the count so the next tap measures
 * from the new position.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.ad.DelayedRunner;

import player.PlayerManager;

import media.video.hdplayer.videoplayer.R;

import app.media.TimeFormatter;
import app.media.VideoPreferences;

import util.ToastUtil;

public class FastForwardOverlay extends VideoOverlay {

    private View rootView;
    private TextView timeText;
    private OvalOverlayRightView overView;
    private FrameLayout rightOverlayFrame;
    private ImageView arrowImage;
    /**
     * seekCount, startPosition and firstCall together hold one burst of taps; hide() resets all
     * three.
     */
    private int seekCount = 0;
    private long startPosition = 0;
    private boolean firstCall = true;
    /**
     * Step in seconds, read from the fast_time array once when the view is created.
     */
    private int stepSeconds = 10;
    private ObjectAnimator alphaAnimator;
    private boolean animating;
    private AnimationDrawable frameAnimation;


    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            startFadeOut();
        }
    };

    /**
     * Fades the right-hand frame from opaque to clear over 250 ms, then stops the arrow animation
     * and hides. animating turns false as soon as the fade starts.
     */
    private void startFadeOut() {
        alphaAnimator = ObjectAnimator.ofFloat(rightOverlayFrame, "alpha", 1f, 0f);
        alphaAnimator.setDuration(250);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = false;
            }
        });
        alphaAnimator.start();
    }

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Returns true when the target lies before the end. With a 10 s step, a start of 60000 ms and
     * a 120000 ms duration, the third call checks 60000 + 30000 = 90000 and shows "[+" and the
     * formatted 30000 ms. With an 80000 ms duration it shows the remaining 20000 ms and returns
     * false.
     */
    public boolean fastForward() {
        show();
        animating = true;
        // Alpha is restored because a fade from the previous tap may have lowered it.
        rightOverlayFrame.setAlpha(1f);
        String text;
        if (firstCall) {
            firstCall = false;
            startPosition = PlayerManager.getInstance().getPosition();
        }
        seekCount++;
        boolean fastSeek;
        if ((startPosition + stepSeconds * seekCount * 1000) < PlayerManager.getInstance().getCurrentItem().getDuration()) {
            text = "[+" + (TimeFormatter.format(stepSeconds * seekCount * 1000)) + "]";
            fastSeek = true;
        } else {
            text = "[+" + (TimeFormatter.format(PlayerManager.getInstance().getCurrentItem().getDuration() - startPosition)) + "]";
            ToastUtil.show(activity, R.string.video_play_fast_end);
            // Only the count is cleared here; firstCall stays false, so the next tap counts from
            // one again against the same start position.
            seekCount = 0;
            fastSeek = false;
        }
        timeText.setText(text);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Each tap schedules hideRunnable 600 ms out under the key FastForwardOverlay.
        DelayedRunner.runDelayed("FastForwardOverlay", hideRunnable, 600);
        return fastSeek;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_fast_forward, null);
        timeText = rootView.findViewById(R.id.fast_forward_time_text);
        arrowImage = rootView.findViewById(R.id.fast_forward_image);
        overView = rootView.findViewById(R.id.oval_over_view);
        rightOverlayFrame = rootView.findViewById(R.id.frame_right_overview);
        // The arrow image's background must be an AnimationDrawable or this cast throws.
        frameAnimation = (AnimationDrawable) arrowImage.getBackground();
        int timeIndex = VideoPreferences.getInstance().getFastForwardTime();
        int[] timeArray = activity.getResources().getIntArray(R.array.fast_time);
        stepSeconds = timeArray[timeIndex];
        return rootView;
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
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
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
