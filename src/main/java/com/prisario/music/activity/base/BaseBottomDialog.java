/*
 * Changes only BaseDialog's layout hooks: the window sits at the bottom, fills the width in
 * portrait and is capped at the screen's shorter side in landscape, and its background rounds just
 * the top corners.
 */
package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * A dialog docked at the bottom of the screen, full width in portrait, with rounded top corners.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In landscape the width is the shorter side: 1080 on a 2340 by 1080 screen, the same
            // width the dialog has in portrait.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        drawable.setCornerRadii(getCornerRadii());
        return drawable;
    }

    /**
     * Corner radii in GradientDrawable order; by default the two top corners are rounded.
     */
    protected float[] getCornerRadii() {
        float[] radii = new float[8];
        // Indices 0 to 3 are the x and y radii of the top-left and top-right corners. 12dp is 36px
        // at density 3; the four bottom entries stay 0.
        Arrays.fill(radii, 0, 4, 12 * getResources().getDisplayMetrics().density);
        return radii;
    }
}
