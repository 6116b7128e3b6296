/*
 * Tracks every gesture in dispatchTouchEvent, before children or onTouchEvent see it, so dragging
 * is known whichever child gets the touch. A move becomes a drag once it leaves the touch slop
 * around the down point, and from then on each move reports the raw-Y step since the previous
 * event. onTouchEvent reads the same dragging flag to tell a tap from a drag when the finger
 * lifts.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Layout of the desktop lyric window. With an action listener it reports vertical drags made
 * anywhere over it (the window follows the finger); with a touch listener it reports its own
 * touches and taps.
 */
public class RennoVioLinearLayout extends LinearLayout {

    public interface OnTouchAndClickListener {
        void onTouchDown(android.view.View view);

        void onSingleClick(android.view.View view);

        void onTouchUp(android.view.View view);
    }

    public interface OnActionListener {
        void onMove(android.view.View view, float offset);
    }

    /**
     * Scaled slop in pixels: the distance a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    private OnTouchAndClickListener touchListener;
    private OnActionListener actionListener;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RennoVioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchAndClickListener(OnTouchAndClickListener listener) {
        touchListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen-relative, so offsets stay correct while the window itself moves
                // under the finger.
                downY = lastY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next down, even if the finger comes
                // back.
                if (!dragging && Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && actionListener != null) {
                    // The offset is the step since the previous move: with slop 8, down at 100,
                    // moves at 105, 120 and 130 report nothing, then 15, then 10.
                    actionListener.onMove(this, event.getRawY() - lastY);
                }
                // Updated on every move, dragging or not, so the first reported step starts from
                // the last position rather than the down point.
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Events always continue to the children and onTouchEvent; watching them here consumes
        // nothing.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            // Without a touch listener the layout behaves as a plain LinearLayout.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_UP:
                // A lift after a drag is not a tap; onTouchUp follows in both cases.
                if (!dragging) {
                    touchListener.onSingleClick(this);
                }
                touchListener.onTouchUp(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchListener.onTouchUp(this);
                break;
            default:
                break;
        }
        // Claims the whole gesture so the up event arrives here.
        return true;
    }
}
