/*
 * Picks the media and storage permissions by Android version, checks them with PermissionChecker,
 * requests the audio set, and opens the system screens for all-files access or app details.
 * Android 13 and later use the split media permissions. Android 10 to 12 need only read access to
 * storage, and older versions also need write access. All-files access from Android 11 is checked
 * apart from runtime permissions.
 */
package app.media.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import permission.PermissionChecker;

/**
 * The storage and media permissions the player needs to list videos and music.
 */
public class PermissionHelper {
    /**
     * The request code that identifies the audio permission result.
     */
    public static final int REQUEST_AUDIO = 12308;

    public static String[] getRequiredPermissions() {
        // From Android 13, video and audio are granted separately and both are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10, read access alone is asked for.
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionChecker.hasPermissions(context, getRequiredPermissions());
    }

    private static String[] getAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }
        // Before Android 13 there is no separate audio permission, so the storage set is used.
        return getRequiredPermissions();
    }

    public static boolean hasAudioPermission(Context context) {
        return PermissionChecker.hasPermissions(context, getAudioPermissions());
    }

    public static void requestAudioPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, getAudioPermissions(), REQUEST_AUDIO);
    }

    /**
     * From Android 11 on, whether the app may manage all files; before, the storage permission.
     */
    public static boolean isAllFilesAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 this ignores runtime permissions and checks only the all-files
            // grant.
            return Environment.isExternalStorageManager();
        }
        return hasStoragePermission(context);
    }

    /**
     * Opens the screen that grants all-files access; the result comes back with requestCode.
     */
    public static void request(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens this app's own all-files access page.
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            // Before Android 11 there is no such page, so the app details screen opens instead.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // When the page cannot open, the plain app settings are tried, and no result comes
            // back with the request code.
            openAppSettings(activity);
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
            // No settings screen to open.
        }
    }
}
