/*
 * Binds the swatch strip to a fixed list of twelve colours and forwards each tap, as the picked
 * colour, to one optional listener.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

/** A row of text colours to pick from (subtitle and lyric colour). */
public class ScrollColorSelectView extends ColorSwatchScrollView {
    /**
     * The order sets both the order on screen and the default selection, since the base class
     * marks the first entry when built.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF9E9E9E, 0xFF000000};

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener listener;

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs, COLORS);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    void onColorPicked(int color) {
        // With no listener set, a tap still moves the ring but reports nothing.
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }
}
