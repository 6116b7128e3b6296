// Stands in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator, not served): a tab title
// told when it is selected and how far the pager has scrolled onto or off it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * leavePercent goes from 0 (still selected) to 1 (gone); leftToRight tells the scroll direction.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * enterPercent goes from 0 (not reached) to 1 (selected); leftToRight tells the scroll direction.
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
