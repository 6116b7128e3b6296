/*
 * Draws dots under the standard seek bar at every 25 steps of progress and relays its change
 * events to a listener that receives this class instead of a plain SeekBar.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The playback speed bar: progress 0..375 stands for 0.25x..4x in hundredths less 25, with a mark
 * at every whole 0.25x.
 */
public class SpeedStepSeekBar extends AppCompatSeekBar {
    /**
     * Spacing of the dots in progress units; 375 / 25 gives 16 dots, at 0, 25, and so on up to
     * 375.
     */
    private static final int STEP = 25;

    public interface SpeedChangeListener {
        void onProgressChanged(SpeedStepSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SpeedStepSeekBar seekBar);

        void onStopTrackingTouch(SpeedStepSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(375);
        paint.setColor(0x80FFFFFF);
    }

    /**
     * Wraps the listener so each callback carries this SpeedStepSeekBar; the listener must not be
     * null, since every callback calls it directly.
     */
    public void setOnSeekBarChangeListener(final SpeedChangeListener listener) {
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SpeedStepSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SpeedStepSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SpeedStepSeekBar.this);
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = 2 * getResources().getDisplayMetrics().density;
        // Each dot sits at its share of the track between the paddings: on a 750 px track, value
        // 75 lands 150 px from the left padding.
        for (int value = 0; value <= getMax(); value += STEP) {
            canvas.drawCircle(getPaddingLeft() + (float) track * value / getMax(), getHeight() / 2f, radius, paint);
        }
        // The bar is drawn after the dots, so its track and thumb cover them.
        super.onDraw(canvas);
    }
}
