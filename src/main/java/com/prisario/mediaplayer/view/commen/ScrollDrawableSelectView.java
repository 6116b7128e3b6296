/*
 * Binds the swatch strip to a fixed list of nine colours and reports each tap to an optional
 * listener, together with the type set through setType.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of colours for a subtitle's background (type 0) or border (type 1); the first choice,
 * transparent, means none.
 */
public class ScrollDrawableSelectView extends ColorSwatchScrollView {
    /**
     * The first entry, fully transparent, is the one marked when the view is built.
     */
    private static final int[] COLORS = {0x00000000, 0xFF000000, 0x80000000, 0xFFFFFFFF, 0xFFFFEB3B,
            0xFFF44336, 0xFF2196F3, 0xFF4CAF50, 0xFF9E9E9E};

    public interface OnColorChangedListener {
        void onColorChanged(int type, int color);
    }

    private OnColorChangedListener listener;
    /**
     * Stays 0 until setType is called, so picks report the background type by default.
     */
    private int type;

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs, COLORS);
    }

    /** The type handed back with each pick: 0 background, 1 border. */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    void onColorPicked(int color) {
        if (listener != null) {
            // With no listener set, a tap still moves the ring but reports nothing.
            listener.onColorChanged(type, color);
        }
    }
}
