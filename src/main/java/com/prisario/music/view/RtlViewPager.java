/*
 * Blocks paging gestures by refusing touch events while scrolling is off, so taps and drags reach
 * the current page's own views. The flag is read on every event, so a change takes effect with the
 * next touch.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (while a page is in selection mode). */
public class RtlViewPager extends ViewPager {
    private boolean enableScroll = true;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits so that, while disabled, the pager's own handling never runs and it never
        // takes a drag from its children.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScroll && super.onTouchEvent(ev);
    }
}
