/*
 * Blends a set of colour stops channel by channel to give the colour at a fraction along the ramp.
 * It also builds a seek-bar progress drawable that always paints the full left-to-right ramp,
 * whatever the progress level.
 */
package desklyric;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

/**
 * Colour ramps of the desktop lyric's colour bars: a fraction along evenly spaced stops gives the
 * colour between the two nearest stops.
 */
public class ColorUtils {

    public static int getGradientColor(int[] colors, float fraction) {
        // The fraction is clamped to 0..1 and then scaled to stop positions; with three stops, a
        // fraction of 0.75 gives position 1.5.
        float position = Math.max(0f, Math.min(1f, fraction)) * (colors.length - 1);
        // Capping at length-2 keeps index+1 inside the array when the fraction is 1: with three
        // stops, position 2.0 gives index 1 and t 1, which returns the last stop exactly. At least
        // two stops are needed.
        int index = Math.min((int) position, colors.length - 2);
        float t = position - index;
        int from = colors[index];
        int to = colors[index + 1];
        return Color.argb(mix(Color.alpha(from), Color.alpha(to), t), mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t), mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int from, int to, float t) {
        // Blends one channel linearly and rounds it; t 0.5 between 0 and 255 gives 128.
        return Math.round(from + (to - from) * t);
    }

    /** A seek bar's progress drawable that shows the whole ramp as its track. */
    public static Drawable createGradientDrawable(int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(100f);
        return new ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL) {
            @Override
            protected boolean onLevelChange(int level) {
                // The ramp stays whole whatever the progress is.
                return super.onLevelChange(10000);
            }
        };
    }
}
