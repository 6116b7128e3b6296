/*
 * Draws spectrum bars around a circle. setEffectDrawable chooses the bar count and resets the
 * levels array, setVisualizerData turns each FFT frame into a level between 0 and 1 for each bar,
 * and onDraw spaces the bars evenly outward from just beyond the record. setPlayState changes only
 * the drawing, so incoming data still updates the levels while paused.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The visual effect round the now-playing record: bars radiating from a circle whose lengths
 * follow the music's spectrum. The effect index picks how many bars there are; -1 draws nothing.
 * While playback is paused the bars rest at their shortest.
 */
public class EffectView extends View {
    private static final int[] BAR_COUNTS = {32, 48, 64, 96};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int effectIndex = -1;
    private float[] levels = new float[0];
    // Bars follow the data unless a pager marks this page as not playing.
    private boolean playing = true;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xCCFFFFFF);
    }

    public void setEffectDrawable(int effectIndex) {
        this.effectIndex = effectIndex;
        // Indexes past the table wrap around: 5 gives 5 % 4 = 1, so 48 bars. The levels restart at
        // zero on every change.
        levels = new float[effectIndex < 0 ? 0 : BAR_COUNTS[effectIndex % BAR_COUNTS.length]];
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    /** Takes an FFT frame (real and imaginary parts in turn) as the Visualizer captures it. */
    public void setVisualizerData(byte[] fft) {
        // Pairs consecutive bytes as one band's real and imaginary parts, and a trailing odd byte
        // is dropped.
        float[] magnitudes = new float[fft.length / 2];
        for (int i = 0; i < magnitudes.length; i++) {
            magnitudes[i] = (float) Math.hypot(fft[2 * i], fft[2 * i + 1]);
        }
        setVisualizerData(magnitudes);
    }

    /** Takes the magnitude of each FFT band and sets each bar to its band's level. */
    public void setVisualizerData(float[] magnitudes) {
        // With no bars (a negative index) or no data there is nothing to map, so the levels keep
        // their previous values.
        if (magnitudes == null || magnitudes.length == 0 || levels.length == 0) {
            return;
        }
        for (int i = 0; i < levels.length; i++) {
            // Spreads the bars over the bands by integer scaling: 32 bars over 512 bands use bands
            // 0, 16, 32 and so on up to 496.
            int band = i * magnitudes.length / levels.length;
            // A magnitude of 128 or more fills the bar. A pair of bytes can reach about 181, so
            // the clamp keeps levels at 1 or below.
            levels[i] = Math.min(1f, magnitudes[band] / 128f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (effectIndex < 0 || levels.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // The record covers the middle; the bars grow out from just beyond it.
        float inner = outer * 0.72f;
        float span = outer - inner;
        for (int i = 0; i < levels.length; i++) {
            // Angle 0 points right, and because screen y grows downward, the bars go around
            // clockwise.
            double angle = 2 * Math.PI * i / levels.length;
            // Every bar keeps at least a tenth of the span. In a 400 px square, outer is 200,
            // inner is 144 and span is 56, so a level of 0.5 gives 56 × 0.55 = 30.8 px.
            float length = span * (0.1f + 0.9f * (playing ? levels[i] : 0f));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * (inner + length), cy + sin * (inner + length), paint);
        }
    }
}
