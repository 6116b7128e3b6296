/*
 * A base for ViewPager2 fragment adapters. It adds a way to predict the tag a page's fragment
 * gets, so callers can find that fragment through the fragment manager.
 */
package adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The pages of a ViewPager2 held by an activity; subclasses give the fragments and their count. */
public abstract class BaseFragmentStateAdapter extends FragmentStateAdapter {

    public BaseFragmentStateAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /** The tag FragmentStateAdapter gives the fragment of a position ("f" + item id); the pager id plays no part. */
    public String makeFragmentTag(int viewId, int position) {
        return "f" + getItemId(position);
    }
}
