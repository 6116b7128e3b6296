/*
 * Keeps the clip as two times in milliseconds and maps between time and pixels through
 * millisPerPixel, which depends on the file's duration, the width and the zoom. Frame times come
 * from the sound file's samples per frame and sample rate, so getDuration, getStartFrame and
 * getEndFrame all derive from them. onDraw shades the clip, draws one bar per pixel column from
 * the frame gains and, while seek is on, a progress line. Touches pick a handle on down, move it
 * on each move while keeping at least MIN_RANGE_TIME between the handles, and report a playback
 * position on a plain tap.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import audio.SoundFile;

/**
 * The trim editor's wave: one bar per frame of the sound file, the clip between two handles, and
 * the playback progress. Dragging near a handle moves it; a tap elsewhere plays from there. Zoom
 * changes how many pixels a frame takes.
 */
public class SoundWaveView extends View {
    /**
     * One second: the smallest gap a handle drag keeps between start and end.
     */
    private static final int MIN_RANGE_TIME = 1000;
    /**
     * Zoom doubles each step from 1, so it takes the values 1, 2, 4 and 8.
     */
    private static final int MAX_ZOOM = 8;

    public interface OnClipChangedListener {
        void onPlaybackPosition(int milliseconds);

        void onStartMarkerChanged(int milliseconds);

        void onEndMarkerChanged(int milliseconds);
    }

    private final Paint wavePaint = new Paint();
    private final Paint clipPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private OnClipChangedListener listener;
    private SoundFile soundFile;
    private int zoom = 1;
    private int clipLeft;
    private int clipRight;
    private int progress;
    private boolean seek;
    /**
     * 0 when no handle is held, 1 for the start handle, 2 for the end handle; set on down and
     * cleared on up.
     */
    private int dragging;

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.WHITE);
        clipPaint.setColor(0x553F7CF4);
        progressPaint.setColor(Color.YELLOW);
        progressPaint.setStrokeWidth(2);
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    public void setWavColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        clipLeft = 0;
        // A new file resets the clip to the whole duration and reports both ends.
        clipRight = getDuration();
        invalidate();
        if (listener != null) {
            listener.onStartMarkerChanged(clipLeft);
            listener.onEndMarkerChanged(clipRight);
        }
    }

    public SoundFile getSoundFile() {
        return soundFile;
    }

    private double frameMillis() {
        // One frame's length: 1152 samples at 44100 Hz give about 26.12 ms.
        return soundFile == null ? 0 : soundFile.getSamplesPerFrame() * 1000.0 / soundFile.getSampleRate();
    }

    public int getDuration() {
        // Truncated to whole milliseconds: 1000 frames of 26.1224 ms give 26122 ms.
        return soundFile == null ? 0 : (int) (soundFile.getNumFrames() * frameMillis());
    }

    public int getMinRangeTime() {
        return MIN_RANGE_TIME;
    }

    public int getClipLeftMilliseconds() {
        return clipLeft;
    }

    public int getClipRightMilliseconds() {
        return clipRight;
    }

    public int getClipDuration() {
        return clipRight - clipLeft;
    }

    public int getStartFrame() {
        // Rounded down so the frame the start falls in is included, while getEndFrame rounds up: a
        // clip from 100 to 200 ms with 26.12 ms frames covers frames 3 to 8.
        return soundFile == null ? 0 : (int) (clipLeft / frameMillis());
    }

    public int getEndFrame() {
        return soundFile == null ? 0 : (int) Math.ceil(clipRight / frameMillis());
    }

    /** Moves the start handle; with notify the listener hears of it. */
    public void setClipLeft(int milliseconds, boolean notify) {
        // Kept between 0 and the end handle; the one-second gap is applied by the drag code, not
        // here.
        clipLeft = Math.max(0, Math.min(milliseconds, clipRight));
        invalidate();
        if (notify && listener != null) {
            listener.onStartMarkerChanged(clipLeft);
        }
    }

    public void setClipRight(int milliseconds) {
        // Kept between the start handle and the duration; unlike setClipLeft it does not tell the
        // listener, so callers report the change themselves, as onTouchEvent does.
        clipRight = Math.min(getDuration(), Math.max(milliseconds, clipLeft));
        invalidate();
    }

    public void setProgress(int milliseconds) {
        progress = milliseconds;
        invalidate();
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    public boolean canZoomIn() {
        return soundFile != null && zoom < MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return soundFile != null && zoom > 1;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoom *= 2;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoom /= 2;
            invalidate();
        }
    }

    /** Milliseconds shown per pixel: the whole file fits the width at zoom 1. */
    private float millisPerPixel() {
        // At least 1, so a short file is not spread beyond one millisecond per pixel: a 60,000 ms
        // file on 1000 px gives 60 at zoom 1 and 7.5 at zoom 8, and a 500 ms file gives 1; width 0
        // before layout returns 1 rather than an infinite ratio.
        return getWidth() == 0 ? 1 : Math.max(1f, getDuration() / (float) (getWidth() * zoom));
    }

    private int toMillis(float x) {
        // Clamped to the file, so a touch left of 0 or past the end maps to 0 or to the duration.
        return Math.max(0, Math.min(getDuration(), (int) (x * millisPerPixel())));
    }

    private float toX(int milliseconds) {
        return milliseconds / millisPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null) {
            return;
        }
        int height = getHeight();
        // The clip shade is drawn first, so the bars and the progress line lie on top of it.
        canvas.drawRect(toX(clipLeft), 0, toX(clipRight), height, clipPaint);
        int[] gains = soundFile.getFrameGains();
        double frameMillis = frameMillis();
        for (int x = 0; x < getWidth(); x++) {
            // Each pixel column shows the frame at its time: with 60 ms per pixel and 26.12 ms
            // frames, column 10 shows frame (int)(600 / 26.12) = 22.
            int frame = (int) (x * millisPerPixel() / frameMillis);
            // Stops when the columns run past the end of the file, as with a short file held at 1
            // ms per pixel.
            if (frame >= soundFile.getNumFrames()) {
                break;
            }
            // Gains are capped at 255 and scaled to half the height each way from the centre: gain
            // 128 on a 200 px view draws a bar from about 50 to 150.
            float bar = Math.min(255, gains[frame]) / 255f * height / 2;
            canvas.drawLine(x, height / 2f - bar, x, height / 2f + bar, wavePaint);
        }
        if (seek) {
            canvas.drawLine(toX(progress), 0, toX(progress), height, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down hands the gesture elsewhere, so this view gets none of its later
        // events.
        if (!isEnabled() || soundFile == null) {
            return false;
        }
        int milliseconds = toMillis(event.getX());
        // A 24 dp grab radius around each handle, converted to pixels.
        float slop = 24 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start handle wins when both are within reach, as when the clip is narrower
                // than the radius.
                dragging = Math.abs(event.getX() - toX(clipLeft)) < slop ? 1
                        : Math.abs(event.getX() - toX(clipRight)) < slop ? 2 : 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // The start stays at least MIN_RANGE_TIME before the end: with the end at 5000
                    // ms, dragging to 4500 leaves the start at 4000.
                    setClipLeft(Math.min(milliseconds, clipRight - MIN_RANGE_TIME), true);
                } else if (dragging == 2) {
                    // The mirror rule for the end: at least one second after the start, then
                    // setClipRight caps it at the duration.
                    setClipRight(Math.max(milliseconds, clipLeft + MIN_RANGE_TIME));
                    if (listener != null) {
                        listener.onEndMarkerChanged(clipRight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A lift without a handle drag counts as a tap and reports the time under the
                // finger; moves during such a gesture change nothing.
                if (dragging == 0 && listener != null) {
                    listener.onPlaybackPosition(milliseconds);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }
}
