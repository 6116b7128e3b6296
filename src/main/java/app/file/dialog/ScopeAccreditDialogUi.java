/*
 * Contract for the scope-accredit dialog view: building it with positive and negative callbacks,
 * styling its window, and resizing it with an immediate flag.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

public interface ScopeAccreditDialogUi {

    View createView(ActivityScopeAccredit dialog, Runnable positive, Runnable negative);

    void setupWindow(ActivityScopeAccredit dialog, OperationParam param);

    void updateLayoutWidth(ActivityScopeAccredit dialog, boolean immediate);
}
