// Stands in for com.lb.library.permission.PermissionDialog (maker's library, not served): like SettingsDialog,
// for a permission the screen cannot go on without, so declining closes the screen.
package com.lb.library.permission;

import android.app.Activity;

import db.AlertDialogBuilder;

public class PermissionDialog extends SettingsDialog {

    private PermissionDialog(Activity activity, AlertDialogBuilder.AlertDialogParams params, int requestCode) {
        super(activity, params, requestCode);
    }

    @Override
    public void show() {
        params.cancelable = false;
        params.negativeListener = (dialog, which) -> {
            dialog.dismiss();
            activity.finish();
        };
        super.show();
    }

    public static class Builder extends SettingsDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }

        @Override
        public PermissionDialog build() {
            return new PermissionDialog(activity, params, requestCode);
        }
    }
}
