/*
 * setEnableScroll flips a flag that both touch hooks read. While the flag is off, each hook
 * returns true without calling MagicIndicator.
 */
package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** A MagicIndicator whose tabs can be locked (while a page is in selection mode). */
public class CustomMagicIndicator extends MagicIndicator {
    private boolean enableScroll = true;

    public CustomMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Locked, the touches stop here and never reach the tab titles.
        return !enableScroll || super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true here keeps the gesture with this view after the intercept took it, so the
     * later move and up events don't reach the children either.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !enableScroll || super.onTouchEvent(ev);
    }
}
