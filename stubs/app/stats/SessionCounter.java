// Stands in for the analytics library's SessionCounter (app.stats, not served): how many times the app has been
// started, counting this start the first time it is asked.
package app.stats;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

public final class SessionCounter {
    private static int count = -1;

    private SessionCounter() {
    }

    public static synchronized int getCount() {
        if (count < 0) {
            SharedPreferences prefs = AppHolder.getInstance().getContext()
                    .getSharedPreferences("session_counter", Context.MODE_PRIVATE);
            count = prefs.getInt("count", 0) + 1;
            prefs.edit().putInt("count", count).apply();
        }
        return count;
    }
}
