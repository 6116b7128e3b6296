// Stands in for the FFmpeg trim library's Utils (com.prisario.ffmpegtrimlib, not served).
package com.prisario.ffmpegtrimlib.util;

import java.io.File;
import java.text.DecimalFormat;

public final class Utils {

    private Utils() {
    }

    /**
     * The size of a file, or of all files under a folder, in B, KB, MB or GB.
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = path == null ? 0 : sizeOf(new File(path));
        DecimalFormat format = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
