/*
 * Formats times for display, caching one SimpleDateFormat per pattern.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {
    /**
     * SimpleDateFormat isn't thread-safe, so the map and its formats are used only inside the
     * synchronized methods.
     */
    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    /**
     * Drops the cached formats, so the next ones follow the current locale.
     */
    public static synchronized void init() {
        // Call after a locale change; otherwise cached formats keep the locale they were created
        // with.
        FORMATS.clear();
    }

    public static synchronized String format(long time, String pattern) {
        SimpleDateFormat format = FORMATS.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            FORMATS.put(pattern, format);
        }
        return format.format(new Date(time));
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(long millis) {
        // Negative input counts as 0. 3,725,000 ms is 3725 s and gives 1:02:05; 65,000 ms gives
        // 01:05.
        long seconds = Math.max(0L, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
