// Stands in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served): a view drawn
// under the tab titles that follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library passes PositionData here, not Rect, and also calls onPageSelected and
 * onPageScrollStateChanged.
 */
public interface IPagerIndicator {

    /**
     * The bounds of each title view, in the navigator's coordinates, after each layout.
     */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
