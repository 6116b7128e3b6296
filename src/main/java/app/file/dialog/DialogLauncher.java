/*
 * Entry points that open the progress dialog or the accredit screen for a file operation.
 */
package app.file.dialog;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

public interface DialogLauncher {

    void showProgressDialog(Context context, int i, int i1, int i2, OperationParam param);

    void showAccreditDialog(Context context, int i, OperationParam param);
}
