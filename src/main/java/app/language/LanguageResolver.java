/*
 * Turns track language codes into language names in the first locale of the device configuration.
 */
package app.language;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/** Names for the language codes of media tracks (ISO 639-1 or 639-2, "und" for unknown). */
public class LanguageResolver {
    private final Locale locale;

    private LanguageResolver(Locale locale) {
        this.locale = locale;
    }

    public static LanguageResolver get(Context context) {
        return new LanguageResolver(context.getResources().getConfiguration().getLocales().get(0));
    }

    /** The language's name in the UI language, or null when the code names no language. */
    public String getDisplayName(String code) {
        // Empty codes and "und" are treated as having no language name.
        if (TextUtils.isEmpty(code) || "und".equalsIgnoreCase(code)) {
            return null;
        }
        Locale language = new Locale(code);
        String name = language.getDisplayLanguage(locale);
        // getDisplayLanguage returns the code itself when it knows no name, so that case also
        // gives null. For example, "de" under an English UI gives "German".
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(code) ? null : name;
    }
}
