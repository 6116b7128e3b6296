/*
 * A lazily built singleton holding thirteen skins and the one in use, restored from the
 * "theme_preference" store when it is built. saveTheme changes and stores the choice, while
 * applyAccentColor and setNightMode only pass a skin to ThemeManager. Day skin choices are also
 * stored as day_theme_id, so setNightMode can return to them.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;
import util.AppHolder;

/**
 * The skins on offer and the stored choice: which skin, the accent colour the user picked for it,
 * and the day skin to go back to when night mode ends. Entry 1 is the night skin.
 */
public class AccentColorCallback {
    /**
     * Opaque ARGB colours; the first is shared by the default day skin and the night skin.
     */
    public static final int[] accentColors = {
            0xFF3D7DFF, 0xFF00B4FF, 0xFF00C4A7, 0xFF2DBE60, 0xFF8BC34A, 0xFFFFB300,
            0xFFFF8A00, 0xFFFF5B39, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7
    };
    private static final int NIGHT_ID = 1;
    private static AccentColorCallback instance;

    private final List<ColorTheme> themes = new ArrayList<>();
    private final SharedPreferences preferences;
    private ColorTheme current;

    public static synchronized AccentColorCallback getInstance() {
        if (instance == null) {
            instance = new AccentColorCallback();
        }
        return instance;
    }

    private AccentColorCallback() {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences("theme_preference", Context.MODE_PRIVATE);
        themes.add(new ColorTheme(0, accentColors[0], false));
        themes.add(new ColorTheme(NIGHT_ID, accentColors[0], true));
        // Ids 2..12 take colours 1..11, so a day skin's id above 1 is its colour index plus one.
        for (int i = 1; i < accentColors.length; i++) {
            themes.add(new ColorTheme(i + 1, accentColors[i], false));
        }
        // An unknown stored id falls back to the first skin.
        current = find(preferences.getInt("theme_id", 0));
        current.setAccentColor(preferences.getInt("accent_color", current.getDefaultThemeColor()));
    }

    private ColorTheme find(int id) {
        for (ColorTheme theme : themes) {
            if (theme.getId() == id) {
                return theme;
            }
        }
        // Falls back to the default skin, id 0.
        return themes.get(0);
    }

    public List<ColorTheme> getThemes() {
        // Returns the backing list itself, not a copy.
        return themes;
    }

    public Theme getCurrentTheme() {
        return current;
    }

    /** Makes the theme current and stores it; the accent colour starts from the theme's own. */
    public void saveTheme(Theme theme) {
        // Resets the outgoing skin's accent to its own default, so a custom colour does not stay
        // on it.
        if (current != theme) {
            current.setAccentColor(current.getDefaultThemeColor());
        }
        current = find(theme.getId());
        current.setAccentColor(theme.getThemeColor());
        SharedPreferences.Editor editor = preferences.edit().putInt("theme_id", current.getId()).putInt("accent_color", current.getThemeColor());
        if (!current.isNightMode()) {
            editor.putInt("day_theme_id", current.getId());
        }
        editor.apply();
    }

    /**
     * The colour is not written to preferences here.
     */
    public void applyAccentColor(int color) {
        current.setAccentColor(color);
        ThemeManager.getInstance().setCurrentTheme(current);
    }

    /** Switches to the night skin, or back to the last day skin. */
    public void setNightMode(boolean night) {
        if (night != current.isNightMode()) {
            // Only ThemeManager is told; current and the stored choice are unchanged. With
            // day_theme_id 5, the skin passed is the one using accentColors[4].
            ThemeManager.getInstance().setCurrentTheme(find(night ? NIGHT_ID : preferences.getInt("day_theme_id", 0)));
        }
    }
}
