/*
 * Runs one app-wide 30-second countdown that ticks once per second on a Handler. Each second it
 * saves the remaining count and a timestamp to VideoPreferences, so that a later resume can
 * subtract the time spent away. start begins a fresh count, resume continues a saved one, and
 * reset stops it. Listeners hear each remaining second and then the finish, at which point
 * PlayCounter is also reset.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.media.VideoPreferences;

import app.media.util.PlayCounter;

public class CountdownTimer {

    private static CountdownTimer instance;
    private long remainingSeconds = 30;
    private boolean running = false;
    /**
     * Bound to the Looper of the thread that creates the singleton; every tick runs on that
     * Looper.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private final List listeners = new ArrayList();

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace after start: the first run drops 30 to 29 at once, the count reaches 0 after
            // 29 more seconds, and the run one second later takes the else branch and finishes.
            if (remainingSeconds > 0L) {
                --remainingSeconds;
                VideoPreferences.getInstance().setLockTimeCountDown(remainingSeconds);
                VideoPreferences.getInstance().setLockLastExitAppTime(remainingSeconds == 0L ? 0L : System.currentTimeMillis());
                notifyTick(remainingSeconds);
                handler.postDelayed(tickRunnable, 1000L);
            } else {
                PlayCounter.getInstance().reset();
                reset();
                notifyFinish();
            }
        }
    };

    private CountdownTimer() {
    }

    public static CountdownTimer getInstance() {
        if (instance == null) {
            synchronized (CountdownTimer.class) {
                if (instance == null) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    private void notifyTick(long seconds) {
        for (Object obj : listeners) {
            TimerListener l = (TimerListener) obj;
            if (l != null) l.onTick(seconds);
        }
    }

    private void notifyFinish() {
        for (Object obj : listeners) {
            TimerListener l = (TimerListener) obj;
            if (l != null) l.onFinish();
        }
    }

    public void addListener(TimerListener listener) {
        // Duplicate listeners are ignored, so each listener gets one call per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        remainingSeconds = 30;
        VideoPreferences.getInstance().setLockTimeCountDown(remainingSeconds);
        VideoPreferences.getInstance().setLockLastExitAppTime(System.currentTimeMillis());
        running = true;
        // Removing pending ticks first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    // Continues from the saved count, minus the seconds passed since it was last saved
    public void resume() {
        if (!running) {
            // Example: a saved count of 20 and an exit 8.9 s ago give elapsed 8 after integer
            // division, leaving 12. An expired count, or a zero exit time, clamps to 0 and only
            // resets PlayCounter, without notifying listeners.
            long elapsed = (System.currentTimeMillis() - VideoPreferences.getInstance().getLockLastExitAppTime()) / 1000L;
            remainingSeconds = Math.max(0L, VideoPreferences.getInstance().getLockTimeCountDown() - elapsed);
            VideoPreferences.getInstance().setLockTimeCountDown(remainingSeconds);
            VideoPreferences.getInstance().setLockLastExitAppTime(remainingSeconds == 0L ? 0L : System.currentTimeMillis());
            if (remainingSeconds > 0L) {
                running = true;
                handler.post(tickRunnable);
            } else {
                PlayCounter.getInstance().reset();
            }
        }
    }

    public void reset() {
        remainingSeconds = 30;
        // The in-memory count goes back to 30 for the next start, but the saved count is cleared
        // to 0, so a resume after this finds nothing to continue.
        VideoPreferences.getInstance().setLockTimeCountDown(0L);
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    public interface TimerListener {
        void onTick(long seconds);
        void onFinish();
    }
}
