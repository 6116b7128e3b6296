/*
 * Draws the frame strip, dims the parts outside the kept range, and draws the handles, the frame
 * bars and the position line, all placed by xOf from fractions. A touch down chooses what to drag
 * with pick; each move hands the touch's fraction to move, which clamps and reports it, and the
 * lift reports once more with fingerUp true before dragging returns to NONE. The track is inset by
 * one handle width on each side so handles at 0 and 1 still fit.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut range over a strip of video frames. Positions are fractions of the video (0 start, 1
 * end): a left and a right handle bound the part kept, at least the minimum range apart, and a
 * line marks the playing position. Dragging a handle or the line reports the new value, and again
 * with fingerUp when the finger lifts.
 */
public class VideoCutRangeView extends View {

    public interface OnViewRangeChangedListener {
        void onViewRangeChanged(VideoCutRangeView view, boolean fingerUp, float startRange, float endRange);

        void onRangeDragged(VideoCutRangeView view, boolean fingerUp, float range);
    }

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int POSITION = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect source = new Rect();
    private final RectF target = new RectF();
    /**
     * Sets the handles' width, the track's inset on each side, and a quarter of it the bars'
     * thickness.
     */
    private final float handleWidth;
    private OnViewRangeChangedListener listener;
    private Bitmap stripBitmap;
    private float leftRange;
    private float rightRange = 1f;
    private float position;
    /**
     * Least gap kept between the handles, as a fraction; 0 until set, which lets them meet.
     */
    private float minRange;
    private int dragging = NONE;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The frames drawn along the track. */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        this.stripBitmap = bitmap;
        invalidate();
    }

    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    /** Moves the position line; fromUser also reports it to the listener. */
    public void setPosition(float position, boolean fromUser) {
        // While the finger drags the line, calls not from the user are ignored so the line stays
        // under the finger.
        if (dragging == POSITION && !fromUser) {
            return;
        }
        // Clamped to the whole video, not to the handles as a drag is; user calls report with
        // fingerUp false.
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
        if (fromUser && listener != null) {
            listener.onRangeDragged(this, false, this.position);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + handleWidth;
    }

    private float trackWidth() {
        // At least 1 so a touch's fraction never divides by zero on a narrow view.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float xOf(float fraction) {
        // With a handle width of 24, a width of 1000 and no padding, the track spans 24 to 976 and
        // 0.5 maps to 500.
        return trackLeft() + fraction * trackWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (stripBitmap != null && !stripBitmap.isRecycled()) {
            source.set(0, 0, stripBitmap.getWidth(), stripBitmap.getHeight());
            target.set(trackLeft(), top, trackLeft() + trackWidth(), bottom);
            canvas.drawBitmap(stripBitmap, source, target, null);
        }
        // The parts cut away are dimmed.
        paint.setColor(0x99000000);
        canvas.drawRect(trackLeft(), top, xOf(leftRange), bottom, paint);
        canvas.drawRect(xOf(rightRange), top, trackLeft() + trackWidth(), bottom, paint);
        paint.setColor(isEnabled() ? 0xFFFFC107 : 0xFF9E9E9E);
        // The left handle sits left of its edge and the right handle right of its own, so neither
        // covers the kept part.
        canvas.drawRect(xOf(leftRange) - handleWidth, top, xOf(leftRange), bottom, paint);
        canvas.drawRect(xOf(rightRange), top, xOf(rightRange) + handleWidth, bottom, paint);
        canvas.drawRect(xOf(leftRange), top, xOf(rightRange), top + handleWidth / 4, paint);
        canvas.drawRect(xOf(leftRange), bottom - handleWidth / 4, xOf(rightRange), bottom, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(xOf(position) - 2, top, xOf(position) + 2, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // May fall outside 0..1 when the finger is past the track; move clamps it.
        float fraction = (event.getX() - trackLeft()) / trackWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pick(event.getX());
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false when nothing was picked stops the rest of this touch reaching
                // the view.
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                move(fraction, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move(fraction, true);
                dragging = NONE;
                return true;
            default:
                return true;
        }
    }

    /** The handle or line nearest to x, within a handle's reach. */
    private int pick(float x) {
        float reach = handleWidth * 2;
        // Measured to the handles' centres, half a handle width outside the range's edges.
        float toLeft = Math.abs(x - (xOf(leftRange) - handleWidth / 2));
        float toRight = Math.abs(x - (xOf(rightRange) + handleWidth / 2));
        float toPosition = Math.abs(x - xOf(position));
        // The line wins only when strictly nearer than both handles; a tie between handles goes to
        // the left. With handle width 24 and the left edge at 200, its centre is 188, so a touch
        // at 230 is 42 away, inside the 48 px reach.
        if (toPosition <= reach && toPosition < toLeft && toPosition < toRight) {
            return POSITION;
        }
        if (toLeft <= reach && toLeft <= toRight) {
            return LEFT;
        }
        if (toRight <= reach) {
            return RIGHT;
        }
        // A touch inside the range but out of every reach grabs the line, which jumps there on the
        // first move.
        return x > xOf(leftRange) && x < xOf(rightRange) ? POSITION : NONE;
    }

    private void move(float fraction, boolean fingerUp) {
        if (dragging == LEFT || dragging == RIGHT) {
            if (dragging == LEFT) {
                // With rightRange 0.6 and minRange 0.1, a finger at 0.55 leaves the left handle at
                // 0.5.
                leftRange = Math.max(0f, Math.min(fraction, rightRange - minRange));
            } else {
                rightRange = Math.min(1f, Math.max(fraction, leftRange + minRange));
            }
            invalidate();
            if (listener != null) {
                listener.onViewRangeChanged(this, fingerUp, leftRange, rightRange);
            }
        } else if (dragging == POSITION) {
            // While dragged, the line stays between the handles.
            position = Math.max(leftRange, Math.min(rightRange, fraction));
            invalidate();
            if (listener != null) {
                listener.onRangeDragged(this, fingerUp, position);
            }
        }
    }
}
