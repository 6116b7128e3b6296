/*
 * Draws a pager tab title twice: first in the text colour, then in the clip colour through a clip
 * rectangle covering clipPercent of the view's width. The pager indicator callbacks set that
 * fraction and the side it grows from through setClip, and each change redraws the view. The
 * view's size comes from the measured text plus padding, so setText and setTextSize request a new
 * layout.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title whose text turns from the text colour into the clip colour as far as the pager has
 * moved onto its tab: the clip colour is drawn over the part of the text already reached.
 */
public class ClipTitleView extends View implements IPagerTitleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private int textColor;
    private int clipColor;
    private float clipPercent;
    private boolean clipLeft;

    public ClipTitleView(Context context) {
        super(context);
    }

    public void initStyle() {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // 16 dp of horizontal padding converted to pixels; until initStyle is called the title has
        // no padding and the default typeface.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
    }

    /** The text size in pixels. */
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the text's advance and height the ascent-to-descent span, each plus padding;
        // resolveSize then fits them to the parent's constraints.
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int height = (int) (metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2;
        // Ascent is negative, so with height 40, ascent -20 and descent 5, y = (40 - 5 + 20) / 2 =
        // 27.5, which puts the text's midpoint at the centre.
        float y = (getHeight() - metrics.descent - metrics.ascent) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // At 0 only the base colour shows; at 1 the clip spans the whole width and the text
        // appears wholly in the clip colour.
        if (clipPercent > 0) {
            canvas.save();
            float clipWidth = getWidth() * clipPercent;
            if (clipLeft) {
                canvas.clipRect(0, 0, clipWidth, getHeight());
            } else {
                // Growing from the right edge: with width 100 and clipPercent 0.3 the clip spans x
                // 70 to 100.
                canvas.clipRect(getWidth() - clipWidth, 0, getWidth(), getHeight());
            }
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            // restore drops the clip so later drawing is not confined to it.
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The selected tab is fully in the clip colour and a deselected tab has none; both reset
        // the side to from-left.
        setClip(1, true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setClip(0, true);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving to the right uncovers the text from its left edge.
        setClip(1 - leavePercent, !leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Entering to the right fills from the left edge, so with enterPercent 0.4 the left 40% of
        // the width is recoloured.
        setClip(enterPercent, leftToRight);
    }

    private void setClip(float percent, boolean fromLeft) {
        clipPercent = percent;
        clipLeft = fromLeft;
        invalidate();
    }
}
