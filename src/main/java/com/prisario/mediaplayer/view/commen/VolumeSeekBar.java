/*
 * A seek bar that forwards the platform change callbacks to its own listener type and draws a thin
 * tick at the horizontal middle of the track. updateProgress moves the bar from code and reports
 * the change exactly once, with the caller's fromUser flag.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The player's volume bar. Its first half is the system volume and its second half the boost on
 * top of it, so its middle is marked.
 */
public class VolumeSeekBar extends AppCompatSeekBar {

    public interface OnVolumeChangeListener {
        void onProgressChanged(VolumeSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VolumeSeekBar seekBar);

        void onStopTrackingTouch(VolumeSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnVolumeChangeListener listener;

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
        // Installed once; it forwards to whatever the listener field holds, which is how
        // updateProgress can mute it.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VolumeSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VolumeSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VolumeSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the bar to progress (kept within the bar) and reports it as from the user or not. */
    public void updateProgress(int progress, boolean fromUser) {
        // Input outside the bar is clamped first: with max 30, a request for 45 moves to 30 and
        // reports 30.
        progress = Math.max(0, Math.min(getMax(), progress));
        // Reported once below, with the caller's fromUser, not also by setProgress.
        OnVolumeChangeListener reported = listener;
        // While setProgress runs the field is null, so the forwarding callback finds no listener
        // and the report from setProgress is dropped.
        listener = null;
        setProgress(progress);
        listener = reported;
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The middle of the track between the paddings: a width of 500 with 20 padding on each
        // side gives 20 + 230 = 250.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float halfHeight = 5 * getResources().getDisplayMetrics().density;
        // A tick 2 px wide and 10 dp tall, centred vertically and drawn before super so the track
        // and thumb paint over it.
        canvas.drawRect(x - 1, getHeight() / 2f - halfHeight, x + 1, getHeight() / 2f + halfHeight, paint);
        super.onDraw(canvas);
    }
}
