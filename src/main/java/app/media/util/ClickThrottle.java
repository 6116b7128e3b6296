/*
 * Debounces clicks in static state: the first call passes, and every call restarts the one-second
 * window, so clicks under 1000 ms apart keep failing.
 */
package app.media.util;

public abstract class ClickThrottle {
    private static long lastClickTime = 0;

    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            return true;
        }
        if (currentTime - lastClickTime >= 1000) {
            lastClickTime = currentTime;
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
