/*
 * Enlarges the selected tab by listening to its own selection events. The constructor registers
 * the layout as its own listener, and each select or unselect scales that tab's view, so only tabs
 * that pass through those callbacks change size.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import theme.Theme;

/** A TabLayout whose selected tab is drawn a little larger than the others. */
public class ScaledTextTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    private static final float SELECTED_SCALE = 1.15f;

    public ScaledTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
        addOnTabSelectedListener(this);
    }

    public void applyTheme(Theme theme) {
        // The first colour is for unselected tabs and the second is for the selected one.
        setTabTextColors(theme.getSecondaryTextColor(), theme.getTextColor());
        setSelectedTabIndicatorColor(theme.getAccentColor());
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Scales the whole tab view, not just its text, and scaling leaves layout widths
        // unchanged, so neighbouring tabs keep their place.
        tab.view.setScaleX(SELECTED_SCALE);
        tab.view.setScaleY(SELECTED_SCALE);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        tab.view.setScaleX(1f);
        tab.view.setScaleY(1f);
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
