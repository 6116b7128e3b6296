/*
 * Sets the shared static enabled flag when the state goes from 1 to 0 and back to 1 after staying
 * at 0 longer than the hold delay, timed with elapsedRealtime. The delay is 100 ms under the
 * immediate or leave lock settings and 60 s otherwise, so 90 s at 0 enables it by default. This
 * class never clears the flag.
 */
package app.playback.monitor;

import android.os.SystemClock;

import app.lock.LockType;
import app.media.VideoPreferences;

import util.AppHolder;

public class PressStateTracker implements AppHolder.StateListener {

    private int state = 1;
    private long lastPressTime;
    public static boolean enabled = true;

    private long getHoldDelay() {
        if (VideoPreferences.getInstance().isLockImmediately()) {
        	return 100L;
		}
        if (VideoPreferences.getInstance().getNewLockImmediately() == LockType.TYPE_LEAVE.getValue()
                || VideoPreferences.getInstance().getNewLockImmediately() == LockType.TYPE_IMMEDIATELY.getValue()) {
            return 100L;
        }
        return 60_000L;
    }

    @Override
    public void onStateChanged(int value) {
        if (state == 1 && value == 0) {
            lastPressTime = SystemClock.elapsedRealtime();
        } else if (state == 0 && value == 1) {
            long duration = SystemClock.elapsedRealtime() - lastPressTime;
            if (duration > getHoldDelay()) {
                enabled = true;
            }
        }
        state = value;
    }
}
