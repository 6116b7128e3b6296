/*
 * Static helpers for java.io.File paths and Android storage. They create, delete and name files,
 * build output paths that don't collide with existing files, place a path on the storage volume
 * that holds it, and read the device's memory figures. Paths use '/' as the separator throughout.
 * getRelativePath and formatPath both go through findRoot. findRoot gets the volume roots from
 * getStoragePaths, using the context that AppHolder holds.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.AppHolder;

public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the file and its folders; recreate first deletes a file already there.
     */
    public static boolean createFile(String path, boolean recreate) {
        File file = new File(path);
        if (file.exists()) {
            // An existing file counts as success and is left untouched.
            if (!recreate) {
                return true;
            }
            // If this delete fails, createNewFile below finds the file still there and returns
            // false.
            delete(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored. If the folder still can't be made, createNewFile
            // throws and the method returns false.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for an unreadable folder; then only the folder itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            // Children go first because File.delete fails on a folder that still has entries.
            // Their results are ignored, so the return value is only that of the top-level delete.
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isEmptyDirectory(String path) {
        // list returns null when the path is not a folder or can't be read, and that also counts
        // as empty.
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    public static boolean isAccessiblePath(String path) {
        return path != null && new File(path).canRead();
    }

    /**
     * The file name of a path, with or without its extension.
     */
    public static String getName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        // With no '/', lastIndexOf gives -1 and the whole string is the name. "<dir>/song.mp3"
        // gives "song.mp3".
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a leading-dot name such as ".nomedia" whole instead of leaving it
            // empty.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * The extension of the path's file name ("mp4", or ".mp4" with the dot); "" when it has none.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getName(path, true);
        int dot = name.lastIndexOf('.');
        // Same rule as getName: "archive.tar.gz" gives "gz" (or ".gz"), while ".nomedia" gives "".
        if (dot <= 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }

    public static String getParent(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * A name for a file at a URL: the last part of its path, decoded.
     */
    public static String getNameFromUrl(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment, such as a bare host, is returned whole. Otherwise the
        // extension is dropped, so ".../clip.mp4?x=1" gives "clip".
        return segment == null || segment.isEmpty() ? url : getName(segment, false);
    }

    /**
     * The path against baseDir, or the path made absolute when baseDir is null.
     */
    public static String resolvePath(String path, String baseDir) {
        File file = new File(path);
        // An absolute path ignores baseDir.
        if (baseDir != null && !file.isAbsolute()) {
            file = new File(baseDir, path);
        }
        return file.getAbsolutePath();
    }

    /**
     * The path if no file is there; else the name with suffix, then a number, added before the
     * extension until no file is there.
     */
    public static String uniquePath(String path, String suffix) {
        if (!exists(path)) {
            return path;
        }
        String extension = getExtension(path, true);
        // The base is the path without its extension. For "<dir>/a.mp3" with suffix "_cut", the
        // candidates are "<dir>/a_cut.mp3", then "<dir>/a_cut1.mp3", "<dir>/a_cut2.mp3" and so on.
        String base = path.substring(0, path.length() - extension.length()) + suffix;
        String candidate = base + extension;
        for (int i = 1; exists(candidate); i++) {
            candidate = base + i + extension;
        }
        return candidate;
    }

    /**
     * The roots of the storage volumes: the primary one first.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Each app folder lies under "<volume>/Android/", so cutting at "/Android/" leaves
                // the volume root. A path without that part, or one that starts with it, is kept
                // unchanged.
                int index = path.indexOf("/Android/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                // The check keeps each root once, so the primary volume is not added a second time
                // when it is reported here again.
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private static String findRoot(String path) {
        for (String root : getStoragePaths(AppHolder.getInstance().getContext())) {
            // Appending '/' makes the match end at a folder boundary. "/storage/x10" doesn't match
            // the root "/storage/x1", and a path equal to a root matches none.
            if (path.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }

    /**
     * The folder of the file relative to its storage root, as MediaStore wants it ("Music/");
     * the same path when it lies on no storage root.
     */
    public static String getRelativePath(String path) {
        String root = findRoot(path);
        if (root == null) {
            return path;
        }
        String parent = getParent(path);
        // Example: "<root>/Music/a.mp3" has parent "<root>/Music", which gives "Music/". A file
        // directly in the root gives "".
        return parent.length() <= root.length() ? "" : parent.substring(root.length() + 1) + "/";
    }

    /**
     * A folder path as shown to the user: from its storage root on.
     */
    public static String formatPath(String path) {
        String root = path == null ? null : findRoot(path);
        // The root is cut off but the '/' after it is kept, so "<root>/Music" shows as "/Music". A
        // path on no root, or null, is returned as it is.
        return root == null ? path : path.substring(root.length());
    }

    /**
     * The app's own folder on the external storage, ending with "/".
     */
    public static String getAppRootPath() {
        Context context = AppHolder.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available; the internal files
        // folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, MemoryInfo keeps its default values and both getters return 0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
