/*
 * A plain ScrollView whose getPosition exposes the current vertical scroll offset.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The settings page's scroll view; its position is kept across a language change. */
public class SettingScrollView extends ScrollView {

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the page is scrolled down, in pixels. */
    public int getPosition() {
        // 0 at the top, growing as the content moves up.
        return getScrollY();
    }
}
