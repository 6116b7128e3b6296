/*
 * The same floating button with scroll-driven hiding off from construction, so only showEnabled
 * and a bound list decide whether it shows.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

/** The floating button pinned to a detail page's header: it does not hide while the list scrolls. */
public class CustomFloatingActionButton2 extends CustomFloatingActionButton {

    public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoHide(false);
    }
}
