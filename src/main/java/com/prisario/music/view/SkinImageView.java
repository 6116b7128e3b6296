/*
 * Draws the picture cropped to fill the view, then paints a translucent black layer over the whole
 * canvas on every draw, so the darkening follows whatever image is set.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A full-screen backdrop picture, darkened so the text over it stays readable. */
public class SkinImageView extends AppCompatImageView {

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x66000000);
    }
}
