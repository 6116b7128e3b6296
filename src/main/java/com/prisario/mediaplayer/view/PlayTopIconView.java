/*
 * Wraps one padded ImageView centred in a LinearLayout, taking its drawable from the layout's
 * android:src or from setIcon.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An icon button of the player's controls (lock, night, rotate, volume): its icon, centred, given
 * in the layout as android:src or set with setIcon.
 */
public class PlayTopIconView extends LinearLayout {
    private final ImageView imageView;

    public PlayTopIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // 8 dp in pixels: at a density of 3 that is 24 px on each side of the icon.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The icon may be given in the layout as android:src.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        // getDrawable gives null when android:src is absent, leaving the image empty until
        // setIcon; the TypedArray must be recycled after the read.
        imageView.setImageDrawable(array.getDrawable(0));
        array.recycle();
    }

    /** The image the icon is drawn in, for tinting. */
    public ImageView getImageView() {
        return imageView;
    }

    public void setIcon(int resId) {
        imageView.setImageResource(resId);
    }
}
