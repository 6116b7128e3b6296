/*
 * Base class for subtitle parsers. Each parser turns a file path and an encoding into a
 * SubtitleData through parseFile. The helpers convert time stamps into milliseconds and return -1
 * for any malformed input, so callers test a single sentinel. Every helper except parseSecondsTime
 * splits on fixed separators and reads each field through parseIntOrDefault.
 */
package app.subtitle2;

import subtitle.SubtitleData;

public abstract class SubtitleParser {
    public abstract SubtitleData parseFile(String subtitlePath, String encode);

    /**
     * Needs hours, minutes and seconds, separated by two colons and followed by a dot. For
     * example, "01:02:03.456" gives 3600000 + 120000 + 3000 + 456 = 3723456. A form without hours,
     * such as "02:03.456", has only one colon and returns -1. The fraction is added as a plain
     * integer count, so ".5" adds 5.
     */
    protected long parseWebVttTime(String timeString) {
        if (timeString == null) {
            return -1;
        }
        timeString = timeString.trim();
        int firstIndex = timeString.indexOf(':');
        int secondIndex = timeString.indexOf(':', firstIndex + 1);
        int thirdIndex = timeString.lastIndexOf('.');
        // Locating the last dot after the second colon rejects strings where the dot falls inside
        // or before the minutes.
        if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1 || thirdIndex <= secondIndex) {
            return -1;
        }
        int useHour;
        useHour = parseIntOrDefault(timeString.substring(0, firstIndex), -1);
        int minute;
        minute = parseIntOrDefault(timeString.substring(firstIndex + 1, secondIndex), -1);
        int second;
        second = parseIntOrDefault(timeString.substring(secondIndex + 1, thirdIndex), -1);
        int msec;
        msec = parseIntOrDefault(timeString.substring(thirdIndex + 1), -1);
        long time = -1;
        if (useHour != -1 && minute != -1 && second != -1 && msec != -1) {
            time = useHour * 3600000L + minute * 60000L + second * 1000L + msec;
        }
        return time;
    }

    /**
     * Works like the WebVTT version but splits on a comma, so "00:01:02,345" gives 60000 + 2000 +
     * 345 = 62345. The input is not trimmed, so a leading or trailing space makes a field fail to
     * parse and the result is -1.
     */
    protected long parseSrtTime(String timeString) {
        int firstIndex = timeString.indexOf(':');
        int secondIndex = timeString.indexOf(':', firstIndex + 1);
        int thirdIndex = timeString.lastIndexOf(',');
        if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1 || thirdIndex <= secondIndex) {
            return -1;
        }
        int hour = parseIntOrDefault(timeString.substring(0, firstIndex), -1);
        int minute = parseIntOrDefault(timeString.substring(firstIndex + 1, secondIndex), -1);
        int second = parseIntOrDefault(timeString.substring(secondIndex + 1, thirdIndex), -1);
        int msec = parseIntOrDefault(timeString.substring(thirdIndex + 1), -1);
        if (hour == -1 || minute == -1 || second == -1 || msec == -1) {
            return -1;
        }
        return hour * 3600000L + minute * 60000L + second * 1000L + msec;
    }

    /**
     * Expects four colon-separated fields. For example, "0:01:02:50" gives 0 + 60000 + 2000 + 50 *
     * 10 = 62500.
     */
    protected long parseCentisecondTime(String timeString) {
        int firstIndex = timeString.indexOf(':');
        int secondIndex = timeString.indexOf(':', firstIndex + 1);
        int thirdIndex = timeString.indexOf(':', secondIndex + 1);
        if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1) {
            return -1;
        }
        int hour = parseIntOrDefault(timeString.substring(0, firstIndex), -1);
        int minute = parseIntOrDefault(timeString.substring(firstIndex + 1, secondIndex), -1);
        int second = parseIntOrDefault(timeString.substring(secondIndex + 1, thirdIndex), -1);
        int hundredths = parseIntOrDefault(timeString.substring(thirdIndex + 1), -1);
        if (hour == -1 || minute == -1 || second == -1 || hundredths == -1) {
            return -1;
        }
        // the last field counts hundredths of a second
        return hour * 3600000L + minute * 60000L + second * 1000L + hundredths * 10L;
    }

    /**
     * Accepts plain seconds with an optional trailing "s". "1.5s" gives 1500 and "2" gives 2000.
     * Negative values, unparsable text and null give -1. The cast truncates, so "0.0005" gives 0.
     */
    protected long parseSecondsTime(String timeString) {
        if (timeString == null) return -1L;
        timeString = timeString.trim();
        // Only one trailing "s" is removed, so "500ms" becomes "500m", fails to parse, and returns
        // -1.
        if (timeString.endsWith("s")) {
            timeString = timeString.substring(0, timeString.length() - 1);
        }
        long time = -1L;
        float seconds = -1f;
        try {
            seconds = Float.parseFloat(timeString);
            if (seconds >= 0) {
                time = (long) (seconds * 1000);
            }
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Returns the default for null, empty, non-numeric or out-of-range text. A field that actually
     * reads "-1" is therefore indistinguishable from a failure in the callers above.
     */
    protected int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
