/*
 * Builds the full language list from the JDK's ISO codes, and reads and writes the user's choice
 * through VideoPreferences as one comma-joined string.
 */
package language;

import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.media.VideoPreferences;

/**
 * The languages subtitles can be searched in, and the ones the user picked (stored as comma
 * separated ISO 639-1 codes; the device language until the user picks).
 */
public class LanguageStore {

    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : Locale.getISOLanguages()) {
            languages.add(new Language(code));
        }
        // Sorted by display name, ignoring case, rather than by code.
        Collections.sort(languages, (a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()));
        return languages;
    }

    public static List<Language> getSelectedLanguages() {
        String stored = VideoPreferences.getInstance().getSubtitleLanguage();
        List<Language> languages = new ArrayList<>();
        // A null or empty preference yields one entry, the device default language, while "en,fr"
        // yields two.
        for (String code : TextUtils.isEmpty(stored) ? new String[]{Locale.getDefault().getLanguage()} : stored.split(",")) {
            languages.add(new Language(code));
        }
        return languages;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.getCode());
        }
        // An empty list is stored as an empty string, which getSelectedLanguages reads back as the
        // device language.
        VideoPreferences.getInstance().setSubtitleLanguage(TextUtils.join(",", codes));
    }
}
