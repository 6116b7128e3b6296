/*
 * Clips the image to a rounded rectangle of the view's current size on every draw.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose corners are rounded (a video thumbnail). */
public class RadiuImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels: 12 px at a density of 2.
        radius = 6 * getResources().getDisplayMetrics().density;
        // Center crop fills the whole view, so the rounded clip cuts into the picture rather than
        // empty space.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Rebuilt each draw from the current size; save and restore keep the clip from reaching
        // later drawing.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
