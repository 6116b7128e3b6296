/*
 * Maps animation progress t to t squared, so 0.5 becomes 0.25 and early progress is slow.
 */
package animation;

import android.view.animation.Interpolator;

/** A fade that starts slowly and speeds up: the handle lingers before it vanishes. */
public class FadeInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
