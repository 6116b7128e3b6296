/*
 * Immutable event carrying the chosen languages list as passed in; it is not copied, so later
 * changes to that list show through.
 */
package event;

import com.lb.country.Language;

import java.util.List;

/** The subtitle languages the user picked for the online search. */
public class SubtitleLanguagesEvent {
    private final List<Language> languages;

    public SubtitleLanguagesEvent(List<Language> languages) {
        this.languages = languages;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
