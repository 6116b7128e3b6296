package app.media.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.List;

import app.util.FileUtil;

public abstract class HideStorageUtil {
    /**
     * Resolved once, when the class loads, from the primary external storage path.
     */
    private static final String HIDE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/.VNAPlayerHide/media.video.hdplayer.videoplayer/.hideDB/";

    /**
     * Creates a .nomedia file in each volume's privacy folder if it is missing, so media scanners
     * skip that folder.
     */
    public static void ensureNoMediaFiles(Context context) {
        List<String> roots = StorageHelper.getStoragePaths(context);
        for (int i = 0; i < roots.size(); i++) {
            String noMedia = getNoMediaPath(roots.get(i));
            if (!FileUtil.exists(noMedia)) {
                FileUtil.createFile(noMedia, true);
            }
        }
    }

    /**
     * Names carry the current time in milliseconds, so two calls within the same millisecond
     * produce the same name.
     */
    private static String createHiddenName() {
        return "media_" + System.currentTimeMillis();
    }

    public static void initHideFolders(Context context) {
        ensureNoMediaFiles(context);
    }

    private static String createPlayerName() {
        return "player_" + System.currentTimeMillis();
    }

    /**
     * Uses substring containment, and the first matching root wins. Returns "" for a null path or
     * when no root matches.
     */
    public static String findStorageRoot(Context context, String path) {
        if (path != null) {
            List<String> roots = StorageHelper.getStoragePaths(context);
            for (int i = 0; i < roots.size(); i++) {
                if (path.contains(roots.get(i))) {
                    return roots.get(i);
                }
            }
        }

        return "";
    }

    public static String getHideDir() {
        return HIDE_DIR;
    }

    public static String getNoMediaPath(String storageRoot) {
        return storageRoot + "/.VNAPlayerHide/media.video.hdplayer.videoplayer/.privacy/.nomedia";
    }

    public static String getPrivacyDir(String storageRoot) {
        return storageRoot + "/.VNAPlayerHide/media.video.hdplayer.videoplayer/.privacy/";
    }

    public static String createHideFilePath(String storageRoot) {
        // An empty or null root falls back to primary external storage.
        if (TextUtils.isEmpty(storageRoot)) {
            storageRoot = Environment.getExternalStorageDirectory().getPath();
        }
        return getPrivacyDir(storageRoot) + createHiddenName();
    }

    public static String getDcimTempPath() {
        return Environment.getExternalStorageDirectory() + "/DCIM/" + createPlayerName();
    }

    public static String getSiblingTempPath(String originPath) {
        TextUtils.isEmpty(originPath);
        // Places a new hidden name in the same directory as originPath.
        return new File(originPath).getParent() + "/" + createHiddenName();
    }

    public static boolean isExternalPath(String path) {
        // True only for non-null paths that do not contain the primary storage path; null gives
        // false.
        return path != null && !path.contains(Environment.getExternalStorageDirectory().getPath());
    }
}
