// Stands in for the ad SDK's privacy-options dialog (options, not served). The SDK shows it only where its consent
// service asks for privacy options; without that service none are asked for, so nothing shows.
package options;

import android.app.Activity;

public final class OptionDialog {

    private OptionDialog() {
    }

    public static void show(Activity activity, OptionDialogParams params) {
    }
}
