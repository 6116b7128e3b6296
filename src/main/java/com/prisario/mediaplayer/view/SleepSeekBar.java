/*
 * Sets the bar's maximum to 120 when constructed and otherwise behaves as its SeekBar2 base.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.mediaplayer.view.commen.SeekBar2;

/** The sleep timer's bar: its progress is minutes, up to two hours. */
public class SleepSeekBar extends SeekBar2 {

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(120);
    }
}
