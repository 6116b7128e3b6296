/*
 * Creates SquareMeasurer instances that fix one side and derive the other from a ratio, returning
 * both as EXACTLY measure specs. The two-argument create captures base and ratio in the measurer
 * it returns.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Measurers that give a layout a fixed aspect ratio. */
public class SquareHelper {

    /** Turns the offered width and height into the measure specs the layout is measured with. */
    public interface SquareMeasurer {
        int[] measure(int width, int height);
    }

    /** The layouts' default: as tall as wide. */
    public static SquareMeasurer create(Context context, AttributeSet attrs) {
        // Uses base 0 and ratio 1, so the height always equals the width.
        return create(0, 1f);
    }

    /**
     * With base 0 the width is kept and the height is width * ratio; otherwise the height is kept
     * and the width is height * ratio.
     */
    public static SquareMeasurer create(final int base, final float ratio) {
        return new SquareMeasurer() {
            @Override
            public int[] measure(int width, int height) {
                if (base == 0) {
                    // Truncates: width 300 with ratio 1.5 gives height 450, and ratio 0.333 gives
                    // 99.
                    height = (int) (width * ratio);
                } else {
                    width = (int) (height * ratio);
                }
                return new int[]{
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                };
            }
        };
    }
}
