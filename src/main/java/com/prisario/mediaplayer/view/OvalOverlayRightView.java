/*
 * Draws a translucent white half oval that fills the view from its right edge.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The shaded half oval along the screen's right edge behind the fast-forward hint. */
public class OvalOverlayRightView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An oval twice the view's width, centred on the right edge, so only its left half shows.
        oval.set(0, -getHeight() / 4f, getWidth() * 2f, getHeight() * 1.25f);
        // The oval reaches a quarter of the height past the top and bottom, which flattens its
        // curve inside the view; a height of 400 gives -100 to 500.
        canvas.drawOval(oval, paint);
    }
}
