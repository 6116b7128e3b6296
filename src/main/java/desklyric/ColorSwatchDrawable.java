/*
 * Draws the largest circle the bounds allow, centred in them, as two half pies in the two colours,
 * using the same paint for both. Opacity is reported as translucent because the corners of the
 * bounds outside the circle stay unpainted.
 */
package desklyric;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round swatch of a desktop lyric preset: the current line's colour on the left half, the other
 * lines' colour on the right.
 */
public class ColorSwatchDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int currentColor;
    private final int normalColor;

    public ColorSwatchDrawable(int currentColor, int normalColor) {
        this.currentColor = currentColor;
        this.normalColor = normalColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        RectF oval = new RectF(bounds.centerX() - size / 2, bounds.centerY() - size / 2, bounds.centerX() + size / 2, bounds.centerY() + size / 2);
        paint.setColor(currentColor);
        // Angles run clockwise from three o'clock, so 90 to 270 covers the left half and 270
        // onward covers the right. useCenter set to true fills each half as a pie.
        canvas.drawArc(oval, 90, 180, true, paint);
        paint.setColor(normalColor);
        canvas.drawArc(oval, 270, 180, true, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
