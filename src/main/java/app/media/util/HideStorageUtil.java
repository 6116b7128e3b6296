package app.media.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.List;

import app.util.FileUtil;
import util.AppHolder;

public abstract class HideStorageUtil {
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

    /**
     * The vault: the privacy folder of the primary storage. The hidden files of that volume and the
     * lists of hidden items live here.
     */
    public static String getHideDir() {
        return getPrivacyDir(Environment.getExternalStorageDirectory().getPath());
    }

    public static void prepareHideDir(Context context) {
        new File(getHideDir()).mkdirs();
        ensureNoMediaFiles(context);
    }

    /**
     * A free path in the privacy folder of the volume that holds path.
     */
    public static String getHidePath(String path) {
        String hidePath = createHideFilePath(findStorageRoot(AppHolder.getInstance().getContext(), path));
        String candidate = hidePath;
        for (int i = 1; new File(candidate).exists(); i++) {
            candidate = hidePath + "_" + i;
        }
        return candidate;
    }

    public static String toHidePath(String accessiblePath) {
        return getHidePath(accessiblePath);
    }

    /**
     * On scoped storage only paths on a mounted volume can be reached; others are looked for under
     * the same name on the primary storage.
     */
    public static String getAccessiblePath(Context context, String path) {
        if (!TextUtils.isEmpty(findStorageRoot(context, path))) {
            return path;
        }
        return Environment.getExternalStorageDirectory().getPath() + "/" + new File(path).getName();
    }

    /**
     * Where an item whose original place is unknown is restored to: a free name in the public
     * Movies folder.
     */
    public static String getDefaultRestoreDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + createHiddenName();
    }

    public static boolean isInternalPath(String path) {
        return path != null && path.contains(Environment.getExternalStorageDirectory().getPath());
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
