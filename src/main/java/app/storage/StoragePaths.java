/*
 * Classifies file paths by storage volume. getStorageVolumes caches the volume list from FileUtil,
 * and getSdCardPath picks the first volume outside the primary external root when at least two
 * exist. The isIn methods and getRelativeParentPath compare paths against those roots by string
 * prefix.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil;

/**
 * 根据path获取存储路径信息
 */
public abstract class StoragePaths
{

    /**
     * 获取外置存储
     * @return String sd卡的路径，若不存在，返回""
     */
    public static String getSdCardPath(Context context)
    {
        // 辅助存储大于1个
        List<String> volumes = getStorageVolumes(context);
        // With one volume or none there is no SD card, so the empty string is returned.
        if (volumes.isEmpty() || volumes.size() < 2) return "";

        // 外置存储
        File sdcard = Environment.getExternalStorageDirectory();
        String sdcardURL = sdcard != null ? sdcard.getAbsolutePath() : "";
        for (String dir : volumes) {
            // Example: volumes /storage/emulated/0 and /storage/1A2B-3C4D with root
            // /storage/emulated/0 return /storage/1A2B-3C4D.
            if (!dir.startsWith(sdcardURL)) {
                return dir;
            }
        }
        return "";
    }

    /**
     * 获取外部存储根路径
     * @return String 外部存储根路径，获取失败时返回/storage/emulated/0
     */
    public static String getExternalRootPath()
    {
        File sdcard = Environment.getExternalStorageDirectory();
        return sdcard != null ? sdcard.getAbsolutePath() : "/storage/emulated/0";
    }

    /**
     * A shared cache filled by getStorageVolumes. It is refilled only while it is null or empty,
     * and every caller receives this same list.
     */
    private static List volumes;

    /**
     * 获取存储卷路径列表，结果会缓存
     */
    public static List getStorageVolumes(Context context)
    {
        if (volumes == null || volumes.isEmpty()) {
            volumes = new ArrayList<>();
            volumes.addAll(FileUtil.getStoragePaths(context));
        }
        return volumes;
    }

    /**
     * 是否为SdCard路径
     */
    public static boolean isInSdCard(Context context, String filepath)
    {
        String sdCardPath = getSdCardPath(context);
        if (TextUtils.isEmpty(sdCardPath)) return false;
        return filepath.startsWith(sdCardPath);
    }

    /**
     * 是否为外部存储路径
     */
    public static boolean isInExternalStorage(String filepath)
    {
        String rootPath = getExternalRootPath();
        if (TextUtils.isEmpty(rootPath)) return false;
        return filepath.startsWith(rootPath);
    }

    /**
     * 获取文件相对于存储根目录的父路径，路径为空时返回下载目录
     */
    public static String getRelativeParentPath(Context context, String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // Strips the root plus separator, then takes the parent. For example,
        // /storage/emulated/0/Music/a.lrc becomes Music/a.lrc and returns Music, while a file
        // directly under the root yields null.
        String replace = filepath.replace(isInExternalStorage(filepath) ? getExternalRootPath() + File.separator : getSdCardPath(context) + File.separator, "");
        return new File(replace).getParent();
    }
}
