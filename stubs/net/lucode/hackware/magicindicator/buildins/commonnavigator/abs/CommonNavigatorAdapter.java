// Stands in for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware.magicindicator, not served): supplies
// the tab count, the title view of each tab and the indicator drawn under them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * The library's adapter also has getTitleWeight and its own notifyDataSetChanged with observers;
 * this one has neither.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
