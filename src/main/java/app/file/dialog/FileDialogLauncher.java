/*
 * Implements the launcher by forwarding each call unchanged to the static show and start entry
 * points of DialogProgress and ActivityAccredit, adding no state or checks of its own.
 */
package app.file.dialog;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public class FileDialogLauncher implements DialogLauncher {

    @Override
    public void showProgressDialog(Context context, int i, int i1, int i2, OperationParam param) {
        DialogProgress.show(context, i, i1, i2, param);
    }

    @Override
    public void showAccreditDialog(Context context, int i, OperationParam param) {
        ActivityAccredit.start(context, i, param);
    }
}
