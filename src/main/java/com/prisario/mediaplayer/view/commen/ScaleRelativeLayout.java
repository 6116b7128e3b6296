/*
 * A RelativeLayout with one switch. When the switch is set, the layout takes every touch for
 * itself and consumes it, so no child sees a tap or drag. When it is clear, the layout behaves as
 * a plain RelativeLayout.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout that can keep every touch from its children (a preview that only shows). */
public class ScaleRelativeLayout extends RelativeLayout {
    private boolean interceptTouchEvent;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming here as well as intercepting means the touch is not passed on to the parent
        // either.
        return interceptTouchEvent || super.onTouchEvent(event);
    }
}
