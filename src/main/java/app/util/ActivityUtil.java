/*
 * Static helpers on a Context. One starts an activity without throwing on the two common failures;
 * the others read layout direction and language from the configuration's locale.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

public class ActivityUtil {

    /**
     * Starts the activity; from a context that is no activity it opens a new task.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            // Android refuses a start from a non-activity context unless FLAG_ACTIVITY_NEW_TASK is
            // set. The flag is added to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e("ActivityUtil", "startActivity", e);
            return false;
        }
    }

    public static boolean isRtl(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Languages written without spaces between words.
     */
    public static boolean isNoSpaceLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Compares language codes only, so any region of zh, ja or th counts.
        return "zh".equals(language) || "ja".equals(language) || "th".equals(language);
    }
}
