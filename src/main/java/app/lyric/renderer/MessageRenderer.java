/*
 * Draws one text message centered in the bounds and wraps it to the bounds width. If the message
 * needs more than maxLines rows, it tries up to five smaller font sizes. Each draw records the
 * rectangle the text took, and onTouchEvent hit-tests taps against it to fire the optional click
 * listener. When autoHide is set, attachView schedules the message to be cleared eight seconds
 * later.
 */
package app.lyric.renderer;

import lyric.LyricFileWriter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class MessageRenderer implements LyricRenderer {

    private Paint paint;
    private final List lines;
    private float lineSpacing;
    /**
     * Rectangle of the last drawn text, grown by lineSpacing above and below. It stays empty until
     * the first draw, and RectF.contains is false for an empty rect, so taps before then are never
     * hits.
     */
    private final RectF textBounds;
    private final Rect bounds;
    private String message;
    private View.OnClickListener clickListener;
    private boolean tapPressed;
    private boolean autoHide;
    /**
     * A value of zero or less means no row limit, so drawMessage keeps the first font size it
     * tries.
     */
    private int maxLines = -1;
    private float textSize = 32, minTextSize = 12;

    public MessageRenderer(String message) {
        this(message, null);
    }

    public MessageRenderer(String message, View.OnClickListener onClickListener) {
        this.message = message;
        this.clickListener = onClickListener;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lines = new ArrayList();
        // Default spacing comes from the fresh paint's default text size until setLineSpacing
        // replaces it.
        lineSpacing = paint.getFontSpacing();
        textBounds = new RectF();
        bounds = new Rect();
    }

    /**
     * The local textSize keeps the configured size, so the block height and the row positions use
     * it even when the paint was shrunk to make the text fit.
     */
    private void drawMessage(Canvas canvas) {
        final List mLines = lines;
        int step = 5;
        // Example: textSize 32 and minTextSize 12 give foldStep 4, so sizes 32, 28, 24, 20 and 16
        // are tried. The loop stops at the first size that fits maxLines, or keeps 16 if none
        // does.
        float textSize = this.textSize, foldStep = (textSize - minTextSize) / step;
        for (int i = 0; i < step; i++) {
            paint.setTextSize(textSize - foldStep * i);
            mLines.clear();
            // Clears and refills mLines with the message wrapped to the current bounds width at
            // the paint's current size.
            LyricFileWriter.splitLines(paint, message, bounds.width(), mLines, true);
            if (maxLines <= 0 || mLines.size() <= maxLines) {
                break;
            }
        }

        final int total = mLines.size();

        // The row count used for height is capped at maxLines when a limit is set.
        int usedLines = maxLines > 0 ? (total > maxLines ? maxLines : total) : total;
        // Example: 3 rows of size 32 with spacing 10 give 96 + 20 = 116 pixels of block height.
        float contentHeight = textSize * usedLines + lineSpacing * (usedLines - 1);
        float top = bounds.centerY() - contentHeight / 2; // 歌词内容垂直居中显示

        float maxWidth = 0;
        for (int i = 0; i < total; i++) {
            String line = (String)mLines.get(i);
            float textWidth = paint.measureText(line);
            if (maxWidth < textWidth) {
                maxWidth = textWidth;
            }
            // y is the vertical center of row i; getTextBaseline turns it into the baseline
            // drawText needs. Each row is horizontally centered by subtracting half its measured
            // width.
            float y = top + textSize / 2 + i * (textSize + lineSpacing);
            canvas.drawText(line, bounds.centerX() - textWidth / 2, DensityUtil.getTextBaseline(paint, y), paint);
        }

        // The hit area is the widest row by the block height. The negative inset adds lineSpacing
        // at the top and bottom, so 200 by 116 with spacing 10 becomes 200 by 136, re-centered on
        // the bounds.
        textBounds.set(0, 0, maxWidth, contentHeight);
        if (!textBounds.isEmpty()) {
            textBounds.inset(0, -lineSpacing);
            float left = bounds.centerX() - textBounds.width() / 2f;
            float currentTop = bounds.centerY() - textBounds.height() / 2f;
            textBounds.offsetTo(left, currentTop);
        }
    }

    @Override
    public void setMaxLines(int lines) {
        this.maxLines = lines;
    }

    @Override
    public void setTypefaceStyle(int style) {
    }

    @Override
    public void setNormalTextSize(float size) {
        this.textSize = size;
        paint.setTextSize(textSize);
    }

    @Override
    public void setTipTextSize(float size) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until setBounds has given a positive width.
        if (bounds != null && bounds.width() > 0) {
            drawMessage(canvas);
        }
    }

    @Override
    public void setTipEnabled(boolean enable) {
    }

    @Override
    public void setHighlightTextSize(float size) {
    }

    @Override
    public void attachView(LyricView view) {
        if (autoHide) {
            // The cleared message makes onTouchEvent ignore touches and gives splitLines an empty
            // string on the next draw.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message = "";
                    view.invalidate();
                }
            }, 8 * 1000);
        }
    }

    @Override
    public void setHighlightColor(int color) {
    }

    @Override
    public void detachView(LyricView view) {
    }

    /**
     * A press counts only if it lands inside textBounds and a click listener exists. Redraws are
     * posted only when that pressed state changes.
     */
    @Override
    public boolean onTouchEvent(LyricView view, MotionEvent event) {
        boolean redraw = false;
        if (!TextUtils.isEmpty(message)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapPressed = false;
                    if (clickListener != null) {
                        tapPressed = textBounds.contains(event.getX(), event.getY());
                    }
                    if (tapPressed) {
                        redraw = true;
                    }
                    break;
                // ACTION_UP falls through into ACTION_CANCEL so the pressed flag is cleared after
                // the click fires.
                case MotionEvent.ACTION_UP:
                    if (tapPressed) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        redraw = true;
                    }
                    // 继续执行，清除按下状态
                case MotionEvent.ACTION_CANCEL:
                    if (tapPressed) {
                        tapPressed = false;
                        redraw = true;
                    }
                    break;
            }
        }
        if (redraw) {
            view.postInvalidate();
        }
        return redraw;
    }

    @Override
    public void setTime(long time) {
    }

    @Override
    public void setNormalColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setLineSpacing(float spacing) {
        // The negated comparison also catches NaN, which falls back to the paint's font spacing
        // like a negative value.
        if (!(spacing >= 0)) {
            spacing = paint.getFontSpacing();
        }
        this.lineSpacing = spacing;
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public void setTipColor(int color) {
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
    }
}
