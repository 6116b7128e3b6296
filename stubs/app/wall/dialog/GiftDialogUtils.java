// Stands in for the cross-promotion wall's gift dialog (app.wall.dialog, not served): shows nothing, so the
// action waiting behind the dialog goes on at once.
package app.wall.dialog;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

public final class GiftDialogUtils {

    private GiftDialogUtils() {
    }

    public static void showGiftDialog(Activity activity, GiftEntity gift, Runnable afterDialog) {
        if (afterDialog != null) {
            afterDialog.run();
        }
    }
}
