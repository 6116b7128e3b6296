/*
 * Formats a byte count with Android's Formatter for the context, then upper-cases it, so a unit
 * like kB reads KB.
 */
package app.media.util;

import android.content.Context;
import android.text.format.Formatter;

public abstract class FileSizeUtil {
    public static String formatFileSizeUpper(Context context, long size) {
        String formattedSize = Formatter.formatFileSize(context, size);
        return formattedSize != null ? formattedSize.toUpperCase() : formattedSize;
    }
}
