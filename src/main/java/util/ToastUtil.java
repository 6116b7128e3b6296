/*
 * Shows a toast from any thread. The overloads resolve the text and default to a short duration,
 * then the last one builds the toast on the main thread.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // The application context is used, so the toast keeps no reference to the calling screen.
        final Context appContext = context.getApplicationContext();
        // On a thread with no Looper, myLooper() is null and so not the main looper, and the toast
        // is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }
}
