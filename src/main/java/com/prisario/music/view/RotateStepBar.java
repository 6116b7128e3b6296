/*
 * Maps a progress value between 0 and max to a position on a 270 degree arc and back. onDraw draws
 * a faint full track, the progress arc and a rotated indicator. onTouchEvent turns the touch angle
 * around the centre into a value, stores it through setProgress and notifies the listener; it also
 * reports pressed on down and released on up. setProgress clamps every value into range.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob turned by dragging round its centre. Its value runs from 0 to max over a 270 degree arc
 * starting at the lower left; the arc is drawn in the progress colour up to the value and the
 * indicator drawable is turned to point at it.
 */
public class RotateStepBar extends View {
    /**
     * Canvas angles grow clockwise from 3 o'clock, so 135 is the lower left and the arc ends at
     * 405, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar rotateStepBar, int progress);

        /**
         * pressed is true on touch down and false on up or cancel.
         */
        void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean pressed);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private OnRotateChangedListener listener;
    private Drawable indicatorDrawable;
    private int circleProgressColor = 0xFF3F7CF4;
    private int max = 100;
    private int progress;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // With max 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        this.circleProgressColor = color;
        invalidate();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
        if (drawable != null) {
            // Matches the new drawable to the view's current state, such as pressed;
            // drawableStateChanged keeps it in step after that.
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (indicatorDrawable != null) {
            indicatorDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the thick stroke is not cut off at the view's edges.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP, false, paint);
        // A disabled knob draws its progress in translucent white instead of the progress colour.
        paint.setColor(isEnabled() ? circleProgressColor : 0x66FFFFFF);
        // With max 100 and progress 50 the sweep is 135 degrees, ending straight up.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP * progress / max, false, paint);
        if (indicatorDrawable != null) {
            int pad = (int) (inset * 3);
            indicatorDrawable.setBounds(pad, pad, getWidth() - pad, getHeight() - pad);
            canvas.save();
            // The drawable points up at rest, which is the arc's middle.
            canvas.rotate(SWEEP * progress / max - SWEEP / 2, getWidth() / 2f, getHeight() / 2f);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // atan2 with y growing downward gives -180..180 degrees, 0 to the right and
                // positive going clockwise, the same convention as the arc.
                float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                // Measured from the arc's start, clockwise; the gap at the bottom snaps to the
                // nearer end.
                float fromStart = (angle - START_ANGLE + 720) % 360;
                // Angle 100, just left of the bottom, gives (100 - 135 + 720) % 360 = 325, past
                // the 315 midpoint of the gap, so it snaps to 0. Angle 80 gives 305 and snaps to
                // 270.
                if (fromStart > SWEEP) {
                    fromStart = fromStart > SWEEP + (360 - SWEEP) / 2 ? 0 : SWEEP;
                }
                // A touch straight up, angle -90, gives fromStart 135 and so value 50 with max
                // 100.
                int value = Math.round(fromStart / SWEEP * max);
                // The listener hears only real changes, so small moves within one step stay
                // silent.
                if (value != progress) {
                    setProgress(value);
                    if (listener != null) {
                        listener.onRotateChanged(this, value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, false);
                }
                return true;
            default:
                // Other actions are still consumed so the gesture stays with this view.
                return true;
        }
    }
}
