/*
 * Applies the current theme's toolbar styling to the given view through ThemeManager.
 */
package app.media;

import android.view.View;

import theme.ThemeManager;

/** Paints a screen's toolbar in the current skin's bar colours. */
public class ToolbarThemer {

    public static void apply(View toolbar) {
        ThemeManager.getInstance().applyTheme(toolbar, null, "toolbar");
    }
}
