/*
 * Checks and requests runtime permissions by type, falling back to a guide dialog once the system
 * would no longer show its own request. A per-type flag in private SharedPreferences records that
 * the system dialog has been asked for, which is how a permanent denial is told apart from a first
 * request.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

import app.media.util.PermissionHelper;
import permission.BasePermissionGuideDialog;
import permission.PermissionChecker;

/**
 * Permissions by type; type 2 is the storage and media permissions.
 */
public class PermissionUtil {
    public static final int TYPE_STORAGE = 2;
    private static final String PREFS = "permission_util";

    private static String[] getPermissions(int type) {
        return PermissionHelper.getRequiredPermissions();
    }

    public static boolean checkAndroidPermission(Context context, int type) {
        return PermissionChecker.hasPermissions(context, getPermissions(type));
    }

    /**
     * The tip shows while the permissions are missing.
     */
    public static boolean shouldShowTip(Activity activity, int type) {
        return !checkAndroidPermission(activity, type);
    }

    /**
     * Asks for the permissions; when they were denied for good, shows the guide, whose open
     * button leads to the app's settings.
     */
    public static void requestPermissions(Activity activity, int requestCode, int type, BasePermissionGuideDialog guide) {
        String[] permissions = getPermissions(type);
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Whether the system dialog was requested for this type before; written just before each
        // request.
        boolean askedBefore = prefs.getBoolean("asked_" + type, false);
        boolean rationale = false;
        // If any permission still allows a rationale, the user has not denied for good, so the
        // system dialog can still appear.
        for (String permission : permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Asked before with no rationale means the system would refuse without showing anything,
        // so the guide opens the app settings instead. With no guide the request is made anyway.
        if (askedBefore && !rationale && guide != null) {
            guide.show(activity, () -> PermissionHelper.openAppSettings(activity));
            return;
        }
        prefs.edit().putBoolean("asked_" + type, true).apply();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
