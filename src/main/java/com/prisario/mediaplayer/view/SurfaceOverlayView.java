/*
 * Feeds each touch sequence to a ScaleGestureDetector and then a GestureDetector and maps their
 * callbacks onto a SurfaceTouchListener. The scroll direction and the scaling flag are reset at
 * each first-finger down, while the zoom scale and the last double-tap time carry across gestures.
 * Without a listener every touch is refused. The lock flag is read in each callback, so changing
 * it mid-gesture counts from the next event.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The transparent layer over the video that turns touches into player gestures: taps, double taps
 * on the left (code 5, back) or right half (code 6, forward) and the taps that repeat them, long
 * press, pinch zoom (a two-finger tap resets it), and drags: sideways to seek (direction 2), up
 * and down on the left half for brightness (0) or on the right half for volume (1). While locked
 * only single taps get through.
 */
public class SurfaceOverlayView extends View {

    public interface SurfaceTouchListener {
        void onGestureStart();

        void onTouchDown(float x, float y);

        void onSingleTap(SurfaceOverlayView view);

        void onDoubleTap(SurfaceOverlayView view, int direction);

        void onRepeatTap(SurfaceOverlayView view, int keyCode);

        void onLongPress();

        /**
         * amount is this step of the drag as a fraction of the view (up and right are positive);
         * scale is the whole sideways drag so far as a fraction of the width.
         */
        void onScroll(MotionEvent event, SurfaceOverlayView view, int direction, float amount, float scale);

        void onScale(SurfaceOverlayView view, float scaleFactor);

        void onScaleEnd(float scaleFactor);

        void onScaleReset();

        /** The two-finger focus moved by dx, dy while zooming: pans the picture. */
        void onSizeChanged(int dx, int dy);

        void onTouchUp(MotionEvent event);
    }

    /**
     * Window in ms after a double or repeat tap in which a single tap counts as a repeat; each
     * repeat restarts it.
     */
    private static final int REPEAT_TAP_TIMEOUT = 800;
    /**
     * A second finger lifted within this many ms of touching down, with no pinch, counts as a
     * two-finger tap.
     */
    private static final int TWO_FINGER_TAP_TIMEOUT = 300;

    private SurfaceTouchListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean locked;
    /**
     * -1 until the first scroll of a gesture picks the direction, which then holds until the next
     * ACTION_DOWN.
     */
    private int scrollDirection = -1;
    /**
     * Product of every pinch factor since the last two-finger tap reset.
     */
    private float scale = 1f;
    private boolean scaling;
    private long lastDoubleTapTime;
    private long pointerDownTime;
    private float focusX;
    private float focusY;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps soon after a double tap keep seeking on their side.
                if (!locked && SystemClock.uptimeMillis() - lastDoubleTapTime < REPEAT_TAP_TIMEOUT) {
                    // Refreshing the time lets a chain of taps, each within 800 ms of the last,
                    // keep repeating, and makes the confirmed-tap callback skip this tap.
                    lastDoubleTapTime = SystemClock.uptimeMillis();
                    listener.onRepeatTap(SurfaceOverlayView.this, sideCode(e));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps inside the repeat window are not reported as single taps. This check
                // ignores the lock, which is how single taps still reach the listener while
                // locked.
                if (SystemClock.uptimeMillis() - lastDoubleTapTime >= REPEAT_TAP_TIMEOUT) {
                    listener.onSingleTap(SurfaceOverlayView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!locked) {
                    lastDoubleTapTime = SystemClock.uptimeMillis();
                    listener.onDoubleTap(SurfaceOverlayView.this, sideCode(e));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!locked && !scaling) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A zero size would make the fractions below divide by zero.
                if (locked || scaling || e1 == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                if (scrollDirection == -1) {
                    // The axis that moved more on the first step wins; a vertical drag picks 0 or
                    // 1 from where the finger first touched, not where it is now.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        scrollDirection = 2;
                    } else {
                        scrollDirection = e1.getX() < getWidth() / 2f ? 0 : 1;
                    }
                }
                // The detector's distances are previous minus current position, so negating x
                // makes a rightward move positive while y is already positive upward. On a 1000 px
                // wide view, a 50 px step right gives distanceX -50 and amount 0.05.
                float amount = scrollDirection == 2 ? -distanceX / getWidth() : distanceY / getHeight();
                // Whole sideways travel since the down: 300 px right on a 1000 px view gives 0.3.
                float drag = (e2.getX() - e1.getX()) / getWidth();
                listener.onScroll(e2, SurfaceOverlayView.this, scrollDirection, amount, drag);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Set even while locked; returning false then drops this pinch, but the flag still
                // blocks long press, scroll and the two-finger reset until the next first-finger
                // down.
                scaling = true;
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                return !locked;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound: two steps of 1.1 from 1.0 give 1.21.
                scale *= detector.getScaleFactor();
                listener.onScale(SurfaceOverlayView.this, scale);
                // The focus shift since the last step, cut to whole pixels, becomes the pan; the
                // stored focus then moves to the new point.
                listener.onSizeChanged((int) (detector.getFocusX() - focusX), (int) (detector.getFocusY() - focusY));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd(scale);
            }
        });
    }

    public void setOnSurfaceTouchListener(SurfaceTouchListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the last gesture's direction and pinch flag before the detectors see this
                // event.
                scrollDirection = -1;
                scaling = false;
                listener.onGestureStart();
                listener.onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!locked && !scaling && event.getEventTime() - pointerDownTime < TWO_FINGER_TAP_TIMEOUT) {
                    scale = 1f;
                    listener.onScaleReset();
                }
                break;
            default:
                break;
        }
        // The scale detector runs first so a pinch starting on this event sets scaling before the
        // long-press and scroll checks.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Reported after both detectors have handled the lift, so tap callbacks from it come
        // first.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onTouchUp(event);
        }
        // Always claims the event so the rest of the touch sequence keeps arriving.
        return true;
    }

    private int sideCode(MotionEvent event) {
        // The exact middle counts as the right half.
        return event.getX() < getWidth() / 2f ? 5 : 6;
    }
}
