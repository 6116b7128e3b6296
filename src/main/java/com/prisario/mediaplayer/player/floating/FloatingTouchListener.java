/*
 * Turns raw touch events into callbacks: one-finger moves become pixel deltas for onMove, changes
 * in two-finger spread become onZoom steps, and a quick release becomes onTap. Each move measures
 * from the position saved by the previous event and then overwrites it. A second finger switches
 * the gesture into pinch mode until the last finger lifts.
 */
package com.prisario.mediaplayer.player.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import util.AppConfig;

public class FloatingTouchListener implements View.OnTouchListener {

    private float lastRawX;
    private float lastRawY;
    private long downTime;
    private Callback callback;
    private boolean moved;
    private float touchSlop;
    /**
     * Cleared only on the final ACTION_UP, so single-finger moves left over after a pinch are not
     * taken as drags.
     */
    private boolean pinching;
    private float lastSpread = 0;

    public static float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    public FloatingTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                callback.onPress();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                if (touchSlop == 0) {
                    int scaledTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (AppConfig.debug) {
                        Log.e("VideoFloatingSize", "touchSlop:" + scaledTouchSlop);
                    }
                    touchSlop = Math.max(5, scaledTouchSlop);
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    final float spread = spacing(event);
                    float delta = spread - lastSpread;
                    // The first two-finger move only records a baseline; later ones scale the
                    // change by 0.8 and truncate, so a spread going from 200 to 250 px gives
                    // onZoom(40) and from 250 to 249 gives onZoom(0).
                    if (lastSpread != 0) {
                        delta *= 0.8f;
                        callback.onZoom((int) delta);
                    }
                    lastSpread = spread;
                } else if (!pinching) {
                    final float rawX = event.getRawX();
                    final float rawY = event.getRawY();
                    final int dx = (int) (rawX - lastRawX);
                    final int dy = (int) (rawY - lastRawY);

                    long time = System.currentTimeMillis();
                    // Sent on every move once 100 ms have passed since the press, not once per
                    // drag.
                    if (time - downTime > 100) {
                        callback.onDragStart();
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;
                    if (!moved) {
                        moved = true;
                    }
                    callback.onMove(v, dx, dy);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                break;
            case MotionEvent.ACTION_UP:
                callback.onRelease();
                if (pinching) {
                    pinching = false;
                } else if (System.currentTimeMillis() - downTime < 100 && (Math.abs(event.getRawX() - lastRawX) < 10 || Math.abs(event.getRawY() - lastRawY) < 10)) {
                    callback.onTap(v);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the baseline stops the next pinch from jumping by the gap between two
                // unrelated spreads.
                lastSpread = 0;
                break;
            default:
                break;
        }
        return true;
    }

    public interface Callback {
        void onZoom(int dx);

        void onMove(View view, int dx, int dy);

        void onTap(View view);

        void onDragStart();

        void onRelease();

        void onPress();
    }
}
