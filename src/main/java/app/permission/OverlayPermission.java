/*
 * Two-step overlay permission flow: requestPermission shows the tip and opens the system settings,
 * remembering the request code. checkPermission, called once the screen is back, answers only a
 * matching code and only once.
 */
package app.permission;

import android.app.Activity;

import app.media.OverlayPermissionHelper;
import util.ToastUtil;

/**
 * Asks for the draw-over-apps permission in the settings and reports the answer when the asking
 * screen is back.
 */
public class OverlayPermission {
    /**
     * -1 means no request is waiting; set only when the settings screen actually opened.
     */
    private static int pendingRequestCode = -1;

    public static void requestPermission(Activity activity, String tip, int requestCode) {
        ToastUtil.show(activity, tip);
        if (OverlayPermissionHelper.openOverlayPermissionSettings(activity)) {
            pendingRequestCode = requestCode;
        }
    }

    /**
     * After requestPermission with the same code, tells the callback whether it was granted.
     */
    public static void checkPermission(Activity activity, int requestCode, OverlayPermissionCallback callback) {
        if (pendingRequestCode != requestCode) {
            return;
        }
        // Cleared before the callback so a second return to the screen reports nothing.
        pendingRequestCode = -1;
        callback.onResult(OverlayPermissionHelper.checkOverlayPermission(activity));
    }
}
