/*
 * Checks whether a yyyy-MM-dd day string is today or yesterday by formatting those days and
 * comparing the strings, and turns such a string into the locale's medium date text. Every call
 * builds its own formatter with Locale.US so digits stay ASCII and no formatter instance is shared
 * between threads. Strings that do not parse are passed through unchanged.
 */
package app.media;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Labels for day strings written as yyyy-MM-dd.
 */
public class DateLabelUtils {
    private static final String PATTERN = "yyyy-MM-dd";

    private static String dayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar arithmetic rolls over month and year ends, so -1 on the first of a month yields
        // the last day of the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(PATTERN, Locale.US).format(calendar.getTime());
    }

    private static Date parse(String day) {
        if (day == null) {
            return null;
        }
        try {
            // A string the pattern cannot read gives null rather than an exception.
            return new SimpleDateFormat(PATTERN, Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(String day) {
        // Exact string match, so the input must be zero-padded like the pattern; a null day gives
        // false.
        return dayOffset(0).equals(day);
    }

    public static boolean isYesterday(String day) {
        return dayOffset(-1).equals(day);
    }

    public static boolean isFormattable(Context context, String day) {
        return parse(day) != null;
    }

    public static String formatDate(Context context, String day) {
        Date date = parse(day);
        // The medium format follows the device locale; an unreadable or null day comes back as
        // given.
        return date == null ? day : DateFormat.getMediumDateFormat(context).format(date);
    }
}
