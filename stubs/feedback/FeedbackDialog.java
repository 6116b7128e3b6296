// Stands in for the maker's rate-us dialog (feedback, not served), which sends the user to the store page. There is
// no store here: it asks, and the callback hears whether the user agreed.
package feedback;

import android.app.Activity;
import android.app.AlertDialog;

import adconfig.DialogStyle;

public final class FeedbackDialog {

    private FeedbackDialog() {
    }

    public static void show(Activity activity, DialogStyle style, boolean showFeedback, boolean force, Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(false, false))
                .show();
    }

    public interface Callback {
        void onResult(boolean rated, boolean feedback);
    }
}
