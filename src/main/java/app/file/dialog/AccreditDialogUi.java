/*
 * Contract for building the accredit dialog's content view, wiring its two button callbacks, and
 * adjusting its window and width.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public interface AccreditDialogUi {

    View createView(ActivityAccredit dialog, Runnable positive, Runnable negative);

    void setupWindow(ActivityAccredit dialog, OperationParam param);

    void updateLayoutWidth(ActivityAccredit dialog, boolean immediate);
}
