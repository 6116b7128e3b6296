/*
 * Draws the image as usual, then fills the whole canvas with the mask colour on top of it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView with a colour laid over its picture (a dim for light text drawn on top). */
public class MaskImageView extends AppCompatImageView {
    private int maskColor;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour of 0 skips the overlay; otherwise the colour's alpha sets how much of the
        // picture shows through.
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
    }
}
