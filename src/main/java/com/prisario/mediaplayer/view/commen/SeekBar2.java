/*
 * A seek bar that wraps the platform change callbacks in its own listener type and paints extra
 * marks around the stock drawing: an A-B range band, bookmark dots and a middle tick under the
 * track and thumb, with the progress value above them. An outside gesture can steer it: beginDrag
 * records the starting progress, and handleTouch moves the bar relative to that start on each move
 * and ends the drag on up or cancel. Every mark is placed through xOf, so all of them use the
 * bar's progress units.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.mediaplayer.entity.VideoBookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's seek bar. Besides a plain SeekBar it can mark an A-B range and bookmark positions,
 * write its value above the thumb, mark its middle, and follow a drag made elsewhere (a swipe on
 * the video) through beginDrag and handleTouch.
 */
public class SeekBar2 extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar2 seekBar);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }

    private OnSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean speedSeekBar;
    private boolean showProgressText;
    private boolean rangeMode;
    private int rangeStart;
    private int rangeEnd;
    private final List<Integer> tagPoints = new ArrayList<>();
    /**
     * Set only by beginDrag and cleared when handleTouch sees the gesture end, so it tracks the
     * outside drag, not a touch on the bar itself.
     */
    private boolean dragging;
    private int dragStartProgress;

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // The platform listener is installed once here and forwards to the current listener field,
        // so setOnSeekBarChangeListener only swaps that field, and a null listener silences the
        // callbacks.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SeekBar2.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(SeekBar2.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(SeekBar2.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbOverlayColor(ColorStateList color) {
        setThumbTintList(color);
    }

    public void setDrawThumb(boolean drawThumb) {
        if (getThumb() != null) {
            // Hidden through alpha rather than removed, so the thumb drawable keeps its size and
            // the bar's layout does not change.
            getThumb().setAlpha(drawThumb ? 255 : 0);
        }
    }

    /** A speed bar marks its middle, the normal speed. */
    public void setSpeedSeekBar(boolean speedSeekBar) {
        this.speedSeekBar = speedSeekBar;
        invalidate();
    }

    /** Writes the progress value above the thumb. */
    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
        invalidate();
    }

    /** X of the thumb's centre, in this view's coordinates. */
    public int getThumbCenter() {
        return xOf(getProgress());
    }

    public void setIsRangeState(boolean rangeMode) {
        this.rangeMode = rangeMode;
        invalidate();
    }

    public boolean isRangeMode() {
        return rangeMode;
    }

    public void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    /** Whether the thumb is being dragged while an A-B range is shown. */
    public boolean isRangeSeeking() {
        // isPressed covers a touch on the bar itself; dragging covers a drag fed in through
        // handleTouch.
        return rangeMode && (dragging || isPressed());
    }

    public void setTagPoints(List<VideoBookmark> bookmarks) {
        tagPoints.clear();
        // A null list just clears the dots; each bookmark position is drawn as a progress value.
        if (bookmarks != null) {
            for (VideoBookmark bookmark : bookmarks) {
                tagPoints.add(bookmark.getPosition());
            }
        }
        invalidate();
    }

    public boolean hasTagPoints() {
        return !tagPoints.isEmpty();
    }

    /** Starts following a drag made outside the bar; a drag already going on is kept. */
    public void beginDrag(boolean fromUser, int max) {
        if (dragging) {
            return;
        }
        dragging = true;
        // setMax comes before the start point is read, because a smaller max can clamp the current
        // progress.
        setMax(max);
        dragStartProgress = getProgress();
        // Only the start is gated on fromUser; handleTouch reports the stop whenever a listener is
        // set.
        if (fromUser && listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    /**
     * Follows a sideways swipe over the video: dragFraction is the swipe so far as a fraction of
     * the screen width, worth 120 s in landscape and 60 s in portrait (the player's own rule). The
     * gesture's end ends the drag.
     */
    public void handleTouch(MotionEvent event, float dragFraction) {
        if (!dragging) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Adds the swipe's worth of milliseconds to the start point and clamps the result to
        // 0..max. Example: in landscape, a start of 10000 with fraction 0.25 gives 10000 + 0.25 ×
        // 120 × 1000 = 40000, while the same swipe in portrait gives 25000. A negative fraction
        // seeks back.
        int progress = Math.max(0, Math.min(getMax(), dragStartProgress + (int) (dragFraction * (landscape ? 120 : 60) * 1000)));
        // Skipping unchanged values keeps repeated move events from sending duplicate reports.
        if (progress != getProgress()) {
            setProgress(progress);
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // An empty or inverted range draws no band.
        if (rangeMode && rangeEnd > rangeStart) {
            paint.setColor(0x66FFFFFF);
            canvas.drawRect(xOf(rangeStart), centerY - dp(3), xOf(rangeEnd), centerY + dp(3), paint);
        }
        paint.setColor(Color.YELLOW);
        for (int point : tagPoints) {
            canvas.drawCircle(xOf(point), centerY, dp(2), paint);
        }
        if (speedSeekBar) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(xOf(getMax() / 2) - dp(1), centerY - dp(5), xOf(getMax() / 2) + dp(1), centerY + dp(5), paint);
        }
        // The band, dots and tick are painted first, so the track and thumb cover them; the value
        // text comes after, so it stays on top.
        super.onDraw(canvas);
        if (showProgressText) {
            paint.setColor(getCurrentTextColor());
            // The baseline sits at the top padding minus the descent, so the text lies in the
            // padding above the track, centred on the thumb.
            canvas.drawText(String.valueOf(getProgress()), getThumbCenter(), getPaddingTop() - paint.descent(), paint);
        }
    }

    private int getCurrentTextColor() {
        return getThumbTintList() == null ? Color.WHITE : getThumbTintList().getDefaultColor();
    }

    private int xOf(int value) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // The product is taken in long so that large maxima, such as millisecond durations, do not
        // overflow. Example: a width of 1080 with 40 padding on each side leaves a 1000 px track,
        // and max 200 with value 50 gives 40 + 250 = 290. A max of 0 or less puts every mark at
        // the left padding.
        return getPaddingLeft() + (getMax() <= 0 ? 0 : (int) ((long) track * value / getMax()));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
