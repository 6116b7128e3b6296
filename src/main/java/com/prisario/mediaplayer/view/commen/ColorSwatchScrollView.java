/*
 * A horizontal strip of round colour swatches built from a fixed colour array. The constructor
 * adds one child per colour, in array order, and tags each child with its index. setColor restyles
 * every swatch so that the matching one is ringed. A tap runs onClick, which looks up the colour
 * by tag, marks it and hands it to the subclass through onColorPicked.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A scrolling row of colour swatches of which one is selected; the pickers build on it. */
abstract class ColorSwatchScrollView extends HorizontalScrollView implements View.OnClickListener {
    private final LinearLayout row;
    /**
     * Held as given, not copied; swatch i of row always shows colors[i], which is what lets
     * setColor pair getChildAt(i) with colors[i].
     */
    private final int[] colors;

    ColorSwatchScrollView(Context context, AttributeSet attrs, int[] colors) {
        super(context, attrs);
        this.colors = colors;
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
        int size = dp(32);
        for (int i = 0; i < colors.length; i++) {
            View swatch = new View(context);
            swatch.setTag(i);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(6), dp(6), dp(6), dp(6));
            row.addView(swatch, params);
        }
        // Reads colors[0], so the array needs at least one colour; this first mark calls no
        // onColorPicked.
        setColor(colors[0]);
    }

    /** Marks the swatch of color, if there is one. */
    public void setColor(int color) {
        // A colour missing from the array leaves every swatch unringed, and a colour listed twice
        // rings both.
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(colors[i]);
            // The selected swatch is ringed; the others get a faint edge so light colours show.
            drawable.setStroke(colors[i] == color ? dp(3) : dp(1), colors[i] == color ? 0xFF3F7CF4 : 0x33000000);
            row.getChildAt(i).setBackground(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        int color = colors[(Integer) v.getTag()];
        setColor(color);
        onColorPicked(color);
    }

    abstract void onColorPicked(int color);

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
