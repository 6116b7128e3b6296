/*
 * Extends Theme with drawables for pickers and dialogs. Each call builds a new drawable from the
 * skin's colours or from a fixed colour.
 */
package app.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import theme.Theme;

/** A skin of the theme pickers, with the drawables that show it. */
public class ColorTheme extends Theme {

    public ColorTheme(int id, int color, boolean dark) {
        super(id, color, dark);
    }

    /** A square swatch of the skin's bar colour, {@code size} pixels wide. */
    public Drawable getPreviewDrawable(float size) {
        // Corners are an eighth of the side, so 64 px gives 8 px.
        GradientDrawable drawable = createThemedCornerDrawable(size / 8f);
        // Sets the intrinsic size the swatch reports to layouts.
        drawable.setSize((int) size, (int) size);
        return drawable;
    }

    public GradientDrawable createThemedCornerDrawable(float radius) {
        return corner(radius, getTitleBarColor());
    }

    public GradientDrawable createDarkCornerDrawable(float radius) {
        return corner(radius, 0xFF1F1F26);
    }

    /**
     * Returns a new drawable per call, so changing one leaves the others as they were.
     */
    private static GradientDrawable corner(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** Colour of the check mark drawn over the swatch. */
    public int getTintColor() {
        // Returns Theme's contrast colour for this skin.
        return getContrastColor();
    }

    public Drawable getDarkDialogBackground() {
        return new ColorDrawable(0xFF2C2C35);
    }

    public Drawable getLightDialogBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }
}
