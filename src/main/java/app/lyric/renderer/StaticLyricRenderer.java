/*
 * Draws a fixed, non-scrolling block: the current entry in the highlight paint, then as many
 * following rows as fit in maxLines, vertically centered in the bounds. On each draw, when
 * maxLines is above 1, the highlight size is shrunk in up to five steps until the current entry
 * fits, and the normal size is scaled by the same ratio. Setters and setTime only store values and
 * post a redraw; touches are never consumed.
 */
package app.lyric.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import lyric.LyricLine;
import lyric.LyricSource;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StaticLyricRenderer implements LyricRenderer {

    private Paint normalPaint;
    private Paint highlightPaint;
    private final List lines;
    private float lineSpacing;
    private final Rect bounds;
    /**
     * Starts at 1, and setMaxLines ignores values of zero or less, so at least one row is always
     * allowed.
     */
    private int maxLines = 1;
    private LyricSource lyrics;
    private LyricView lyricView;
    /**
     * minTextSize is 12 until attachView replaces it with 8 dp.
     */
    private float highlightTextSize, normalTextSize, minTextSize = 12;
    private long time = 25000;

    public StaticLyricRenderer(LyricSource lyrics) {
        this.lyrics = lyrics;
        bounds = new Rect();
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        lineSpacing = normalPaint.getFontSpacing();
        lines = new ArrayList();
    }

    /**
     * In single-row mode the shrink loop stops after its first try, so the highlight keeps its
     * configured size.
     */
    private boolean hasMultipleLines() {
        return maxLines > 1;
    }

    private void invalidateView() {
        if (lyricView != null) {
            lyricView.postInvalidate();
        }
    }

    @Override
    public void setMaxLines(int lines) {
        if (lines > 0) {
            this.maxLines = lines;
        }
    }

    @Override
    public void setTypefaceStyle(int style) {
        if (style == 2) {
            highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
            normalPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (style == 1) {
            Typeface normalFace = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            highlightPaint.setTypeface(normalFace);
            normalPaint.setTypeface(normalFace);
        }
    }

    @Override
    public void setNormalTextSize(float size) {
        this.normalTextSize = size;
        normalPaint.setTextSize(size);
        invalidateView();
    }

    @Override
    public void setTipTextSize(float size) {
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = bounds.width();
        if (lyrics == null || lyrics.getLineCount() == 0 || width <= 0) {
            return;
        }

        lyrics.refresh();

        final int l = lyrics.findLineIndex(time);
        // With no current entry the index is -1, so the following rows start from the first entry.
        final LyricLine currentLine = l != -1 ? lyrics.getLine(l) : null;

        int totalLines = maxLines;
        float highlightTextSize = this.highlightTextSize;
        if (currentLine != null) { // 逐步缩小高亮字体，使当前歌词不超过最大行数（仅多行模式下生效）
            int step = 5;
            // Example: highlight 40 and minimum 12 give foldStep 5.6, so 40, 34.4, 28.8, 23.2 and
            // 17.6 are tried. The loop stops at the first size that fits, or keeps 17.6.
            float foldStep = (highlightTextSize - minTextSize) / step;
            for (int i = 0; i < step; i++) {
                highlightTextSize = this.highlightTextSize - foldStep * i;
                highlightPaint.setTextSize(highlightTextSize);
                currentLine.layout(highlightPaint, width, false);
                if (!hasMultipleLines() || currentLine.getLineCount() <= totalLines) {
                    break;
                }
            }
        }

        final List lines = this.lines;
        lines.clear();
        // Keeps the normal-to-highlight ratio. Example: highlight 40 shrunk to 28.8 with normal 30
        // gives 21.6.
        normalPaint.setTextSize(highlightTextSize / this.highlightTextSize * normalTextSize);

        int highlightLines = currentLine != null ? currentLine.getLineCount() : 0;
        // Highlight rows are capped at maxLines; with maxLines 1 only the first wrapped row of the
        // current entry is shown.
        highlightLines = highlightLines > totalLines ? totalLines : highlightLines;

        int remainingLines = totalLines - highlightLines;
        // Fills the remaining rows from the following entries, each wrapped with the normal paint.
        // It stops mid-entry once the rows run out.
        for (int i = l + 1; remainingLines > 0 && i < lyrics.getLineCount(); i++) {
            LyricLine line = lyrics.getLine(i);
            line.layout(normalPaint, width, false);
            List<String> texts = line.getTexts();
            for (String text : texts) {
                lines.add(text);
                if (--remainingLines <= 0) {
                    break;
                }
            }
        }

        float contentHeight;
        int usedLines = lines.size();
        // Height uses the configured sizes, not the shrunk ones. Example: one 40 highlight row
        // plus one 30 normal row with spacing 10 gives 40 + 0 + 30 + 10 = 80, so drawing starts 40
        // above the center.
        if (highlightLines == 0) {
            contentHeight = normalTextSize * usedLines + lineSpacing * (usedLines - 1);
        } else {
            contentHeight = this.highlightTextSize * highlightLines + lineSpacing * (highlightLines - 1) + normalTextSize * usedLines + lineSpacing * usedLines;
        }

        float top = bounds.centerY() - contentHeight / 2f; // 歌词内容垂直居中显示
        float centerX = bounds.centerX();
        if (highlightLines > 0) {
            List<String> texts = currentLine.getTexts();
            for (int i = 0; i < highlightLines; i++) {
                float y = top + this.highlightTextSize / 2 + i * (this.highlightTextSize + lineSpacing);
                canvas.drawText(texts.get(i), centerX, DensityUtil.getTextBaseline(highlightPaint, y), highlightPaint);
            }
        }

        // Moves past the highlight rows plus one spacing per row, which leaves a gap before the
        // normal rows; this adds nothing when no entry is highlighted.
        top += this.highlightTextSize * highlightLines + lineSpacing * highlightLines;
        if (usedLines > 0) {
            for (int i = 0; i < usedLines; i++) {
                float y = top + normalTextSize / 2 + i * (normalTextSize + lineSpacing);
                canvas.drawText((String) lines.get(i), centerX, DensityUtil.getTextBaseline(normalPaint, y), normalPaint);
            }
        }
    }

    @Override
    public void setTipEnabled(boolean enable) {
    }

    @Override
    public void setHighlightTextSize(float size) {
        this.highlightTextSize = size;
        highlightPaint.setTextSize(size);
        invalidateView();
    }

    @Override
    public void attachView(LyricView view) {
        this.lyricView = view;
        if (view != null) {
            // The shrink floor scales with screen density once a view is known.
            minTextSize = DensityUtil.dp2px(view.getContext(), 8);
        }
    }

    @Override
    public void setHighlightColor(int color) {
        highlightPaint.setColor(color);
    }

    @Override
    public void detachView(LyricView view) {
        this.lyricView = null;
    }

    @Override
    public boolean onTouchEvent(LyricView view, MotionEvent event) {
        return false;
    }

    @Override
    public void setTime(long time) {
        if (this.time != time) {
            this.time = time;
            // A redraw is posted only on a real change; draw finds the entry for the new time.
            invalidateView();
        }
    }

    @Override
    public void setNormalColor(int color) {
        normalPaint.setColor(color);
    }

    @Override
    public void setLineSpacing(float spacing) {
        // The negated comparison also catches NaN, which falls back to font spacing like a
        // negative value.
        if (!(spacing >= 0)) {
            spacing = normalPaint.getFontSpacing();
        }
        this.lineSpacing = spacing;
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public void setTipColor(int tipColor) {
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        // No redraw is posted here; the new bounds take effect on the next draw.
        bounds.set(l, t, r, b);
    }
}
