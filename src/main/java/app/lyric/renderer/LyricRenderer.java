/*
 * Contract shared by the message, scrolling and static lyric renderers. A LyricView is attached
 * and gives each renderer its bounds, colors, text sizes, line spacing and playback time. The
 * renderer is then asked to draw, to advance scrolling in computeScroll, and to handle touches.
 */
package app.lyric.renderer;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

public interface LyricRenderer {
    void setMaxLines(int lines);

    void setTypefaceStyle(int style);

    void setNormalTextSize(float size);

    void setTipTextSize(float size);

    void draw(Canvas canvas);

    void setTipEnabled(boolean enabled);

    void setHighlightTextSize(float size);

    void attachView(LyricView view);

    void setHighlightColor(int color);

    void detachView(LyricView view);

    boolean onTouchEvent(LyricView view, MotionEvent event);

    void setTime(long time);

    void setNormalColor(int color);

    void setLineSpacing(float spacing);

    void computeScroll();

    void setTipColor(int tipColor);

    void setBounds(int left, int top, int right, int bottom);
}
