/*
 * Null-tolerant string and value helpers: emptiness and equality checks, number parsing that falls
 * back to a default instead of throwing, a media-item comparison by file path, and lower-casing of
 * a name's first letter.
 */
package util;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * trim on a null text throws NullPointerException, which the catch also turns into
     * defaultValue; " 42 " gives 42, while "4.2" or "abc" gives defaultValue.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Two items are the same when they stand for the same file.
     */
    public static boolean isSame(MediaItem a, MediaItem b) {
        // Two nulls count as the same item; exactly one null does not.
        if (a == null || b == null) {
            return a == b;
        }
        return isEqual(a.getPath(), b.getPath());
    }

    /**
     * A name as it reads inside a sentence: its first letter in lower case.
     */
    public static String formatName(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // Only the first char changes: "Video" becomes "video", and a one-letter name is
        // lower-cased whole.
        return name.substring(0, 1).toLowerCase(Locale.getDefault()) + name.substring(1);
    }
}
