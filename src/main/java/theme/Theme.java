/*
 * Derives every colour of one skin from two inputs, a dark flag and an accent colour, through many
 * getters that alias a few base values, grouped under the section comments. Only the accent can
 * change after construction, and the constructor colour stays readable as the default. Equality
 * and the hash use the id and the current accent.
 */
package theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The colours of one skin: an accent colour over a light or a dark (night) background. Each getter
 * gives the colour of one kind of view part; light and dark variants follow {@link #isDark()}.
 */
public class Theme {
    private final int id;
    private final int defaultColor;
    private final boolean dark;
    /**
     * Starts as the constructor colour; setAccentColor changes it, while defaultColor keeps the
     * original.
     */
    private int accentColor;

    public Theme(int id, int color, boolean dark) {
        this.id = id;
        this.defaultColor = color;
        this.accentColor = color;
        this.dark = dark;
    }

    public int getId() {
        return id;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    // ---- light or dark ----

    public boolean isDark() {
        return dark;
    }

    public boolean isDarkTheme() {
        return dark;
    }

    public boolean isDarkMode() {
        return dark;
    }

    public boolean isNightMode() {
        return dark;
    }

    public boolean isNightTheme() {
        return dark;
    }

    /**
     * True on dark skins, where icons must be light to show.
     */
    public boolean isLightIcon() {
        return dark;
    }

    public boolean isLight() {
        return !dark;
    }

    public boolean isLightTheme() {
        return !dark;
    }

    public boolean isLightMode() {
        return !dark;
    }

    public boolean isLightBackground() {
        return !dark;
    }

    /**
     * Dark text belongs on the light background, hence the negation.
     */
    public boolean useDarkText() {
        return !dark;
    }

    public boolean isDarkTitle() {
        return !dark;
    }

    /**
     * Id 0 marks the default skin, whatever its accent or darkness.
     */
    public boolean isDefaultTheme() {
        return id == 0;
    }

    /** 0 for a light skin, 1 for a dark one. */
    public int getStyle() {
        return dark ? 1 : 0;
    }

    // ---- accent ----

    public int getThemeColor() {
        return accentColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getPrimaryColor() {
        return accentColor;
    }

    public int getColor() {
        return accentColor;
    }

    public int getHighlightColor() {
        return accentColor;
    }

    public int getSelectedTextColor() {
        return accentColor;
    }

    public int getWaveColor() {
        return accentColor;
    }

    public int getFirstColor() {
        return accentColor;
    }

    public int getDefaultThemeColor() {
        return defaultColor;
    }

    // ---- bars and surfaces ----

    public int getTitleBarColor() {
        // A light skin paints its title bar with the accent, so toolbar titles on it need a
        // contrasting colour; a dark skin uses a fixed opaque colour instead.
        return dark ? 0xFF1F1F26 : accentColor;
    }

    public int getToolbarColor() {
        return getTitleBarColor();
    }

    public int getThemeMode() {
        return getTitleBarColor();
    }

    public int getBottomColor() {
        return dark ? 0xFF26262E : 0xFFF5F5F7;
    }

    public int getPopupColor() {
        return dark ? 0xFF2C2C35 : 0xFFFFFFFF;
    }

    public int getWindowColor() {
        return dark ? 0xFF15151A : 0xFFFFFFFF;
    }

    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(getWindowColor());
    }

    /** True while the skin has no background picture. */
    public boolean isPlainBackground() {
        return true;
    }

    /**
     * Translucent overlays, white on dark and black on light, so the same value tints any surface
     * beneath it.
     */
    public int getBackgroundColor() {
        return dark ? 0x1AFFFFFF : 0x0D000000;
    }

    public int getButtonColor() {
        return dark ? 0x1AFFFFFF : 0x0D000000;
    }

    public int getSecondaryColor() {
        return dark ? 0x33FFFFFF : 0x33000000;
    }

    public int getSecondColor() {
        return getSecondaryColor();
    }

    public int getBorderColor() {
        return getSecondaryColor();
    }

    /** Colour that stands out on the accent colour. */
    public int getContrastColor() {
        // On a light skin the title bar is the accent, so white stands out there; on a dark skin
        // the accent itself stands out against the dark surfaces.
        return dark ? accentColor : 0xFFFFFFFF;
    }

    // ---- text and icons ----

    public int getTextColor() {
        // Opaque white on dark skins, and black with reduced alpha on light ones.
        return dark ? 0xFFFFFFFF : 0xDE000000;
    }

    public int getPrimaryTextColor() {
        return getTextColor();
    }

    public int getItemTextColor() {
        return getTextColor();
    }

    public int getDialogTextColor() {
        return getTextColor();
    }

    public int getDialogItemTextColor() {
        return getTextColor();
    }

    public int getButtonTextColor() {
        return getTextColor();
    }

    public int getSecondaryTextColor() {
        return dark ? 0x99FFFFFF : 0x8A000000;
    }

    public int getSubtitleTextColor() {
        return getSecondaryTextColor();
    }

    public int getContentColor() {
        return getSecondaryTextColor();
    }

    public int getUnselectedColor() {
        return getSecondaryTextColor();
    }

    public int getNormalColor() {
        return getSecondaryTextColor();
    }

    public int getExtraColor() {
        return getSecondaryTextColor();
    }

    /**
     * Weaker than the secondary text colour on both skins; the hint and disabled states share it.
     */
    public int getTertiaryColor() {
        return dark ? 0x66FFFFFF : 0x61000000;
    }

    public int getHintColor() {
        return getTertiaryColor();
    }

    public int getDisabledColor() {
        return getTertiaryColor();
    }

    public int getIconColor() {
        return dark ? 0xFFFFFFFF : 0xFF666666;
    }

    // ---- pressed states ----

    public int getPressedColor() {
        // Translucent overlay drawn over a pressed or selected item; every pressed-state alias
        // below returns it.
        return dark ? 0x33FFFFFF : 0x1A000000;
    }

    public int getRippleColor() {
        return getPressedColor();
    }

    public int getSelectorColor() {
        return getPressedColor();
    }

    public int getControlColor() {
        return getPressedColor();
    }

    public int getButtonPressedColor() {
        return getPressedColor();
    }

    public int getDialogItemPressedColor() {
        return getPressedColor();
    }

    @Override
    public boolean equals(Object o) {
        // Only the id and the current accent count, and dark and defaultColor are ignored, so two
        // skins with the same id and accent but different darkness are equal.
        return o instanceof Theme && ((Theme) o).id == id && ((Theme) o).accentColor == accentColor;
    }

    @Override
    public int hashCode() {
        // Depends on the mutable accent, so a Theme used as a hash key must not have
        // setAccentColor called while stored; for example, id 1 with accent 5 hashes to 36.
        return id * 31 + accentColor;
    }
}
