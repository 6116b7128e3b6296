/*
 * Hides the platform seek bar listener behind an interface of the same shape whose callbacks
 * receive this class, so listeners need no cast. setOnSeekBarChangeListener wraps the given
 * listener in a platform adapter that forwards each event unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** The music screens' seek bar: a SeekBar reporting to its own listener type, with a tintable thumb. */
public class SeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // Null clears the listener instead of being wrapped. Otherwise each callback passes
        // SeekBar.this rather than the platform argument, which is the same object typed as this
        // class.
        super.setOnSeekBarChangeListener(listener == null ? null : new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public void setThumbOverlayColor(int color) {
        // Uses one colour for every state, replacing any tint list the thumb had before.
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
