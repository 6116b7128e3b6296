// Stands in for com.lb.library.AndroidUtil, the maker's utility library (not served): starting and ending Activities.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
