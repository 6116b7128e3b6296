/*
 * Picks a renderer in setLyricSource and then passes it everything: style, time, bounds, drawing,
 * scrolling, touches and attach state. The choice depends on the content and on the layout height.
 * A missing or empty lyric gives a message renderer, a wrap_content height gives a static renderer
 * of two lines, and any other height gives a scrolling one with the tip. Style fields and the time
 * are kept in the view, so a new renderer receives the same state when the source changes, and
 * onMeasure's height suits the two-line case.
 */
package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.lyric.renderer.LyricRenderer;
import app.lyric.renderer.MessageRenderer;
import app.lyric.renderer.ScrollLyricRenderer;
import app.lyric.renderer.StaticLyricRenderer;
import lyric.LyricSource;
import media.video.hdplayer.videoplayer.R;

/**
 * Shows a lyric at the playback time through a renderer: a view with a set height scrolls the whole
 * lyric (a drag shows the time tip, whose play button seeks), a view sized to its content shows
 * the current lines; without lyric it shows a message.
 */
public class LyricView extends View {
    /**
     * Lines the static renderer shows, and the line count onMeasure sizes for.
     */
    private static final int STATIC_LINES = 2;
    private LyricRenderer renderer;
    private float textSize;
    private float highlightTextSize;
    private int normalColor = 0x99ffffff;
    private int currentColor = 0xffffffff;
    /**
     * Last playback time, replayed into each new renderer so switching sources keeps the position.
     */
    private long time;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        highlightTextSize = textSize;
        // Starts with the message renderer, so renderer is never null for the draw and touch
        // methods.
        setLyricSource(null);
    }

    public void setLyricSource(LyricSource source) {
        LyricRenderer newRenderer;
        if (source == null || source.isEmpty()) {
            newRenderer = new MessageRenderer(getContext().getString(R.string.no_lrc_1));
        } else if (isSizedToContent()) {
            newRenderer = new StaticLyricRenderer(source);
            newRenderer.setMaxLines(STATIC_LINES);
        } else {
            newRenderer = new ScrollLyricRenderer(source);
            newRenderer.setTipEnabled(true);
        }
        if (renderer != null) {
            // The old renderer is detached before the new one attaches, so the view does not stay
            // tied to a replaced renderer.
            renderer.detachView(this);
        }
        renderer = newRenderer;
        renderer.setTypefaceStyle(Typeface.NORMAL);
        applyStyle();
        renderer.setTime(time);
        renderer.attachView(this);
        // Bounds are the view size less padding; before layout, width and height are 0 and
        // onSizeChanged sets the bounds again later.
        renderer.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        invalidate();
    }

    private boolean isSizedToContent() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void applyStyle() {
        renderer.setNormalTextSize(textSize);
        renderer.setHighlightTextSize(highlightTextSize);
        // The tip is three quarters of the normal size and the line gap is 0.8 of it: 48 px text
        // gets a 36 px tip and 38.4 px spacing.
        renderer.setTipTextSize(textSize * 0.75f);
        renderer.setNormalColor(normalColor);
        renderer.setHighlightColor(currentColor);
        renderer.setTipColor(currentColor);
        renderer.setLineSpacing(textSize * 0.8f);
        invalidate();
    }

    public void setTextSize(float size) {
        setTextSize(size, true);
    }

    /**
     * size in sp; with largerCurrent the current line is drawn a fifth larger.
     */
    public void setTextSize(float size, boolean largerCurrent) {
        // Converted to pixels with the screen density, as the constructor does for its 16 sp
        // default.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        // 1.2 times: 50 px normal text gives a 60 px current line.
        highlightTextSize = largerCurrent ? textSize * 1.2f : textSize;
        applyStyle();
        // Line height depends on text size, so the measured height must be computed again.
        requestLayout();
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        applyStyle();
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        applyStyle();
    }

    public void setCurrentTime(long time) {
        this.time = time;
        // Also kept in the field, so a renderer made later starts from this time.
        renderer.setTime(time);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One line is the larger size plus the 0.8 spacing: with 50 px text and a 60 px current
        // line that is 60 + 40 = 100, so two lines without padding measure 200 px.
        int lineHeight = (int) (Math.max(textSize, highlightTextSize) + textSize * 0.8f);
        int height = getPaddingTop() + getPaddingBottom() + lineHeight * STATIC_LINES;
        // resolveSize lets an exact parent height win and caps the two-line height under an
        // AT_MOST limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the renderer's drawing area matched to every resize.
        renderer.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }

    @Override
    public void computeScroll() {
        renderer.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the renderer does not handle fall back to View's default handling.
        return renderer.onTouchEvent(this, event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with attachView in onAttachedToWindow, so leaving the window unties the renderer
        // from this view.
        renderer.detachView(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderer.attachView(this);
    }
}
