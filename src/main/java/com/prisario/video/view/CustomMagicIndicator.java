package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A tab strip whose tabs can be locked: while scrolling is off, touches don't reach them.
 */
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
        return !enableScroll || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !enableScroll || super.onTouchEvent(event);
    }
}
