/*
 * Shows the progress of a running file operation in a dialog-styled activity. Callers call show
 * repeatedly. The counts go to static fields and, if an instance is already on screen, straight to
 * its UI; otherwise a new activity is started, which picks up the latest counts in onCreate. The
 * cancel action stops the running operation through MediaOperation.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.prisario.file.entity.OperationParam;

import media.video.hdplayer.videoplayer.R;

import app.file.dialog.ProgressDialogUi;
import app.file.dialog.ProgressDialogUiImpl;
import app.media.IntentFactory;
import operation.MediaOperation;

/**
 * Progress of a running file operation. Cancel stops the operation; the screen closes by itself
 * once the count reaches the total.
 */
public class DialogProgress extends Activity {
    /**
     * The instance on screen, set in onCreate and cleared in onDestroy; it is null when none is
     * shown.
     */
    private static DialogProgress showing;
    private static int current;
    private static int total;

    private final ProgressDialogUi ui = new ProgressDialogUiImpl();

    /**
     * Opens the dialog, or updates the one already open. current and total both -1 close it.
     */
    public static void show(Context context, int titleRes, int current, int total, OperationParam param) {
        // Stored first, so an activity started here shows the newest counts when its onCreate
        // runs.
        DialogProgress.current = current;
        DialogProgress.total = total;
        if (showing != null) {
            showing.ui.updateProgress(showing, current, total);
        } else if (current >= 0 && current < total) {
            Intent intent = IntentFactory.createForActivity(context, DialogProgress.class);
            intent.putExtra("title", titleRes);
            intent.putExtra("param", param);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperationParam param = (OperationParam) getIntent().getSerializableExtra("param");
        if (param == null) {
            param = new OperationParam();
        }
        setContentView(ui.createView(this, param, this::finish, () -> {
            MediaOperation.cancelRunning();
            finish();
        }));
        // 0 means no title was passed, and the layout's own title is kept.
        int titleRes = getIntent().getIntExtra("title", 0);
        if (titleRes != 0) {
            ((TextView) findViewById(R.id.title)).setText(titleRes);
        }
        ui.setupWindow(this, param);
        ui.hideFooterButtons();
        showing = this;
        ui.updateProgress(this, current, total);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.updateLayoutWidth(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance registered meanwhile stays
        // reachable.
        if (showing == this) {
            showing = null;
        }
    }
}
