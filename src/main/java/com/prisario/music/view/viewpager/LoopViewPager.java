/*
 * Turns ViewPager's page-change callbacks into a three-method interface whose onPageSelected also
 * says whether a drag caused the selection. The constructor adds an internal listener that keeps
 * the dragging flag in step with the scroll state. Each listener added through the overload below
 * is wrapped in a plain ViewPager listener that passes scroll and state events through and reads
 * the flag on selection.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose page-change listeners are told whether a page was chosen by a swipe. */
public class LoopViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean byUser);

        void onPageScrollStateChanged(int state);
    }

    // Registered first, so it knows a drag began before any other listener hears of the page.
    private boolean dragging;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING leaves the flag as it is, so a fling that began with a drag still
                // counts as the user's until the pager goes idle. A setCurrentItem call made while
                // idle reports false.
                if (state == SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragging = false;
                }
            }
        });
    }

    /**
     * This overloads rather than overrides the framework method, because the parameter is this
     * class's interface. The wrapper built here is never handed back, so only the pager holds a
     * reference to it.
     */
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position, dragging);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
