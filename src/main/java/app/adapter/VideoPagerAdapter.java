/*
 * Serves a fixed list of ready-made fragments to a ViewPager, with only the visible page resumed.
 * It can also compute the tag FragmentPagerAdapter gives each page, so callers can look a page up
 * in the fragment manager.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fixed fragments with optional titles, for a ViewPager and its tab strip. */
public class VideoPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public VideoPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // With this behaviour, pages that are off-screen stay STARTED instead of RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with titles, the list must be at least as long
        // as fragments.
        return titles == null ? null : titles.get(position);
    }

    /** The tag under which FragmentPagerAdapter adds the page at position to the fragment manager. */
    public String makeFragmentName(int viewId, int position) {
        // viewId must be the ViewPager's id for the tag to match.
        return "android:switcher:" + viewId + ":" + getItemId(position);
    }
}
