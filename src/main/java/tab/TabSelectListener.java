/*
 * Offers a per-index veto on highlighting and a change notice that carries a raw tab List and a
 * position.
 */
package tab;

import java.util.List;

/** Hears the clicks on a BottomTabLayout's tabs. */
public interface TabSelectListener {

    /** Whether the tab at index may take the highlight. */
    boolean canSelectTab(int index);

    void onTabChanged(List tabs, int position);
}
