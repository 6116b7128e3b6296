/*
 * A seek bar used only for display: the thumb is removed at construction and every touch is
 * refused.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A bar that only shows a level (brightness, volume): it has no thumb and ignores touches. */
public class SeekBarNoThumb extends AppCompatSeekBar {

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing the down event leaves the whole gesture to the parent views.
        return false;
    }
}
