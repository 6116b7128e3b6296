/*
 * A TabLayout that is set at construction to non-scrolling tabs stretched across the strip, so
 * each tab gets an equal share of the width.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The tab strip of the media pickers: fixed tabs that share the width. */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_FIXED);
        setTabGravity(GRAVITY_FILL);
    }
}
