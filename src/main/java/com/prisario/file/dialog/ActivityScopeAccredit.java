/*
 * Shows the same access dialog but reports the outcome to the calling activity rather than to a
 * waiting operation. show starts it for result under the caller's code, and the screen finishes
 * with RESULT_OK only when all-files access is held afterwards.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.ScopeAccreditDialogUi;
import app.file.dialog.ScopeAccreditDialogUiImpl;
import app.storage.MediaStoreUtils;

/**
 * Asks for access to all files for the caller, which gets RESULT_OK under its request code once
 * access is held, RESULT_CANCELED otherwise.
 */
public class ActivityScopeAccredit extends Activity {
    private final ScopeAccreditDialogUi ui = new ScopeAccreditDialogUiImpl();

    public static void show(Activity activity, int requestCode, OperationParam param) {
        Intent intent = new Intent(activity, ActivityScopeAccredit.class);
        intent.putExtra("param", param);
        // Needs an Activity rather than any Context, because a result has to come back to it.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperationParam param = (OperationParam) getIntent().getSerializableExtra("param");
        // Settings opens under a fixed request code of its own; the caller's code applies only to
        // this activity's own result.
        setContentView(ui.createView(this, () -> MediaStoreUtils.openAllFilesAccessSettings(this, 1), () -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        ui.setupWindow(this, param == null ? new OperationParam() : param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result leads here; the access state is checked directly, whatever
        // resultCode says.
        setResult(MediaStoreUtils.hasAllFilesAccess() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.updateLayoutWidth(this, true);
    }
}
