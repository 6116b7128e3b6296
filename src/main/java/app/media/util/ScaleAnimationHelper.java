/*
 * Shares one scale animation, from half size to full about the view's centre over one second with
 * elastic easing, through a lazily created singleton; startPulse restarts it on a given view.
 */
package app.media.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class ScaleAnimationHelper {
    private final ScaleAnimation animation;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ScaleAnimationHelper instance;

    private ScaleAnimationHelper() {
        animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setInterpolator(new ElasticInterpolator(0.4f));
        animation.setRepeatMode(Animation.REVERSE);
    }

    public static ScaleAnimationHelper getInstance() {
        if (instance == null) {
            synchronized (ScaleAnimationHelper.class) {
                if (instance == null) {
                    instance = new ScaleAnimationHelper();
                }
            }
        }
        return instance;
    }

    public void startPulse(View view) {
        // Clearing first cancels a running animation, so the shared animation starts again from
        // the beginning.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    public static class ElasticInterpolator implements Interpolator {
        private final float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            // A decaying sine: 2^(-10t) shrinks the swing and period sets its frequency; at t = 0
            // the sine is sin(-π/2) = -1, giving 0, and at t = 1 the factor is about 0.001, giving
            // about 1, with overshoot in between.
            return (float) (Math.pow(2.0D, -10.0F * input) * Math.sin((input - period / 4.0F) * (2.0D * Math.PI) / period) + 1.0D);
        }
    }
}
