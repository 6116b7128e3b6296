/*
 * Shows a confirm dialog asking for all-files access while a file operation waits. Confirm opens
 * the system setting under the request code given to start. The dismiss action and the back key
 * cancel the waiting operation through MediaOperation. When the setting screen returns with that
 * code, access is checked again, the operation is resumed or cancelled, and the screen closes.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.AccreditDialogUi;
import app.file.dialog.AccreditDialogUiImpl;
import app.storage.MediaStoreUtils;
import app.media.IntentFactory;
import operation.MediaOperation;

/**
 * Asks for access to all files before a file operation runs. Confirm opens the system setting;
 * once access is held the waiting operation goes on, otherwise it is cancelled.
 */
public class ActivityAccredit extends Activity {
    private final AccreditDialogUi ui = new AccreditDialogUiImpl();
    /**
     * Request code passed to the settings screen and kept so that onActivityResult reacts only to
     * that result; it is 0 when the extra is missing.
     */
    private int requestCode;

    public static void start(Context context, int requestCode, OperationParam param) {
        Intent intent = IntentFactory.createForActivity(context, ActivityAccredit.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        OperationParam param = (OperationParam) getIntent().getSerializableExtra("param");
        // The first callback opens the settings. The second cancels the waiting operation and
        // closes, so the operation is not left pending after a dismiss.
        setContentView(ui.createView(this, () -> MediaStoreUtils.openAllFilesAccessSettings(this, requestCode), () -> {
            MediaOperation.cancelAwaiting();
            finish();
        }));
        ui.setupWindow(this, param == null ? new OperationParam() : param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // The outcome rests on the access check alone; resultCode is never consulted.
            if (MediaStoreUtils.hasAllFilesAccess()) {
                MediaOperation.resumeAwaiting();
            } else {
                MediaOperation.cancelAwaiting();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also cancels, so the operation waiting behind this screen is not left pending.
        MediaOperation.cancelAwaiting();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.updateLayoutWidth(this, true);
    }
}
