/*
 * Schedules work on the main thread in two ways. The static runDelayed keeps at most one waiting
 * runnable per tag in a shared map, so a repeat call with the same tag restarts its delay. An
 * instance instead measures from the time resetTimer stored. runAfterInterval clears its queue,
 * then either ticks once a second until shouldShowAd turns true or the interval's whole seconds
 * are reached. After that, runAfterDelay holds the runnable until delay ms after that start.
 */
package app.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.config.DebugFlags;

import styleattrs.AdManager;

import util.AdUtil;

import concurrent.ThreadPool;

public class DelayedRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by every tag and guarded by its own lock, both when scheduling and when a wrapper
     * fires.
     */
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    /**
     * Runs the runnable on the main thread after delay ms; a later call with the same tag replaces
     * one still waiting.
     */
    public static void runDelayed(final String tag, final Runnable runnable, long delay) {
        synchronized (PENDING) {
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    synchronized (PENDING) {
                        // A wrapper that was already dequeued when a newer one replaced it finds
                        // itself no longer mapped, so it does nothing.
                        if (PENDING.get(tag) != this) {
                            return;
                        }
                        PENDING.remove(tag);
                    }
                    // Runs after the lock is released, so a slow task does not hold up other
                    // scheduling calls.
                    runnable.run();
                }
            };
            Runnable previous = PENDING.put(tag, wrapper);
            if (previous != null) {
                MAIN.removeCallbacks(previous);
            }
            MAIN.postDelayed(wrapper, delay);
        }
    }

    private final Context context;
    private long startTime;
    private long delay;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0: once-per-second tick, arg1 = seconds passed, arg2 = seconds to wait
            if (msg.what == 0) {
                if (shouldShowAd() || msg.arg1 >= msg.arg2) {
                    runAfterDelay((Runnable) msg.obj);
                } else {
                    // Passes the tick's arguments on with arg1 one higher; the runnable travels
                    // along in obj.
                    sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, msg.arg2, msg.obj), 1000L);
                }
            } else if (msg.what == 1) {
                ((Runnable) msg.obj).run();
            }
        }
    };

    public DelayedRunner(Context context) {
        this.context = context;
    }

    private void runAfterDelay(Runnable run) {
        // With delay 3000 ms and 1200 ms since the start, the runnable is queued 1800 ms later;
        // once past 3000 ms it runs at once.
        long waitTime = delay - (SystemClock.elapsedRealtime() - startTime);
        if (waitTime > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1, run), waitTime);
        } else {
            run.run();
        }
    }

    /**
     * True ends the per-second wait early: when the debug flag is off, either ad key is enabled,
     * or AdUtil reports unavailable.
     */
    private boolean shouldShowAd() {
        return !DebugFlags.enabled || AdManager.getInstance().isAdEnabled("ADMOB_APP_OPEN") || AdManager.getInstance().isAdEnabled("ADMOB_INTERSTITIAL_MAIN") || !AdUtil.isAvailable(context);
    }

    private void runDeferred(Runnable run, long delay, long interval) {
        runAfterInterval(run, delay, interval);
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void resetTimer() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void runAfterInterval(Runnable run, long delay, long interval) {
        if (!ThreadPool.isMainThread()) {
            // Reposted to the main looper so the field writes and queue clearing below happen on
            // the handler's thread.
            handler.post(() -> runDeferred(run, delay, interval));
            return;
        }
        // Drops earlier ticks and delayed runs, so each instance has at most one runnable pending.
        handler.removeCallbacksAndMessages(null);
        this.delay = delay;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Waits only while the interval has not passed and shouldShowAd is false. startTime is 0
        // until resetTimer is called, which makes elapsed large and skips the wait.
        if (elapsed < interval && !shouldShowAd()) {
            int intervalSec = (int) (interval / 1000);
            int elapsedSec = (int) (elapsed / 1000);
            // Whole-second rounding can leave no tick to wait for: interval 5500 and elapsed 5200
            // both give 5. With interval 5000 and elapsed 2300, ticks land at about 3, 4, 5 and 6
            // s carrying arg1 2 to 5, and the one at 6 s hands over to runAfterDelay.
            if (elapsedSec < intervalSec) {
                Message msg = handler.obtainMessage(0, elapsedSec, intervalSec, run);
                // First tick lands on the next full second since the start time
                handler.sendMessageDelayed(msg, 1000 - (elapsed % 1000));
                return;
            }
            runAfterDelay(run);
            return;
        }
        runAfterDelay(run);
    }
}
