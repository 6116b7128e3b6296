/*
 * Requests runtime permissions. When the system says any of them needs a rationale and the request
 * carries dialog params, a non-cancelable explanation dialog is shown first. Its positive button
 * makes the real request, and its negative button reports every permission as denied to the
 * activity's result handler, so callers handle one path either way.
 */
package permissions;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import db.AlertDialogBuilder;
import media.video.hdplayer.videoplayer.R;

public class PermissionManager {

    /**
     * Asks for the permissions. When the user has denied them before, the request's dialog
     * explains why first; cancelling it reports them denied to the activity.
     */
    public static void request(final PermissionRequest request) {
        boolean explain = false;
        for (String permission : request.permissions) {
            // One permission needing a rationale is enough to show the dialog.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission);
        }
        if (!explain || request.params == null) {
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
            return;
        }
        AlertDialogBuilder.AlertDialogParams params = request.params;
        // Defaults fill only empty texts, and they are written into the caller's params object.
        if (TextUtils.isEmpty(params.title)) {
            params.title = request.activity.getString(R.string.permission_title);
        }
        if (TextUtils.isEmpty(params.positiveText)) {
            params.positiveText = request.activity.getString(R.string.grant_permission);
        }
        if (TextUtils.isEmpty(params.negativeText)) {
            params.negativeText = request.activity.getString(R.string.cancel);
        }
        // Non-cancelable, so the dialog ends only through a button and the activity always
        // receives a result.
        params.cancelable = false;
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
        };
        params.negativeListener = (dialog, which) -> {
            dialog.dismiss();
            int[] results = new int[request.permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // Calls the activity's handler directly with the same request code, as if the system
            // had denied everything.
            request.activity.onRequestPermissionsResult(request.requestCode, request.permissions, results);
        };
        AlertDialogBuilder.show(request.activity, params);
    }
}
