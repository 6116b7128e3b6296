/*
 * Hosts a two-page video screen: a ViewPager with a folder page and an all-videos page, and a
 * MagicIndicator tab strip that the page-change callbacks keep in step with the pager. The
 * lifecycle initViews builds the pages, the adapter and then the navigator, in that order. It also
 * handles the optional refresh at start. Event-bus subscribers react to refresh requests,
 * permission changes, resume and playback-filter events. A pull or RefreshEvent shows the spinner
 * and sets the shared refreshing flag, which reLoad clears once a non-none filter arrives.
 * currentIndex follows the selected page, is saved under "index", and chooses which menu the more
 * button opens.
 */
package app.search;

import bus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.view.ClipTitleView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import app.adapter.VideoPagerAdapter;
import app.data.RefreshEvent;
import app.data.ResumeEvent;
import app.dialog2.MediaSetMenuDialog;
import app.dialog2.VideoMainPopup;
import app.dialog3.PermissionGuideDialog;
import display.MediaDisplayEvent;
import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.media.AppSettings;
import app.media.util.MediaSetUtil;
import app.permission.PermissionUtil;
import refresh.RefreshManager;
import app.state.FlagHolder;
import theme.Theme;
import theme.ThemeManager;
import util.AppHolder;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class VideoMainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    private MagicIndicator indicator;
    private ViewPager pager;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Page list in pager order: index 0 is the folder page and index 1 the all-videos page,
     * matching the titles chosen in getTitleView.
     */
    private List fragments;
    private AppWallView giftView;
    /**
     * Updated only by onPageSelected and onViewStateRestored; read by initViews for the first page
     * and by onClick to pick the menu.
     */
    private int currentIndex = 0;
    private TextView msgView;
    private TextView allowView;
    private View permissionTipView;
    private CustomSwipeRefreshLayout refreshLayout;

    public static VideoMainFragment newInstance() {
        return new VideoMainFragment();
    }

    /**
     * Builds a new rounded shape with a 26dp corner radius, white on light themes and translucent
     * white otherwise; onThemeChanged calls it again because the fill color is fixed when the
     * drawable is made.
     */
    private Drawable createIndicatorBackground() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int radius = DensityUtil.dp2px(AppHolder.getInstance().getContext(), 26);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(theme.isLightTheme() ? Color.WHITE : getResources().getColor(R.color.white_10));
        return gd;
    }

    /**
     * Needs indicator and pager already assigned, so the lifecycle initViews calls it last; adjust
     * mode spreads the two titles across the whole strip width.
     */
    private void initNavigator() {
        indicator.setBackground(createIndicatorBackground());
        final CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Must equal the number of fragments added in initViews, or tabs and pages no
                // longer line up.
                return 2;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is drawn as a pill as tall as the tab: with offset 0, the line height
                // is 50dp - 2 * 0 = 50dp and both offsets are 0, so it fills the tab behind the
                // title with a 26dp corner radius.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float ty = DensityUtil.dp2px(context, 50f);
                float offset = UIUtil.dip2px(context, 0);
                indicator.setLineHeight(ty - 2 * offset);
                indicator.setXOffset(offset);
                indicator.setRoundRadius(DensityUtil.dp2px(context, 26f));
                indicator.setYOffset(offset);
                indicator.setColors(
                        ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xffefefef : getResources().getColor(R.color.white_50));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Index 0 gets the folder label and any other index the video label; a click moves
                // the pager, whose onPageSelected callback then moves the indicator.
                ClipTitleView titleView = new ClipTitleView(context);
                titleView.setText(context.getResources()
                        .getString(index == 0 ? R.string.folder_video : R.string.video_left_menu_video));
                titleView.initStyle();
                titleView.setTextSize(UIUtil.dip2px(context, 16));
                Theme theme = ThemeManager.getInstance().getCurrentTheme();
                titleView.setTextColor(context.getResources().getColor(theme.isLightTheme() ? R.color.black : R.color.white));
                titleView.setClipColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

    }

    /**
     * Runs from the lifecycle initViews before refreshLayout is assigned; it shows the permission
     * tip when PermissionUtil.shouldShowTip allows it and fills in the tip text.
     */
    private void initViews(final View root) {
        msgView = root.findViewById(R.id.msg);

        allowView = root.findViewById(R.id.allow);
        allowView.setOnClickListener(this);

        permissionTipView = root.findViewById(R.id.permission_tip_view);
        boolean showTip = PermissionUtil.shouldShowTip(activity, 2);
        setPermissionTipVisible(showTip);
        updateTipText();
    }

    private void setPermissionTipVisible(boolean visible) {
        permissionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateTipText() {
        // Returns early while msgView is still unset, which covers calls from onThemeChanged.
        if (msgView == null) {
            return;
        }
        String s = getResources().getString(R.string.video_allow_permission_for_all_tip);
        String key = getResources().getString(R.string.video_all_video_tip);
        // key is inserted into the format string, so indexOf finds it: if key is 10 characters
        // long and lands at index 5, the span covers 5 to 15.
        String text = String.format(s, key);
        SpannableString spannableString = new SpannableString(text);
        // Highlight the inserted part of the tip in the theme color
        int start = text.indexOf(key);
        int end = start + key.length();
        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgView.setText(spannableString);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_main_layout;
    }

    @Subscribe
    public void clickToRefresh(RefreshEvent event) {
        // Measuring first lets the spinner appear even when this runs before the layout has been
        // laid out, as it does from initViews.
        refreshLayout.measure(0, 0);
        // Sets the spinner and then starts the scan through onRefresh; refreshLayout must already
        // be assigned.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(root.findViewById(R.id.status_bar_space));
        ((TextView) root.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_video);
        initViews(root);
        // refreshLayout is assigned here, after initViews(root); the refresh-on-start block below
        // depends on it.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        root.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        root.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        root.findViewById(R.id.vip_pro).setOnClickListener(this);
        giftView = root.findViewById(R.id.main_title_gift);
        // The gift view is always hidden here.
        giftView.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(VideoFolderFragment2.newInstance());
        fragments.add(VideoFragment.newInstance(MediaSet.create(), false));

        indicator = root.findViewById(R.id.magic_indicator);
        pager = root.findViewById(R.id.video_main_pager);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragments, null);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // Uses whatever currentIndex holds at this point; index 0 on a fresh fragment.
        pager.setCurrentItem(currentIndex);

        initNavigator();

        // One-time refresh requested by the settings flag
        if (AppSettings.getInstance().isRefreshOnStart()) {
            clickToRefresh(new RefreshEvent());
            AppSettings.getInstance().setRefreshOnStart(false);
            RefreshManager.getInstance().setForceScan(true);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("top_view".equals(tag)) {
            if (theme.isLightTheme()) {
                view.setBackgroundColor(0xffefefef);
            } else {
                view.setBackgroundColor(0x1affffff);
            }
            return true;
        } else if ("tButton".equals(tag)) {
            // Pressable button background: theme color with a translucent white pressed state and
            // 12dp corners.
            ViewUtil.setBackground(view, DrawableUtil.createSelector(theme.getThemeColor(), 0x1affffff, DensityUtil.dp2px(activity, 12)));
            return true;
        } else if ("topTitleColor".equals(tag)) {
            // Title icons are tinted dark on dark-title themes and white otherwise; only clickable
            // icons get a pressed-state background.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(
                        new LightingColorFilter((theme.isDarkTitle() ? 0xff3c3b49 : 0xffffffff), 1));
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor((theme.isDarkTitle() ? 0xe3000000 : 0xffffffff));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Finds the page by the tag the adapter builds from the pager id and the current item; returns
     * null if no fragment has that tag, or if any exception is thrown.
     */
    public Fragment getCurrentFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(pager.getId(), pager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 42 is handled by the folder page
        if (requestCode == 42 && getCurrentFragment() instanceof VideoFolderFragment2) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allow:
                PermissionUtil.requestPermissions(activity, 10001, 2, new PermissionGuideDialog());
                break;
            case R.id.main_title_image_search:
                AndroidUtil.start(activity, SearchVideoActivity.class);
                break;
            case R.id.main_title_image_more:
                if (currentIndex == 0){
                    // On the folder page, the popup receives the size of the list that
                    // MediaLibrary.getMediaSets returns.
                    List items = MediaLibrary.getMediaSets(1, -6, false);
                    new VideoMainPopup((BaseActivity) activity, items.size()).show(v);
                }else if (currentIndex == 1){
                    MediaSetMenuDialog dialog = new MediaSetMenuDialog((BaseActivity) activity, MediaSetUtil.createAllMusicSet(activity, 1));
                    dialog.show(v);
                }else{
                    MediaSetMenuDialog dialog = new MediaSetMenuDialog((BaseActivity) activity, MediaSetUtil.createRecentPlaySet(activity,1));
                    dialog.show(v);
                }
                break;
            case R.id.vip_pro:
                AndroidUtil.start(activity, RemoveAdsActivity.class);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaDisplayChange(MediaDisplayEvent event) {
    }

    /**
     * The three page callbacks forward to the indicator so the tab highlight follows swipes; the
     * null check covers calls before the indicator is found.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that onClick and onSaveInstanceState see the new page.
        this.currentIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }


    @Subscribe
    public void onPermissionChanged(FlagHolder changed) {
        // The event's flag decides whether the tip is shown; a scan starts in either case.
        setPermissionTipVisible(changed.getFlag());
        RefreshManager.getInstance().startScan();
    }

    @Subscribe
    public void onResumeStatusChange(ResumeEvent event) {
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key, defaulting to 0, in onViewStateRestored.
        outState.putInt("index", currentIndex);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (indicator != null) {
            indicator.setBackground(createIndicatorBackground());
            // Makes the navigator rebuild its title and indicator views, so getTitleView and
            // getIndicator read the new theme colors.
            indicator.getNavigator().notifyDataSetChanged();
        }
        updateTipText();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("index", 0);
        }
    }

    /**
     * Disabling also sets the layout's thumb-press flag and asks parents not to intercept touches;
     * enabling reverses all three. Does nothing before refreshLayout exists.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setIsPressRecyclerThumb(!enabled);
            refreshLayout.setEnabled(enabled);
            refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
        }
    }

    @Subscribe
    public void reLoad(PlaybackFilter filter) {
        // Stops the spinner only for a non-none filter, and only while a refresh started here is
        // still pending.
        if (filter.isNotNoneMode()) {
            if (refreshing) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }
    }

    /**
     * Set in onRefresh and cleared in reLoad; it tracks only refreshes started through this
     * fragment.
     */
    private boolean refreshing = false;

    @Override
    public void onRefresh() {
        refreshLayout.measure(0, 0);
        refreshing = true;
        RefreshManager.getInstance().startScan();
    }
}
