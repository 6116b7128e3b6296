/*
 * Shows the privacy screen: a title bar, a one-page pager that hosts a single VideoFragment, and a
 * tip row that prompts the user to set up a security question. initViews builds the views and
 * reads the tip dismissal count. onResume uses that count to decide whether the tip shows, and it
 * may open LockActivity for an unlock result. onPrepareOptionsMenu rebuilds a themed settings
 * action and an app-wall action each time the menu is prepared, and onThemeChanged forces that
 * rebuild. Floating-button binding is handed to whichever child page is current, after a short
 * delay.
 */
package app.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.base.ActivityUtils;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoPopupMenu;

import app.media.VideoPreferences;
import app.media.RequestCodes;

import util.StatusBarUtil;
import util.AppConfig;
import app.config.DebugFlags;
import app.playback.monitor.PressStateTracker;
import app.adapter.VideoPagerAdapter;
import db.AdsManager;
import theme.Theme;
import theme.ThemeManager;

public class PrivacyFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Static, so it outlives this fragment: a new instance opens the pager on the last tab
     * position recorded by onTabSelected.
     */
    private static int selectedTab = 0;
    private VideoFragment videoListFragment;
    private int sortOrder;
    /**
     * Number of times the tip has been dismissed. It is loaded in initViews, incremented and saved
     * in onClick, and compared against 3 in onResume.
     */
    private int tipCount;
    private RelativeLayout questionLayout;

    public static PrivacyFragment newInstance() {
        PrivacyFragment fragment = new PrivacyFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_safe;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        ((TextView) rootView.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_privacy);
        rootView.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        AppWallView appWallView = (AppWallView) rootView.findViewById(R.id.main_title_gift);
        // The title bar may not contain the gift view. The refresh is posted 500 ms later rather
        // than run during view setup.
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 500);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.safe_viewPager);
        // The adapter gets exactly one page and one title, so the only valid page index is 0.
        List<Fragment> list = new ArrayList<Fragment>(1);
        videoListFragment = VideoFragment.newInstance(new MediaSet(-14), false);
        list.add(videoListFragment);
        List<String> data = new ArrayList<>(1);
        data.add(((BaseActivity) activity).getString(R.string.all_video));
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), list, data);
        viewPager.setAdapter(pagerAdapter);
        // The adapter has a single page, so a stored index above 0 is clamped by ViewPager to page
        // 0.
        viewPager.setCurrentItem(selectedTab);

        tipCount = VideoPreferences.getInstance().getCountQuestionTip();
        // onResume and onClick dereference questionLayout, so this assignment must happen before
        // either runs.
        questionLayout = rootView.findViewById(R.id.rl_set_question);
        questionLayout.setOnClickListener(this);
        rootView.findViewById(R.id.cancel_tip).setOnClickListener(this);
    }


    @Override
    public void bindFloatingButton(final FloatingButtonBinder binder, final RecyclerLocationView locationView) {
        // viewPager is null until initViews has run; in that case binding falls back to the base
        // behaviour straight away.
        if (viewPager != null) {
            // The 200 ms delay lets the pager attach its child page before the lookup. Without a
            // child the base binding is used, and any exception in the deferred task is only
            // logged.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = (BaseFragment) getCurrentChildFragment();
                        if (fragment != null) {
                            fragment.bindFloatingButton(binder, locationView);
                        } else {
                            PrivacyFragment.super.bindFloatingButton(binder, locationView);
                        }
                    } catch (Exception e) {
                        AppConfig.log("FragmentArtistMusic", e);
                    }
                }
            }, 200);
        } else {
            super.bindFloatingButton(binder, locationView);
        }
    }

    /**
     * Looks up the current page by the tag that the adapter's makeFragmentName builds from the
     * pager id and the current index. It returns null when no fragment has that tag or when the
     * lookup throws, for example before pagerAdapter is set.
     */
    public Fragment getCurrentChildFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tip:
                // The count is saved so it persists. Starting from 0, the tip reappears on resume
                // after the first three dismissals (counts 1 to 3) and stays hidden from the
                // fourth (count 4).
                tipCount = tipCount + 1;
                VideoPreferences.getInstance().setCountQuestionTip(tipCount);
                questionLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_set_question:
                LockActivity.startSetSecurity((BaseActivity) activity, 2020);
                break;
            case R.id.back:
                ((BaseActivity) activity).onBackPressed();
                break;
            case R.id.main_title_image_more:
                // Only page 0 exists. The child's video count is passed to the popup menu as its
                // third argument.
                if (viewPager.getCurrentItem() == 0) {
                    sortOrder = videoListFragment.getVideoCount();
                    VideoPopupMenu popupMenu = new VideoPopupMenu((BaseActivity) activity, 0, sortOrder);
                    popupMenu.show(v);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first so that re-preparing it, for example after a theme change,
        // doesn't stack duplicate items.
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
        View view = menu.findItem(R.id.menu_setting).getActionView();
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLight() ? 0xff000000 : 0xffffffff, 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SecuritySettingActivity.class);
                    ((BaseActivity) activity).startActivityForResult(intent, RequestCodes.REQUEST_LOCK_SETTING);
                }
            });
        }
        final AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        // The app-wall action is shown only while DebugFlags.enabled is set; its view is still
        // themed and refreshed 300 ms later whenever it exists.
        menu.findItem(R.id.menu_appwall).setVisible(DebugFlags.enabled);
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isQuestionSkip = VideoPreferences.getInstance().isQuestionSkip();
        // The tip shows only while it has been dismissed at most three times and the stored
        // preference reports the question as skipped.
        questionLayout.setVisibility(tipCount <= 3 && isQuestionSkip ? View.VISIBLE : View.GONE);
        // While the flag is set, every resume skips the next ad and starts LockActivity for
        // REQUEST_UNLOCK.
        if (PressStateTracker.enabled) {
            AdsManager.skipNextAd();
            ActivityUtils.prepareLaunch(activity);
            Intent intent = new Intent(activity, LockActivity.class);
            ((BaseActivity) activity).startActivityForResult(intent, RequestCodes.REQUEST_UNLOCK);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ((BaseActivity) activity).supportInvalidateOptionsMenu();
    }

}
