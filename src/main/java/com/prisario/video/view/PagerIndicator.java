/*
 * Draws dotCount circles in a centred row: the dot at currentPosition is opaque white and the rest
 * are translucent. Setting the count requests a new layout because the measured width depends on
 * it, while moving the position only redraws. A position outside 0 to dotCount - 1 highlights no
 * dot.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots for the pages of a pager, the current page's dot highlighted. */
public class PagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount;
    private int currentPosition;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    private float radius() {
        // The radius is 3dp in pixels, e.g. 9 on a screen of density 3.
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii: its own width and as much space after it.
        int width = (int) (dotCount * radius() * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        // Centres the row and lands on the first dot's centre. With 3 dots, radius 9 and width
        // 200: (200 - 108) / 2 + 18 = 64, and the next centres are 100 and 136.
        float start = (getWidth() - dotCount * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == currentPosition ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
