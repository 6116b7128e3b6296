/*
 * Converts dp and sp to pixels with the display metrics of the given context, and centres text on
 * a y coordinate.
 */
package util;

import android.content.Context;
import android.graphics.Paint;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 is 27.5
        // and gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's middle.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }
}
