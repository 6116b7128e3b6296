/*
 * Builds drawables in code: rounded rectangles, state selectors and progress layers. The selectors
 * share createStates, which maps pressed, selected and checked to one active drawable and every
 * other state to the normal one. The progress drawable carries the layer ids that ProgressBar
 * looks up.
 */
package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtil {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The createRoundRect shape plus an outline of strokeWidth px in strokeColor.
     */
    public static GradientDrawable createStrokeRect(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = createRoundRect(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable createSelector(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor, 0f);
    }

    /**
     * normalColor filled; pressed or selected, pressedColor is laid over it.
     */
    public static Drawable createSelector(int normalColor, int pressedColor, float radius) {
        // pressedColor is drawn on top of a normalColor layer, so a translucent pressedColor tints
        // the normal fill instead of replacing it.
        Drawable pressed = new LayerDrawable(new Drawable[]{createRoundRect(radius, normalColor), createRoundRect(radius, pressedColor)});
        return createStates(pressed, createRoundRect(radius, normalColor));
    }

    /**
     * An outline; pressed or selected, it is filled with pressedColor.
     */
    public static Drawable createStrokeSelector(float radius, float strokeWidth, int strokeColor, int pressedColor) {
        // The active fill is pressedColor and the normal fill is 0 (fully transparent), both with
        // the same outline; the stroke width is truncated to whole pixels.
        return createStates(createStrokeRect(radius, (int) strokeWidth, strokeColor, pressedColor),
                createStrokeRect(radius, (int) strokeWidth, strokeColor, 0));
    }

    private static Drawable createStates(Drawable active, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, active);
        drawable.addState(SELECTED, active);
        drawable.addState(CHECKED, active);
        // The empty state set matches every state, so it has to be added last: StateListDrawable
        // uses the first entry that matches.
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * A horizontal progress drawable: the track in backgroundColor, the progress in progressColor.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int radius) {
        // The ClipDrawable shows the rounded bar from the start edge in proportion to its level,
        // which ProgressBar sets from the progress.
        Drawable progress = new ClipDrawable(createRoundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{createRoundRect(radius, backgroundColor), progress});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static Drawable setTint(Drawable drawable, int color) {
        // mutate keeps the tint off other drawables sharing the same constant state, such as ones
        // loaded from the same resource; callers must use the returned drawable in place of the
        // argument.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
