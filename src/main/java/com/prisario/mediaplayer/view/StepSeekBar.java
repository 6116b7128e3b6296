/*
 * Draws a mark at every integer progress value over the normal seek bar, then draws the thumb
 * again so it stays above the marks.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar over a few steps: each step is marked on the track and the thumb sits on one. */
public class StepSeekBar extends AppCompatSeekBar {
    /**
     * Null means no marks are drawn.
     */
    private Drawable stepDrawable;

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The mark drawn on the track at every step. */
    public void setBackgroundThumbDrawable(Drawable drawable) {
        this.stepDrawable = drawable;
        invalidate();
    }

    /**
     * Only replaces the thumb; the marks are set separately with setBackgroundThumbDrawable.
     */
    public void setStepThumbDrawable(Drawable drawable) {
        setThumb(drawable);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 would divide by zero in the position formula.
        if (stepDrawable == null || getMax() <= 0) {
            return;
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int halfWidth = stepDrawable.getIntrinsicWidth() / 2;
        int halfHeight = stepDrawable.getIntrinsicHeight() / 2;
        int centerY = getHeight() / 2;
        for (int step = 0; step <= getMax(); step++) {
            // The marks go under the thumb, which is drawn again on top of them.
            int x = getPaddingLeft() + track * step / getMax();
            stepDrawable.setBounds(x - halfWidth, centerY - halfHeight, x + halfWidth, centerY + halfHeight);
            stepDrawable.draw(canvas);
        }
        if (getThumb() != null) {
            canvas.save();
            // Moves the canvas by the left padding less the thumb offset and by the top padding,
            // the frame the thumb's bounds are given in.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }
}
