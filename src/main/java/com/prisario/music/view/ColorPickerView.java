/*
 * Keeps the chosen colour as an HSV triple and maps it onto two areas laid out in onSizeChanged.
 * One is a square whose x gives saturation and y gives brightness; the other is a vertical hue bar
 * beside it. onDraw paints both with gradients and marks the current values. onTouchEvent turns a
 * touch into new HSV values, redraws and reports the colour, and a drag stays with the area it
 * started in.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A free colour picker: a square of saturation (left to right) and brightness (top to bottom)
 * for the hue chosen on the bar beside it.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final RectF hueBar = new RectF();
    /**
     * Hue in degrees, then saturation and value in 0..1; it starts as pure red at full saturation
     * and brightness.
     */
    private final float[] hsv = {0f, 1f, 1f};
    /**
     * 16 dp in pixels; it sets the space between square and bar, the bar width (1.5 times) and the
     * marker circle's radius (half).
     */
    private final float gap;
    private OnColorChangedListener listener;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture, so dragging across the space
     * does not switch areas.
     */
    private boolean touchingHue;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 16 * getResources().getDisplayMetrics().density;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float barWidth = gap * 1.5f;
        // The square takes the width left after the bar and the space. At width 300 px and density
        // 2, gap is 32 and the bar 48, so without padding the square's right edge is 300 - 48 - 32
        // = 220.
        square.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight() - barWidth - gap, h - getPaddingBottom());
        hueBar.set(square.right + gap, square.top, w - getPaddingRight(), square.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, square.top, 0, square.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Multiplying the white-to-black vertical ramp by the white-to-hue horizontal ramp gives
        // each point its colour: top right is the pure hue, top left white, the bottom edge black.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(square, paint);
        // Seven stops at 0, 60 … 360 degrees; the last equals the first, so the bar runs from red
        // back to red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueBar, paint);
        paint.setShader(null);
        float x = square.left + hsv[1] * square.width();
        // Full brightness sits at the top, hence 1 - value.
        float y = square.top + (1 - hsv[2]) * square.height();
        canvas.drawCircle(x, y, gap / 2, markPaint);
        float hueY = hueBar.top + hsv[0] / 360f * hueBar.height();
        canvas.drawRect(hueBar.left, hueY - 2, hueBar.right, hueY + 2, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch up to half a gap left of the bar still counts as the hue bar.
            touchingHue = event.getX() >= hueBar.left - gap / 2;
            // Stops scrolling parents from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Both areas share the square's top and height, so one clamped fraction serves both; a
        // touch above gives 0 and below gives 1.
        float y = Math.max(0f, Math.min(1f, (event.getY() - square.top) / square.height()));
        if (touchingHue) {
            // Capped at 359.9 so the hue stays below 360.
            hsv[0] = Math.min(359.9f, y * 360f);
        } else {
            hsv[1] = Math.max(0f, Math.min(1f, (event.getX() - square.left) / square.width()));
            hsv[2] = 1 - y;
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
        return true;
    }
}
