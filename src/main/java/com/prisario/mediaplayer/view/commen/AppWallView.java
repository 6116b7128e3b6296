/*
 * An image view that is never shown: both constructors end by calling refresh, and refresh always
 * sets the view GONE, so the entry takes no space in the title bars.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gift-wall entry of the title bars. The cross-promotion wall is not part of this build, so
 * there is never a gift to show and the entry stays hidden.
 */
public class AppWallView extends AppCompatImageView {

    public AppWallView(Context context) {
        super(context);
        // Hidden from the moment it is built, before any layout pass.
        refresh();
    }

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /** Shows the entry when the wall has a gift to offer; it has none, so the entry hides. */
    public void refresh() {
        setVisibility(GONE);
    }
}
