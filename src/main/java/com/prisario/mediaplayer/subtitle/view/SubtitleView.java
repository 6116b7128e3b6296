/*
 * Shows the subtitle cue for the current playback time and can draw an outline around the text. A
 * second TextView, built from the same attributes, shares this view's text, size, gravity and
 * layout and is drawn first with a stroke paint, so the normal text lands on top of the stroke.
 * While playing, a task polls the player position every 300 ms, finds the cue using the media
 * item's offset, and switches text and background between the cue-present and cue-absent styles.
 * updateSubtitleSource supplies cues only for the item already set through setMediaItem.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.VideoPreferences;

import player.PlayerManager;

import subtitle.SubtitleItem;
import subtitle.SubtitleData;

import util.StringUtils;

public class SubtitleView extends TextView {
    private MediaItem mediaItem;
    private SubtitleData subtitleSource;
    private OnTextChangeListener onTextChangeListener;
    /**
     * hasText records whether a cue is showing, so the background is applied or cleared only when
     * that changes.
     */
    private boolean playing, hasText;
    private int strokeWidth = 0, backgroundColor = 0;
    private float backgroundAlpha = 0.0f;
    public TextView outlineView;
    private Paint strokePaint;
    /**
     * Runs one lookup and re-posts itself only while playing is true; with no cue source it stops
     * at once.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (subtitleSource == null) {
                return;
            }
            long currentPosition = PlayerManager.getInstance().getPosition();
            SubtitleItem currentCue = subtitleSource.findCue(currentPosition, mediaItem.getLrcOffset());
            if (currentCue != null) {
                CharSequence text = getText();
                setText(currentCue.getText());
                // The listener fires only for non-empty text that differs from the previous text,
                // so a cue held across many polls is reported once.
                notifyTextChanged(text != null ? text.toString() : "", currentCue.getText());
                outlineView.setText(currentCue.getText());
                if (!hasText) {
                    applyBackground();
                }
                hasText = true;
            } else {
                setText("");
                outlineView.setText("");
                if (hasText) {
                    clearBackground();
                }
                hasText = false;
            }
            if (!playing) {
                return;
            }
            postDelayed(this, 300L);
        }
    };

    public SubtitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initOutline(context, attributeSet);
    }

    /**
     * 初始化 outline
     */
    private void initOutline(Context context, AttributeSet attributeSet) {
        outlineView = new TextView(context, attributeSet);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = outlineView.getPaint();
        // The outline view's own paint is switched to stroke, so drawing it paints only glyph
        // edges; setOutline sets the width.
        strokePaint.setStyle(Paint.Style.STROKE);
        outlineView.setGravity(getGravity());
    }

    private final void notifyTextChanged(String old, String str) {
        if (!StringUtils.isEmpty(str) && !TextUtils.equals(str, old) && onTextChangeListener != null) {
            onTextChangeListener.onTextChanged(str);
        }
    }

    public static int withAlpha(int i, float f) {
        // Clamps alpha to 0..1, scales it to 0..255 and puts it in the top byte over the colour's
        // RGB, e.g. withAlpha(0xFFFFFF, 0.5f) = 0x7FFFFFFF.
        return (((int) ((f < 0.0f ? 0.0f : (f > 1.0f ? 1.0f : f)) * 255.0f)) << 24) | (i & 16777215);
    }

    public void clearBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0);
        colorDrawable.setAlpha(0);
        setBackground(colorDrawable);
    }

    public MediaItem getMediaItem() {
        return this.mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        // Drops the previous cue source and stops polling; cues return only through
        // updateSubtitleSource for a matching item.
        this.mediaItem = mediaItem;
        this.subtitleSource = null;
        setText("");
        outlineView.setText("");
        removeCallbacks(updateTask);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn only when a stroke width is set, and before super so the normal text is painted
        // over the outline.
        if (strokeWidth != 0)
            outlineView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Same bounds as this view, so the outline glyphs line up with the text.
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = outlineView.getText();
        // Resyncs the outline when setText was called without it, then measures both views with
        // the same specs.
        if (text == null || !text.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentTime(long seconds) {
        // Cancels any pending poll and runs one right away, which keeps polling only if playing is
        // true.
        removeCallbacks(updateTask);
        updateTask.run();
    }

    public void setPlaying(boolean playing) {
        // Setting true does not start polling; setCurrentTime or updateSubtitleSource must run the
        // task first.
        this.playing = playing;
        if (!playing)
            removeCallbacks(updateTask);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.outlineView.setTextSize(unit, size);
    }

    public void applyShadow(boolean shadow, int color) {
        // Half-transparent black, 5 px to the right, radius 2; colour 0 makes the shadow
        // invisible.
        setShadowLayer(2.0f, 5.0f, 0.0f, shadow ? 0x80000000 : 0);
    }

    public void setTextAlpha(int color, float alpha) {
        setTextColor(withAlpha(color, alpha));
        // The outline keeps its own RGB and only takes the new alpha.
        this.outlineView.setTextColor(withAlpha(outlineView.getCurrentTextColor(), alpha));
    }

    public void setBackgroundStyle(int color, float alpha) {
        this.backgroundColor = color;
        this.backgroundAlpha = alpha;
        // Shown now only when a cue is on screen; otherwise it appears with the next cue.
        if (this.hasText)
            applyBackground();
    }

    public void setOutline(int color, int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.outlineView.setTextColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        postInvalidate();
    }

    public void applyBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(this.backgroundColor);
        // Alpha 0..1 becomes 0..255, e.g. 0.5 gives 127.
        colorDrawable.setAlpha((int) (this.backgroundAlpha * 255.0f));
        setBackground(colorDrawable);
    }

    /**
     * Sets text directly, bypassing the cue lookup; null clears the text and the background.
     */
    public void showText(CharSequence charSequence) {
        if (charSequence != null) {
            setVisibility(VISIBLE);
            setText(charSequence);
            outlineView.setText(charSequence.toString());
            if (!hasText)
                applyBackground();
            hasText = true;
        } else {
            setText("");
            outlineView.setText("");
            if (hasText)
                clearBackground();
            hasText = false;
        }
    }

    public void setAlignment(int alignment) {
        int textAlignment;
        // 0 start, 1 centre, 2 end; any other value leaves alignment unchanged. Centre returns
        // early because it sets both gravities itself.
        switch (alignment) {
            default:
                return;
            case 0:
                textAlignment = TEXT_ALIGNMENT_VIEW_START;
                setTextAlignment(textAlignment);
                alignment = Gravity.START;
                break;
            case 1:
                setTextAlignment(TEXT_ALIGNMENT_CENTER);
                setGravity(Gravity.CENTER_HORIZONTAL);
                outlineView.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            case 2:
                textAlignment = TEXT_ALIGNMENT_VIEW_END;
                setTextAlignment(textAlignment);
                alignment = Gravity.END;
                break;
        }
        setGravity(alignment);
        this.outlineView.setGravity(alignment);
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        this.outlineView.setLayoutParams(layoutParams);
    }

    public void updateSubtitleSource(MediaItem mediaItem, SubtitleData subtitleSource) {
        // Ignored unless the new item has the same subtitle path and media path as the current
        // one, so cues for an item that has since been replaced are dropped. A null source or
        // subtitles switched off in VideoPreferences hides the view.
        if (mediaItem != null && this.mediaItem != null && StringUtils.isEqual(mediaItem.getLrcPath(), this.mediaItem.getLrcPath())
                && StringUtils.isEqual(mediaItem.getPath(), this.mediaItem.getPath())) {
            this.mediaItem = mediaItem;
            this.subtitleSource = subtitleSource;
            if (this.subtitleSource != null && VideoPreferences.getInstance().isSubtitleEnable()) {
                setVisibility(VISIBLE);
                setCurrentTime(PlayerManager.getInstance().getPosition());
                return;
            }
            setText("");
            this.outlineView.setText("");
            setVisibility(GONE);
        }
    }

    /**
     * Called by the polling task with each new non-empty cue text.
     */
    public interface OnTextChangeListener {
        void onTextChanged(String str);
    }
}
