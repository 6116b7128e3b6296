/*
 * Keeps the last toast and cancels it before making a new one, so repeated calls replace the
 * message instead of queueing.
 */
package desklyric;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that is shown again in place instead of being queued behind the last one.
 */
public class ToastMessage {
    private final Context context;
    private Toast toast;

    public ToastMessage(Context context) {
        // Holding the application context means the toast holder never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public void show(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
