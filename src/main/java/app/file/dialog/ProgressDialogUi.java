/*
 * Contract for the file-progress dialog view: building it with two actions, window setup, width
 * updates, progress reporting, and switching between the progress and button panels.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public interface ProgressDialogUi {

    View createView(DialogProgress dialog, OperationParam param, Runnable action1, Runnable action2);

    void setupWindow(DialogProgress dialog, OperationParam param);

    void updateLayoutWidth(DialogProgress dialog, boolean compact);

    void updateProgress(DialogProgress dialog, int current, int total);

    void showFooterButtons();

    void hideFooterButtons();
}
