// Stands in for com.lb.library.permission.SettingsDialog (maker's library, not served): explains a denied
// permission and opens the app's system settings, reporting back through onActivityResult(requestCode).
package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import db.AlertDialogBuilder;
import media.video.hdplayer.videoplayer.R;

public class SettingsDialog {
    protected final Activity activity;
    protected final AlertDialogBuilder.AlertDialogParams params;
    private final int requestCode;

    protected SettingsDialog(Activity activity, AlertDialogBuilder.AlertDialogParams params, int requestCode) {
        this.activity = activity;
        this.params = params;
        this.requestCode = requestCode;
    }

    public void show() {
        if (params.positiveText == null) {
            params.positiveText = activity.getString(R.string.permission_open);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(R.string.cancel);
        }
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        };
        AlertDialogBuilder.show(activity, params);
    }

    public static class Builder {
        protected final Activity activity;
        protected AlertDialogBuilder.AlertDialogParams params;
        protected int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParams(AlertDialogBuilder.AlertDialogParams params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(activity, params, requestCode);
        }
    }
}
