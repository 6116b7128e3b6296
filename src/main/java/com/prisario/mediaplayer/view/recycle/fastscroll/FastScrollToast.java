/*
 * Draws a rounded text bubble near the right edge of the recycler view, beside the handle's
 * vertical position. The setters only store values or style the two paints. draw reads whatever
 * they last stored, measures the text again, and lays the bubble out from it, so a change shows on
 * the next call. Nothing is drawn while the toast is hidden or its text is empty.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import util.DensityUtil;

/**
 * The bubble beside the fast-scroll handle that names the section being scrolled to. Gravity 0
 * puts its top level with the handle's top; any other value puts it just above the handle.
 */
public class FastScrollToast {
    private final FastScrollRecyclerView recyclerView;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Gap between the bubble's right edge and the view's right edge. It is 40dp, converted to
     * pixels once in the constructor.
     */
    private final int margin;
    private String text = "";
    private boolean visible;
    private int handleY;
    private int width;
    private int radius;
    private int gravity;

    public FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        margin = DensityUtil.dp2px(context, 40.0f);
    }

    public void draw(Canvas canvas) {
        if (!visible || text.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent. The ascent is negative, so the difference is
        // positive.
        float textHeight = metrics.descent - metrics.ascent;
        // The padding is added on both sides: text 100px wide with width 8 gives a 116px bubble.
        float bubbleWidth = textPaint.measureText(text) + width * 2;
        float bubbleHeight = textHeight + width * 2;
        float right = recyclerView.getWidth() - margin;
        float top = gravity == 0 ? handleY : handleY - bubbleHeight;
        // Keeps the bubble inside the view. With a view height of 500 and a 60px bubble, a top of
        // 470 becomes 440. A negative top from a handle near the view's top becomes 0.
        top = Math.max(0, Math.min(top, recyclerView.getHeight() - bubbleHeight));
        bounds.set(right - bubbleWidth, top, right, top + bubbleHeight);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        // The baseline sits the padding plus the ascent's depth below the bubble's top, so the
        // tallest glyphs start exactly at the padding.
        canvas.drawText(text, bounds.left + width, bounds.top + width - metrics.ascent, textPaint);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setText(String text) {
        // Null is stored as empty, which draw treats the same as hidden.
        this.text = text == null ? "" : text;
    }

    public void setHandleY(int handleY) {
        this.handleY = handleY;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /** The padding between the bubble's edges and its text. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }
}
