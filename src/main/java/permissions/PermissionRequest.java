/*
 * Immutable permission request built through its Builder and read by PermissionManager. It holds
 * the activity, the request code the result comes back with, the permissions and optional
 * rationale dialog params.
 */
package permissions;

import android.app.Activity;

import db.AlertDialogBuilder;

/**
 * A runtime permission request: the permissions, the request code the result comes back with, and
 * the dialog that explains it when the user has denied it before.
 */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    /**
     * Null means the request goes straight to the system with no explanation dialog.
     */
    final AlertDialogBuilder.AlertDialogParams params;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // The array is stored as given and not copied.
        this.permissions = builder.permissions;
        this.params = builder.params;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private AlertDialogBuilder.AlertDialogParams params;

        /**
         * The activity, code and permissions are required; params are the only optional part.
         */
        public Builder(Activity activity, int requestCode, String[] permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setParams(AlertDialogBuilder.AlertDialogParams params) {
            this.params = params;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
