/*
 * Tints the box's image by its selected state: the colour from setSelectColor when selected, grey
 * otherwise.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.widget.ImageViewCompat;

/** The equalizer's on/off box: drawn in the theme colour while on, grey while off. */
public class EqualizerToggleButton extends SelectBox {

    public EqualizerToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectColor(0xFF3F7CF4);
    }

    public void setSelectColor(int color) {
        // State lists match in order: the selected state first, then the empty set as the fallback
        // for every other state.
        ImageViewCompat.setImageTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{color, 0xFF9E9E9E}));
    }
}
