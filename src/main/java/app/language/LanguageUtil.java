/*
 * Chooses the app language and writes it into an activity's resources before recreating the
 * activity.
 */
package app.language;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

import app.media.VideoPreferences;

/** The UI language: English when the "English" switch is on, the device language otherwise. */
public class LanguageUtil {

    public static Locale getLocale() {
        // Reads the system resources rather than the app's, because applyLanguage overrides the
        // app's locale. Turning the English switch off therefore returns the real device language.
        return VideoPreferences.getInstance().isUseEnglishLanguage() ? Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** Puts the activity's resources in the chosen language and recreates it to show them. */
    public static void applyLanguage(Activity activity) {
        Locale locale = getLocale();
        // Sets the JVM default as well, so that formatting through Locale.getDefault follows the
        // chosen language.
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        // Works on a copy, so the live configuration changes only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The activity's own Resources object is separate from the application's and gets the same
        // locale; otherwise its strings would stay in the old language.
        Resources own = activity.getResources();
        Configuration ownConfiguration = new Configuration(own.getConfiguration());
        ownConfiguration.setLocales(new LocaleList(locale));
        own.updateConfiguration(ownConfiguration, own.getDisplayMetrics());
        activity.recreate();
    }
}
