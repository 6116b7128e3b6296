/*
 * Holds a lyric line's time and text and caches its wrap into texts. layout recomputes through
 * LyricFileWriter.splitLines unless reuse is set and the width and text size are unchanged.
 */
package lyric;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One timed line of a lyric, wrapped into display lines by layout.
 */
public class LyricLine {
    private final long time;
    private final String text;
    private final List<String> texts = new ArrayList<>();
    /**
     * Starts at -1 so the first layout always runs.
     */
    private int layoutWidth = -1;
    private float layoutTextSize;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    /**
     * With reuse set, a layout for the same width and text size is kept.
     */
    public void layout(Paint paint, int width, boolean reuse) {
        if (reuse && width == layoutWidth && paint.getTextSize() == layoutTextSize) {
            return;
        }
        layoutWidth = width;
        layoutTextSize = paint.getTextSize();
        texts.clear();
        LyricFileWriter.splitLines(paint, text, width, texts, true);
    }

    public List<String> getTexts() {
        return texts;
    }

    public int getLineCount() {
        // Never below 1, so a line not laid out yet, or with null text, still takes one row.
        return Math.max(1, texts.size());
    }
}
