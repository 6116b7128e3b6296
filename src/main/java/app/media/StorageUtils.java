/*
 * Builds the app's folders on external storage, creating each one on request, and picks file names
 * that do not collide with existing files.
 */
package app.media;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the external storage and file name helpers.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's folder on the external storage, ending with a separator.
     */
    public static String getRootPath() {
        // Every path built from this root ends with a separator, so callers append plain names.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoPlayer/";
    }

    public static String getDownloadPath() {
        return ensure(getRootPath() + "Download/");
    }

    /**
     * Where converted MP3 files go.
     */
    public static String getOutputDirectory() {
        return ensure(getRootPath() + "VideoToMp3/");
    }

    /**
     * Where edited audio is saved.
     */
    public static String getStorageDirectory() {
        // Uses the shared public Music folder, not the app's own folder.
        return ensure(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/");
    }

    private static String ensure(String dir) {
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be created.
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * base + suffix, or base(1) + suffix, base(2) + suffix ... when that file exists.
     */
    public static String getUniqueFilePath(String base, String suffix) {
        String path = base + suffix;
        // Tries numbers from 1 up until a free name is found; "clip" and ".mp3" give "clip.mp3",
        // then "clip(1).mp3".
        for (int i = 1; new File(path).exists(); i++) {
            path = base + "(" + i + ")" + suffix;
        }
        return path;
    }

    /**
     * True when the file exists but the app may not read it.
     */
    public static boolean requiresPermission(String path) {
        File file = new File(path);
        // A missing file gives false.
        return file.exists() && !file.canRead();
    }

    /**
     * True for a stream address rather than a local file.
     */
    public static boolean shouldIgnore(String path) {
        // Any string with a scheme separator counts as a stream; null gives false.
        return path != null && path.contains("://");
    }
}
