/*
 * Builds colours and state-based colour and drawable lists for views. ColorStateList and
 * StateListDrawable use the first entry whose states all match, so each builder lists the specific
 * states first and the empty default set last.
 */
package app.media.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class ColorUtil {
    /**
     * An empty state set matches any state, which is why it must come last in each list.
     */
    public static final int[] STATE_DEFAULT = {};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    /**
     * A negative attribute id means the state must be absent.
     */
    public static final int[] STATE_UNSELECTED = {-android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_FOCUSED = {android.R.attr.state_focused};

    /**
     * Clamps alpha to 0..1, keeps the RGB bits and replaces the alpha byte; for example color
     * 0xFF112233 with alpha 0.5 gives 127, so 0x7F112233.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0.0F) {
            alpha = 0.0F;
        }
        return color & 16777215 | (int) ((alpha > 1.0F ? 1.0F : alpha) * 255.0F) << 24;
    }

    /**
     * True only when every channel is at least 204; 0xDDDDDD passes, 0xFFFF00 fails on blue; alpha
     * is ignored.
     */
    public static boolean isLightColor(int color) {
        return Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }

    /**
     * normalColor, and selectedColor while pressed, selected, checked or focused.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_DEFAULT},
                new int[]{selectedColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * As the two-colour list, and disabledColor while disabled.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        // Disabled comes first, so a disabled view that is also selected shows disabledColor;
        // focused has no entry here, so a focused view gets normalColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{disabledColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createEnabledColors(int enabledColor, int disabledColor) {
        // Disabled is listed first so it wins over the catch-all default.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabledColor, enabledColor});
    }

    /**
     * normal, selected while pressed, selected or checked, and disabled (when not null) while
     * disabled.
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // With disabled null there is no disabled entry, and a disabled view uses whichever later
        // entry matches.
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        drawable.addState(STATE_PRESSED, selected);
        drawable.addState(STATE_SELECTED, selected);
        drawable.addState(STATE_CHECKED, selected);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /**
     * The first drawable normally, the second while selected.
     */
    public static Drawable createStateDrawable(Context context, int[] resIds) {
        StateListDrawable drawable = new StateListDrawable();
        // resIds needs at least two entries; the selected entry is added first so it wins over the
        // default.
        drawable.addState(STATE_SELECTED, AppCompatResources.getDrawable(context, resIds[1]));
        drawable.addState(STATE_DEFAULT, AppCompatResources.getDrawable(context, resIds[0]));
        return drawable;
    }

    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Disabled is listed first so it wins over the catch-all default.
        drawable.addState(STATE_DISABLED, disabled);
        drawable.addState(STATE_DEFAULT, enabled);
        return drawable;
    }
}
