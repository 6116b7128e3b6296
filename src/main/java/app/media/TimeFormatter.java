/*
 * Formats durations in milliseconds as clock text and byte counts as binary-unit sizes, always
 * with Locale.US so digits and decimal points do not vary by locale.
 */
package app.media;

import java.util.Locale;

/**
 * Text for play times and file sizes.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String format(long millis) {
        // Negative input is treated as 0; the division drops milliseconds.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // 3725000 ms gives 3725 s, then 1 hour, 2 minutes and 5 seconds, printed as "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour the minutes are zero-padded, so 65000 ms gives "01:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes in B, KB, MB or GB with up to two decimals.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until under 1024, stopping at TB; 1572864 bytes gives "1.50 MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
