/*
 * Helpers for the Android MediaStore and storage permissions. The update methods build
 * ContentValues and apply them to a given content Uri, swallowing errors and treating an existing
 * file at the target path as success. getMediaUri and getFilesUri pick a collection Uri on the
 * volume chosen by getVolumeName, which uses StoragePaths to tell SD card paths from primary
 * storage. The remaining methods check or request all-files access and scoped access grants.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import java.io.File;
import java.util.Set;

import store.MimeTypeResolver;
import app.file.dialog.NamedAccreditSource;

/**
 * 媒体库
 */
public abstract class MediaStoreUtils
{

    /**
     * 是否拥有管理所有文件的权限
     */
    public static boolean hasAllFilesAccess()
    {
        // Legacy external storage mode counts as full access, as does an explicit all-files grant.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    /**
     * 将文件更新为歌词类型
     */
    public static boolean updateLrcMedia(Context context, Uri uri, NamedAccreditSource source) {
        int data = 0;
        try {
            ContentValues values = new ContentValues();
            // The display name is taken from the label path, not from source.getPath(); the media
            // type and MIME type are set to fixed lyric values.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileNameUtils.getFileName(source.getLabel()));
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 5);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/lrc");
            data = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the original path and the label are scanned, and the empty listener means the scan
        // result is not waited for.
        MediaScannerConnection.scanFile(context, new String[]{source.getPath(), source.getLabel()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // Succeeds if the update touched any row, or, when it failed or matched none, if a file
        // already exists at the label path.
        return data > 0 || new File(source.getLabel()).exists();
    }

    /**
     * 重命名文件
     */
    public static boolean renameMediaFile(Context context, Uri uri, String newFilePath) {
        int data = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileNameUtils.getFileName(newFilePath));
            // The relative path comes from StoragePaths; for example,
            // /storage/emulated/0/Music/a.lrc gives the relative path Music.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, StoragePaths.getRelativeParentPath(context, newFilePath));
            data = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data > 0 || new File(newFilePath).exists();
    }

    /**
     * 打开系统设置管理所有文件的权限
     */
    public static void openAllFilesAccessSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package Uri points the settings screen at this app; failures such as no activity
            // handling the intent are only logged.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出存储授权对话框
     *
     * @param requestCode 请求码
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        requestScopeAccess(activity, requestCode, false);
    }

    /**
     * 弹出存储授权对话框
     * @param empty 传给OperationParam的选项
     */
    public static void requestScopeAccess(Activity activity, int requestCode, boolean empty) {
        OperationParam param = new OperationParam();
        param.setEmpty(empty);
        // The empty flag is only forwarded through OperationParam, and ActivityScopeAccredit
        // decides what it means.
        ActivityScopeAccredit.show(activity, requestCode, param);
    }

    /**
     * 获取文件所在存储卷的Files Uri
     */
    public static Uri getFilesUri(Context context, String filepath) {
        return MediaStore.Files.getContentUri(getVolumeName(context, filepath));
    }

    /**
     * 获取媒体文件Uri，类型1为音频，2为视频，4为图片
     */
    public static Uri getMediaUri(Context context, String filepath) {
        int fileType = MimeTypeResolver.resolve(filepath).type;
        // Every branch resolves the volume the same way; only the collection changes.
        if (fileType == 1) {
            return MediaStore.Audio.Media.getContentUri(getVolumeName(context, filepath));
        } else if (fileType == 2) {
            return MediaStore.Video.Media.getContentUri(getVolumeName(context, filepath));
        } else {
            String volumeName = getVolumeName(context, filepath);
            if (fileType != 4) {
                return MediaStore.Files.getContentUri(volumeName);
            } else {
                return MediaStore.Images.Media.getContentUri(volumeName);
            }
        }
    }

    /**
     * 获取挂载卷名称
     */
    public static String getVolumeName(Context context, String filepath) {
        String externalName = null;
        String internalName = null;
        Set<String> names = MediaStore.getExternalVolumeNames(context);
        // A name containing primary becomes externalName and every other name overwrites
        // internalName, so with several non-primary volumes the last one wins.
        for (String name : names) {
            if (name.contains("primary")) externalName = name;
            else internalName = name;
        }
        // Paths on the SD card get the non-primary name and all others get the primary one; either
        // name may be null if no matching volume was listed.
        return StoragePaths.isInSdCard(context, filepath) ? internalName : externalName;
    }

    /**
     * 更新音/视频属性
     */
    public static boolean updateMediaFile(Context context, Uri uri, String mimeType, String audioName) {
        int data = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileNameUtils.getFileName(audioName));
            if (!TextUtils.isEmpty(mimeType)) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            // The MIME type is changed only when a non-empty one is given.
            data = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with the other updates, an existing file at audioName counts as success even if no
        // row changed.
        return data > 0 || new File(audioName).exists();
    }
}
