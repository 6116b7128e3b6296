/*
 * Keeps a count in a lazily created singleton. The value is seeded from the
 * lock-verify-password-error-count preference on first use, and every increment or reset writes it
 * straight back there. Calling reset stores 0.
 */
package app.media.util;

import app.media.VideoPreferences;

public class PlayCounter {
    private int count;
    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile PlayCounter instance;

    private PlayCounter() {
        count = VideoPreferences.getInstance().getLockVerifyPasswordErrorCount();
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
        VideoPreferences.getInstance().setLockVerifyPasswordErrorCount(count);
    }

    public void reset() {
        count = 0;
        VideoPreferences.getInstance().setLockVerifyPasswordErrorCount(count);
    }

    public static PlayCounter getInstance() {
        if (instance == null) {
            synchronized (PlayCounter.class) {
                if (instance == null) {
                    instance = new PlayCounter();
                }
            }
        }
        return instance;
    }
}
