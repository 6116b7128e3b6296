/*
 * Draws the whole lyric list as one vertical column. The entry for the current time uses the
 * highlight paint and is kept centered in the bounds. offsetY is the canvas translation of the
 * list: updateOffset computes the target for currentTime, setTime animates an OverScroller toward
 * it, and computeScroll copies the scroller position back into offsetY. Drags and flings from the
 * GestureDetector move offsetY within the range from bounds center minus contentHeight up to
 * bounds center, and set scrolling. That flag stops auto-follow and shows a time tip with a play
 * icon at the center line. attachView must run before touches or computeScroll, because it creates
 * the scroller and the gesture detector.
 */
package app.lyric.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.prisario.music.model.lrc.view.LyricView;

import res.ResourceUtil;
import player.PlayerManager;
import lyric.LyricLine;
import lyric.LyricSource;
import math.MathUtil;
import util.DateUtil;
import util.DensityUtil;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class ScrollLyricRenderer implements LyricRenderer, GestureDetector.OnGestureListener {
    private long currentTime = 25000;
    private final LyricSource lyrics;
    private Paint normalPaint;
    private Paint highlightPaint;
    private Paint tipPaint;
    private float lineSpacing;
    /**
     * Vertical translation applied to the list when drawing; the first row starts at this y.
     */
    private float offsetY;
    /**
     * Total height of all entries from the last updateOffset, with the current entry at highlight
     * size. Scrolling and fling limits are derived from it.
     */
    private float contentHeight;
    /**
     * Set on each down event when the tip is showing and the touch lands near the play icon;
     * onSingleTapUp reads it.
     */
    private boolean touchOnPlay;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private Drawable playIcon;
    private LyricView lyricView;
    private final Rect bounds;
    /**
     * -1 means the tip width has not been measured for the current tip text size.
     */
    private int cachedTipWidth = -1;
    /**
     * Entry index used in the last offset computation; part of updateOffset's change detection.
     */
    private int lastLine = -1;
    /**
     * True while the user is browsing by drag or fling. It enables the tip, and setTime skips
     * auto-centering while it is set.
     */
    private boolean scrolling;
    private boolean tipEnabled;
    /**
     * Ends browsing mode and redraws. It is posted 3000 ms after finger release, and run at once
     * by hideTipNow.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            invalidateView();
        }
    };

    public ScrollLyricRenderer(LyricSource lyrics) {
        this.lyrics = lyrics;
        bounds = new Rect();
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setStrokeWidth(1f);
        lineSpacing = normalPaint.getFontSpacing();
    }

    /**
     * Starts from the final target of any running animation, so quick successive drags add up
     * instead of restarting from the lagging current position. Example: bounds center 300 and
     * contentHeight 1000 clamp the target to between -700 and 300. At 300 the first row sits at
     * the center line; at -700 the content's end does.
     */
    private void scrollBy(int dy) {
        if (scroller == null || dy == 0) {
            return;
        }
        int y0;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            y0 = scroller.getFinalY();
        } else {
            y0 = (int) offsetY;
        }

        int minY = (int) (bounds.centerY() - contentHeight);
        int maxY = bounds.centerY();
        int y1 = MathUtil.clamp(y0 - dy, minY, maxY);
        scroller.startScroll(0, y0, 0, y1 - y0);
        invalidateView();
    }

    /**
     * Animates from the current or pending target to scrollY with the scroller's default duration.
     * It does not clamp, so callers pass already-clamped targets.
     */
    private void animateTo(int scrollY) {
        if (scroller == null) {
            return;
        }
        int y0;
        if (!scroller.isFinished()) {
            y0 = scroller.getFinalY();
            scroller.abortAnimation();
        } else {
            y0 = (int) offsetY;
        }
        scroller.startScroll(0, y0, 0, scrollY - y0);
        invalidateView();
    }

    /**
     * Finds the entry whose row block contains the bounds center line. It walks down from offsetY,
     * adding each entry's wrapped row count times its paint size plus spacing. The last entry is
     * returned once reached, whatever its position, and 0 only when there are no entries. Example:
     * offsetY 200, center 300, single-row entries of height 40 put the center inside the third
     * entry, so its time is returned.
     */
    private long getCenterTime() {
        final int l = lyrics.findLineIndex(currentTime);
        float centerY = bounds.centerY();
        float y0 = offsetY;
        int c = lyrics.getLineCount();
        for (int i = 0; i < c; i++) {
            LyricLine line = lyrics.getLine(i);
            if (i == c - 1) {
                return line.getTime();
            }
            float lineSpacing = (l == i ? highlightPaint : normalPaint).getTextSize() + this.lineSpacing;
            float y1 = y0 + lineSpacing * line.getLineCount();
            if (centerY >= y0 && centerY < y1) {
                return line.getTime();
            }
            y0 = y1;
        }
        return 0;
    }

    /**
     * Computes the offset that centers the current entry. y sums the heights of earlier entries at
     * normal size. The center is raised by half the current entry's height at highlight size, and
     * offsetY = center - y. Example: normal 30, spacing 10, entry 2 with single-row predecessors
     * gives y 80. A 36-pixel highlight row moves center 300 to 282, so offsetY is 202. Stores the
     * results and returns true only if line, offset or height changed.
     */
    private boolean updateOffset() {
        final int line;
        float contentHeight;
        float offsetY = 0f;
        if (lyrics != null && lyrics.getLineCount() != 0 && bounds.width() > 0) {
            // Wraps every entry to the width left after the tip's reserved width.
            lyrics.layout(highlightPaint, bounds.width() - getTipWidth(), true);

            final float size = highlightPaint.getTextSize();
            final float size2 = normalPaint.getTextSize();
            line = lyrics.findLineIndex(currentTime);

            float lineSpacing = this.lineSpacing;
            float y = 0.0f;
            for (int i = 0; i < line; i++) {
                LyricLine textLine = lyrics.getLine(i);
                y += textLine.getLineCount() * (size2 + lineSpacing);
            }

            float centerY = bounds.centerY();
            // A negative index from findLineIndex skips the centering shift and leaves y at 0.
            if (line >= 0) { // 歌词高亮中间显示
                int lineCount = lyrics.getLine(line).getLineCount();
                if (lineCount > 0) {
                    centerY -= (lineCount * size + (lineCount - 1) * lineSpacing) / 2f;
                }
            }
            offsetY = -y + centerY;

            contentHeight = 0;
            for (int i = 0; i < lyrics.getLineCount(); i++) {
                contentHeight += ((i == line ? size : size2) + lineSpacing) * lyrics.getLine(i).getLineCount();
            }
            // 歌词内容区域超出显示范围时，限制滚动
            offsetY = MathUtil.clamp(offsetY, (int) (bounds.centerY() - contentHeight), bounds.centerY());
        } else {
            line = -1;
            contentHeight = 0;
        }

        if (lastLine != line || offsetY != this.offsetY || contentHeight != this.contentHeight) {
            lastLine = line;
            this.offsetY = offsetY;
            this.contentHeight = contentHeight;
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending delayed hide and runs it immediately, only if a tip is showing.
     */
    private void hideTipNow() {
        if (scrolling) {
            lyricView.removeCallbacks(hideTipTask);
            hideTipTask.run();
        }
    }

    /**
     * Reserves room for two formatted times plus 27 dp. It returns 0 without caching while
     * detached, so it is measured once a view is attached.
     */
    private int getTipWidth() {
        if (!tipEnabled) {
            return 0;
        }
        if (cachedTipWidth == -1) {
            if (lyricView == null) {
                return 0;
            }
            cachedTipWidth = (int) (tipPaint.measureText(DateUtil.formatTime(0)) * 2
                    + DensityUtil.dp2px(lyricView.getContext(), 27f));
        }
        return cachedTipWidth;
    }

    /**
     * Accepts touches up to 32 pixels outside the icon's bounds on each side.
     */
    private boolean isOnPlayButton(int x, int y) {
        if (playIcon == null) {
            return false;
        }
        Rect bounds = playIcon.getBounds();
        return x > bounds.left - 32 && x < bounds.right + 32 && y > bounds.top - 32 && y < bounds.bottom + 32;
    }

    private void invalidateView() {
        if (lyricView != null) {
            lyricView.postInvalidate();
        }
    }

    /**
     * Asks the parent not to intercept so the gesture stays with the lyrics, and cancels any
     * pending hide. It needs an attached view.
     */
    private void onDragStart() {
        scrolling = true;
        lyricView.getParent().requestDisallowInterceptTouchEvent(true);
        lyricView.removeCallbacks(hideTipTask);
    }

    /**
     * Flings start from the pending target, if an animation is running, and are bounded by the
     * same range as scrollBy.
     */
    private void startFling(int velocityY) {
        if (scroller == null || velocityY == 0) {
            return;
        }
        int y = (int) offsetY;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            y = scroller.getFinalY();
        }
        final int minY = (int) (bounds.centerY() - contentHeight);
        final int maxY = bounds.centerY();
        scroller.fling(0, y, 0, velocityY, 0, 0, minY, maxY);
        invalidateView();
    }

    @Override
    public void setMaxLines(int lines) {
    }

    @Override
    public void setTypefaceStyle(int style) {
        // Style 2 selects bold and style 1 a medium sans-serif on both paints; any other value
        // leaves the typefaces unchanged.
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
        normalPaint.setTextSize(size);
        // updateOffset writes offsetY directly, so a size change jumps the list rather than
        // animating it.
        updateOffset();
    }

    @Override
    public void setTipTextSize(float size) {
        // Resetting the cache makes getTipWidth measure again with the new size.
        cachedTipWidth = -1;
        tipPaint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas) {
        if (lyrics == null || lyrics.getLineCount() == 0 || bounds.width() <= 0) {
            return;
        }
        // The normal paint fades from transparent over the top 20 percent of the bounds and back
        // to transparent over the bottom 10 percent. Its coordinates subtract offsetY because the
        // canvas is translated by offsetY, which keeps the fade fixed to the bounds while the text
        // moves. The highlight paint has no shader, so the current entry never fades.
        int transparent = androidx.core.graphics.ColorUtils.setAlphaComponent(normalPaint.getColor(), 0x00);
        normalPaint
                .setShader(
                        new LinearGradient(
                                bounds.centerX(), bounds.top - offsetY, bounds.centerX(), bounds.bottom - offsetY,
                                new int[]{transparent, normalPaint.getColor(), normalPaint.getColor(),
                                        transparent},
                                new float[]{0f, 0.2f, 0.9f, 1f}, Shader.TileMode.CLAMP));

        // Layout runs again each frame so wrapping follows the current sizes and tip width.
        lyrics.layout(highlightPaint, bounds.width() - getTipWidth(), true);

        final int l = lyrics.findLineIndex(currentTime);

        canvas.save();
        canvas.translate(0, offsetY);
        float y = 0f;
        float centerX = bounds.centerX();
        for (int i = 0; i < lyrics.getLineCount(); i++) {
            final Paint paint = l == i ? highlightPaint : normalPaint;
            final LyricLine line = lyrics.getLine(i);
            final List<String> texts = line.getTexts();
            // y advances for every row, including skipped ones, by the row's paint size plus
            // spacing, so rows of the current entry take the highlight height.
            for (int j = 0; j < line.getLineCount(); j++, y += paint.getTextSize() + lineSpacing) {
                // Rows whose top would sit above the bounds, or whose bottom would pass below
                // them, are skipped.
                if (offsetY + y < bounds.top || offsetY + y > bounds.bottom - paint.getTextSize()) {
                    continue;
                }
                canvas.drawText(texts.get(j), centerX, DensityUtil.getTextBaseline(paint, y + paint.getTextSize() / 2), paint);
            }
        }
        canvas.restore();

        // The tip shows the centered entry's time at the left edge, the play icon at the right
        // edge, and a line between them, with 24-pixel gaps.
        if (tipEnabled && scrolling && !lyrics.isEmpty()) {
            String time = DateUtil.formatTime(getCenterTime());
            float x = bounds.left;
            float textWidth = tipPaint.measureText(time);
            tipPaint.setAlpha(255);
            float centerY = bounds.centerY();
            // 绘制时间戳
            canvas.drawText(time, x, DensityUtil.getTextBaseline(tipPaint, centerY), tipPaint);
            x += textWidth + 24;

            float right = bounds.right;
            if (playIcon != null) {
                Rect iconBounds = playIcon.getBounds();
                // Moves the icon flush with the right edge, vertically centered, keeping its size.
                iconBounds.offsetTo((int) right - iconBounds.width(), bounds.centerY() - iconBounds.height() / 2);
                playIcon.setBounds(iconBounds);
                playIcon.draw(canvas);
                right = iconBounds.left;
            }
            right -= 24;

            // 绘制线
            canvas.drawLine(x, centerY, right, centerY, tipPaint);
        }
    }

    @Override
    public void setTipEnabled(boolean enable) {
        this.tipEnabled = enable;
    }

    @Override
    public void setHighlightTextSize(float size) {
        highlightPaint.setTextSize(size);
        updateOffset();
    }

    /**
     * Creates the scroller, detector and 24 dp play icon only on the first attach. The icon is
     * tinted with the tip color at that moment.
     */
    @Override
    public void attachView(LyricView view) {
        this.lyricView = view;
        if (scroller == null) {
            scroller = new OverScroller(view.getContext());
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(view.getContext(), this);
        }
        if (playIcon == null) {
            this.playIcon = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_lyric_play);
            int playSize = DensityUtil.dp2px(view.getContext(), 24);
            playIcon.setBounds(0, 0, playSize, playSize);
            androidx.core.graphics.drawable.DrawableCompat.setTint(playIcon, tipPaint.getColor());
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
        // While tips are disabled or the view is disabled, touches are not consumed and any
        // visible tip is dismissed.
        if (!tipEnabled || !view.isEnabled()) {
            hideTipNow();
            return false;
        }
        boolean consumed = gestureDetector.onTouchEvent(event);
        // 松开手指一定时间后隐藏时间戳
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Scheduled on the attached view, so repeated releases can queue several delayed
            // hides; onDragStart cancels them when a new drag begins.
            lyricView.postDelayed(hideTipTask, 3000);
        }
        return consumed;
    }

    /**
     * Only an actual time change counts. While the user is not browsing, updateOffset writes the
     * new target into offsetY. The code then keeps that target in to, restores the old offset, and
     * animates from the old offset to the target. It skips this when the scroller is already
     * running toward the same target.
     */
    @Override
    public void setTime(long time) {
        if (this.currentTime != time) {
            this.currentTime = time;
            if (!scrolling && !lyrics.isEmpty()) { // 不是滑动状态就更新滚动位置
                float from = offsetY;
                if (updateOffset() && scroller != null) {
                    int to = (int) offsetY;
                    offsetY = from;
                    if (scroller.isFinished() || scroller.getFinalY() != to) {
                        animateTo(to);
                    }
                }
            }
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
        // Needs attachView to have run, since the scroller is created there. Each frame with
        // motion left copies the scroller's y into offsetY and posts another redraw.
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            invalidateView();
        }
    }

    @Override
    public void setTipColor(int tipColor) {
        tipPaint.setColor(tipColor);
        if (playIcon != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(playIcon, tipColor);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any animation where it is. Returning true is what lets the detector go on to
        // report scrolls, flings and taps.
        scroller.abortAnimation();
        touchOnPlay = scrolling && isOnPlayButton((int) e.getX(), (int) e.getY());
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on the play icon sets the time to the centered entry, hides the tip at once and
        // seeks the player there. Any other tap is forwarded as a click on the view.
        if (touchOnPlay) {
            int currentTime = (int) getCenterTime();
            this.currentTime = currentTime;
            lyricView.removeCallbacks(hideTipTask);
            scrolling = false;
            invalidateView();
            PlayerManager.getInstance().seekTo(currentTime, true);
        } else if (lyricView != null) {
            lyricView.performClick();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, which lowers offsetY and moves the
        // lyrics up.
        onDragStart();
        scrollBy((int) distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onDragStart();
        startFling((int) velocityY);
        return true;
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
        // Recomputes the offset immediately, so a resize re-centers without animation.
        updateOffset();
    }
}
