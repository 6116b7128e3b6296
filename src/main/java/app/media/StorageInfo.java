/*
 * Finds the removable storage root through StoragePaths, optionally only when it is mounted, and
 * reads its total and free bytes with StatFs for display.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.storage.StoragePaths;

/**
 * The removable storage (SD card or USB drive) and its space.
 */
public final class StorageInfo {

    private StorageInfo() {
    }

    /**
     * The root of the SD card (StoragePaths), or "" when there is none. With mountedOnly, a card
     * that is not mounted counts as none.
     */
    public static String getSdcardPath(Context context, boolean mountedOnly) {
        String path = StoragePaths.getSdCardPath(context);
        // The mount state is checked only when asked and only when a path was found.
        if (mountedOnly && !path.isEmpty() && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)))) {
            return "";
        }
        return path;
    }

    /**
     * {total, available} bytes of that volume; zeros without one.
     */
    public static long[] getSdcardStorage(Context context, boolean mountedOnly) {
        String path = getSdcardPath(context, mountedOnly);
        // An empty path means no volume, so StatFs is never built with it.
        if (path.isEmpty()) {
            return new long[]{0, 0};
        }
        StatFs statFs = new StatFs(path);
        // Index 0 holds total and index 1 holds available bytes; formatStats relies on this order.
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }

    /**
     * "available / total".
     */
    public static String formatStats(Context context, long[] stats) {
        // Prints the available bytes first, then the total.
        return TimeFormatter.formatSize(stats[1]) + " / " + TimeFormatter.formatSize(stats[0]);
    }
}
