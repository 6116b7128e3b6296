/*
 * Hosts the local audio library as six ViewPager tabs (tracks, playlists, albums, artists, genres
 * and folders), each backed by a child fragment built in initViews. The selected tab index is
 * restored from AppSettings at start and saved again in onPause. Both tab selection and the
 * initial post go through onTabSelected, which rebinds the floating button and location view to
 * the current child found by getCurrentFragment. The title bar's more button picks a menu by the
 * current tab index, so the tab order in initViews and the index checks in onClick must stay in
 * step.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.ScaledTextTabLayout;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;
import app.menu.LibraryMenu;
import app.menu.MediaSetMenu2;
import app.menu.PlaylistMenu;

import theme.Theme;

import util.StatusBarUtil;
import util.DensityUtil;
import util.AppConfig;
import app.util.ClickGuard;

import app.adapter.VideoPagerAdapter;

public class LocalAudioFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private ScaledTextTabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerLocationView locationView;
    /**
     * Also used by getCurrentFragment to rebuild the tag under which each child page was added.
     */
    private VideoPagerAdapter pagerAdapter;

    public static LocalAudioFragment newInstance() {
        return new LocalAudioFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        ((TextView) rootView.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_audio);
        rootView.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        rootView.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        rootView.findViewById(R.id.vip_pro).setOnClickListener(this);
        ((AppWallView) rootView.findViewById(R.id.main_title_gift)).setVisibility(View.GONE);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dp2px(activity, 3f));
        // The fragment list and the title list are parallel: index i of each forms tab i, so they
        // must change together. The last four tabs differ only by the id passed to AlbumFragment
        // (-5, -4, -8, -6), the same ids LibraryMenu gets for tabs 2 to 5 in onClick.
        List<BaseFragment> fragments = new ArrayList<>(6);
        fragments.add(MediaListFragment.newInstance(new MediaSet(-1)));
        fragments.add(PlaylistFragment.newInstance());
        fragments.add(AlbumFragment.newInstance(-5));
        fragments.add(AlbumFragment.newInstance(-4));
        fragments.add(AlbumFragment.newInstance(-8));
        fragments.add(AlbumFragment.newInstance(-6));

        List<String> titles = new ArrayList<>(6);
        titles.add(((BaseActivity) activity).getString(R.string.tracks));
        titles.add(((BaseActivity) activity).getString(R.string.playlists));
        titles.add(((BaseActivity) activity).getString(R.string.albums));
        titles.add(((BaseActivity) activity).getString(R.string.artists));
        titles.add(((BaseActivity) activity).getString(R.string.genres));
        titles.add(((BaseActivity) activity).getString(R.string.folders));
        viewPager = rootView.findViewById(R.id.pager);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setCurrentItem(AppSettings.getInstance().getLocalAudioTab());
        // The initial tab is passed to onTabSelected explicitly, after work already queued on the
        // pager has run, so the first visible child also gets its floating button binding.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
            }
        });
        setupLocation(rootView);
    }

    private void setupLocation(View rootView) {
        // The location view starts with setAllowShown(false); bindFloatingButton then hands it to
        // whichever child is current.
        locationView = rootView.findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        final FloatingButtonBinder binder = null;
        bindFloatingButton(binder, locationView);
    }

    @Override
    public void bindFloatingButton(final FloatingButtonBinder binder, final RecyclerLocationView locationView) {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = (BaseFragment) getCurrentFragment();
                        if (fragment != null) {
                            fragment.bindFloatingButton(binder, locationView);
                            // MediaListFragment also needs attachLocationView after binding; other
                            // children only get bindFloatingButton.
                            if (fragment instanceof MediaListFragment) {
                                ((MediaListFragment) fragment).attachLocationView();
                            }
                        } else {
                            LocalAudioFragment.super.bindFloatingButton(binder, locationView);
                        }
                    } catch (Exception e) {
                        AppConfig.log("FragmentLocalAudio", e);
                    }
                }
            });
        } else {
            super.bindFloatingButton(binder, locationView);
        }
    }

    /**
     * Looks up the child by the tag that the pager adapter's makeFragmentName builds from the
     * pager id and the current position. Returns null when that child has not been added yet, or
     * when the lookup throws, for example while viewPager or pagerAdapter is still null.
     */
    public Fragment getCurrentFragment() {
        try {
            return getChildFragmentManager()
                    .findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_more:
                // Each index follows the tab order built in initViews: 0 tracks, 1 playlists, and
                // 2 to 5 the library tabs, whose LibraryMenu ids match their AlbumFragment ids.
                int pagerIndex = viewPager.getCurrentItem();
                if (pagerIndex == 0) {
                    MediaSetMenu2 menuPopup;
                    // Assumes tab 0 holds the MediaListFragment added first in initViews.
                    MediaListFragment mediaListFragment = (MediaListFragment) getCurrentFragment();
                    if (mediaListFragment == null)
                        return;
                    menuPopup = new MediaSetMenu2((BaseActivity) activity, mediaListFragment.mediaSet, true);
                    menuPopup.show(v);
                } else if (pagerIndex == 1) {
                    Fragment fragment = getCurrentFragment();
                    // The instanceof check guards the cast. The menu is built from the playlists
                    // fragment's current items, so nothing is shown until that fragment has been
                    // added.
                    if (!(fragment instanceof PlaylistFragment))
                        return;
                    PlaylistMenu menu = new PlaylistMenu((BaseActivity) activity, ((PlaylistFragment) fragment).getItems());
                    menu.show(v);
                } else if (pagerIndex == 2) {
                    LibraryMenu albumMenu = new LibraryMenu((BaseActivity) activity, -5);
                    albumMenu.show(v);
                } else if (pagerIndex == 3) {
                    LibraryMenu artistMenu = new LibraryMenu((BaseActivity) activity, -4);
                    artistMenu.show(v);
                } else if (pagerIndex == 4) {
                    LibraryMenu genreMenu = new LibraryMenu((BaseActivity) activity, -8);
                    genreMenu.show(v);
                } else if (pagerIndex == 5) {
                    LibraryMenu folderMenu = new LibraryMenu((BaseActivity) activity, -6);
                    folderMenu.show(v);
                } else {
                    Fragment fragment = getCurrentFragment();
                    if (!(fragment instanceof PlaylistFragment))
                        return;
                    PlaylistMenu menu = new PlaylistMenu((BaseActivity) activity, ((PlaylistFragment) fragment).getItems());
                    menu.show(v);
                }
                break;
            case R.id.main_title_image_search:
                // Only the search click is gated by ClickGuard; the more and pro buttons are not.
                if (ClickGuard.isAllowed()) {
                    ActivitySearch.open(activity);
                }
                break;
            case R.id.vip_pro:
                AndroidUtil.start(activity, RemoveAdsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // tabLayout is null until initViews runs, so a theme change before then only reaches the
        // base class.
        if (tabLayout != null)
            tabLayout.applyTheme(theme);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the tab index read by initViews next time.
        AppSettings.getInstance().setLocalAudioTab(viewPager.getCurrentItem());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FloatingButtonBinder binder = null;
        bindFloatingButton(binder, locationView);
        if (tab.getPosition() == 1) {
            showGuideIfNeeded();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows the playlist guide at most once, because the AppSettings flag is cleared before the
     * guide fragment is added. The guide is added over the activity's android.R.id.content and put
     * on the back stack, so Back removes it. A null activity (fragment not attached) returns
     * early.
     */
    public void showGuideIfNeeded() {
        if (activity == null)
            return;
        if (AppSettings.getInstance().shouldShowPlaylistGuide()) {
            AppSettings.getInstance().setShowPlaylistGuide(false);
            FragmentManager manager = ((BaseActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(android.R.id.content, new PlayListGuideFragment(), PlayListGuideFragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
