/*
 * Singleton entry for permission checks. It offers a static test of runtime permissions and a
 * type-based check and request for notifications and pinned shortcuts. Any type other than
 * notification is handled as the shortcut type.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import h9.PermissionResult;
import media.video.hdplayer.videoplayer.R;

/**
 * Checks runtime permissions, and the special ones by type: 16 pinning shortcuts to the home
 * screen, 32 posting notifications.
 */
public class PermissionChecker {
    public static final int TYPE_SHORTCUT = 16;
    public static final int TYPE_NOTIFICATION = 32;
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Returns false on the first permission not granted; an empty list yields true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionResult check(Context context, int type) {
        if (type == TYPE_NOTIFICATION) {
            boolean granted = NotificationManagerCompat.from(context).areNotificationsEnabled();
            // The third value is 0 when granted and 1 otherwise. The label is the notification
            // permission text.
            return new PermissionResult(type, granted ? PermissionResult.STATE_GRANTED : PermissionResult.STATE_DENIED,
                    granted ? 0 : 1, context.getString(R.string.video_permission_notification));
        }
        // Whether a launcher lets shortcuts be pinned cannot be read, only whether it supports them.
        boolean supported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        // A supporting launcher counts as granted; otherwise the state is unknown rather than
        // denied.
        return new PermissionResult(type, supported ? PermissionResult.STATE_GRANTED : PermissionResult.STATE_UNKNOWN,
                0, context.getString(R.string.app_name));
    }

    public void request(Activity activity, PermissionResult result) {
        if (result.getType() == TYPE_NOTIFICATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, notifications are a runtime permission, asked with the type 32 as
            // the request code. Older versions and shortcuts go to the settings screen.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, result.getType());
        } else {
            openPermissionSettings(activity, result);
        }
    }

    public void openPermissionSettings(Activity activity, PermissionResult result) {
        Intent intent;
        if (result.getType() == TYPE_NOTIFICATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later have a per-app notification settings screen; earlier versions
            // open the app details page instead.
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            // A device without a matching settings screen throws here, and the request then ends
            // quietly.
            activity.startActivity(intent);
        } catch (Exception ignored) {
            // No settings screen to open.
        }
    }
}
