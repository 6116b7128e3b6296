/*
 * One static timestamp is shared by all callers, so any allowed click blocks every other for 500
 * ms.
 */
package app.util;

import android.os.SystemClock;

/**
 * Lets one click through per interval, so a double tap does not open a screen twice.
 */
public class ClickGuard {
    private static final long INTERVAL = 500L;
    private static long lastClickTime;

    public static boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        // With the last allowed click at 1000 ms, a click at 1300 is refused and one at 1500
        // passes. Refused clicks do not move the timestamp.
        if (now - lastClickTime < INTERVAL && now >= lastClickTime) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
