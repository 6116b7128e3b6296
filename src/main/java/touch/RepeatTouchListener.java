/*
 * Turns a touch listener into an auto-repeat button. ACTION_DOWN reports count 1 and schedules
 * repeatTask on the view; repeatTask reports and reschedules itself until ACTION_UP or
 * ACTION_CANCEL removes it. pressedView is the state they share, and repeatTask stops once it is
 * null.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a press at once and, while the finger stays down, again every REPEAT_INTERVAL ms after
 * an initial delay, with the number of the report (1, 2, 3 ...).
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private static final long INITIAL_DELAY = 500L;
    private static final long REPEAT_INTERVAL = 300L;

    public interface RepeatTouchCallback {
        void onRepeat(View view, int count);
    }

    private final RepeatTouchCallback callback;
    private View pressedView;
    private int count;
    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                callback.onRepeat(pressedView, ++count);
                pressedView.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public RepeatTouchListener(RepeatTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                view.setPressed(true);
                count = 1;
                callback.onRepeat(view, count);
                // With a 500 ms delay and a 300 ms interval, reports 2, 3 and 4 come 500, 800 and
                // 1100 ms after the press.
                view.postDelayed(repeatTask, INITIAL_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(repeatTask);
                view.setPressed(false);
                pressedView = null;
                return true;
            default:
                // Moves and other events are consumed too, so the gesture stays with this view and
                // sliding off it doesn't stop the repeat.
                return true;
        }
    }
}
