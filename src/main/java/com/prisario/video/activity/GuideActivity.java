/*
 * Shows the onboarding pager, then sends the user to the main screen or the permission screen.
 * Page changes update hasNextPage and, once, add an ad page when the native enter ad is enabled.
 * goNextPage advances the pager or, on the last page, calls routeFromGuide through
 * AdHelper.runAfterAd. Routing starts MainActivity after RefreshManager.refresh when permissions
 * are granted, otherwise PermissionActivity, finishing the guide either way.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.PermissionActivity;
import com.lb.library.AndroidUtil;

import nativead.NativeAdState;

import refresh.RefreshManager;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import styleattrs.AdManager;

import app.media.util.AdHelper;
import app.media.util.PermissionHelper;

import guide.GuideAdapter;

import util.StatusBarUtil;

import permission.PermissionChecker;

public class GuideActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private boolean hasNextPage = true;
    /**
     * Guards the ad page so it is added at most once.
     */
    private boolean adLoaded;
    private GuideAdapter guideAdapter;

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Computed from the count before this callback may add the ad page, e.g. 3 pages at
            // position 2 gives false and at position 1 gives true.
            hasNextPage = position != guideAdapter.getItemCount() - 1;
            if (!adLoaded && AdManager.getInstance().isAdEnabled("ADMOB_NATIVE_ENTER")) {
                guideAdapter.addAdPage();
                adLoaded = true;
                guideAdapter.notifyStateChanged();
            }
        }
    };

    private void routeByPermission() {
        // Either the storage check or the full required-permission check is enough to skip the
        // permission screen.
        if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            enterMainScreen();
        } else {
            startPermissionActivity();
        }
    }

    private void routeFromGuide() {
        routeByPermission();
    }

    private void startMainActivity() {
        AndroidUtil.start(this, MainActivity.class);
        finish();
    }

    private void startPermissionActivity() {
        AndroidUtil.start(this, PermissionActivity.class);
        finish();
    }

    private void enterMainScreen() {
        RefreshManager.getInstance().refresh();
        startMainActivity();
    }

    public void goNextPage() {
        if (hasNextPage) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else {
            // On the last page, routing runs after the ad helper.
            AdHelper.runAfterAd(this, this::routeFromGuide);
        }
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Restores the native ad active flag saved in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean("save_ad_state")) {
            if (!NativeAdState.isActive()) {
                NativeAdState.setActive(true);
            }
        }

        StatusBarUtil.setTranslucentStatus(this);

        viewPager = (ViewPager2) findViewById(R.id.guide_pager);
        VideoPreferences.getInstance().setVideoEnterGuideActivity(false);
        guideAdapter = new GuideAdapter(this);
        viewPager.setAdapter(guideAdapter);
        // Keeps up to two pages on each side of the current one built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back skips any remaining pages and routes at once, without going through AdHelper.
        routeByPermission();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback registered in bindView.
        viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("save_ad_state", NativeAdState.isActive());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onScreenOrientationChanged(boolean isLandscape) {
        super.onScreenOrientationChanged(isLandscape);
        // Rebuilds the content view with KEY_SCREEN_ORIENTATION set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SCREEN_ORIENTATION", true);
        prepareContentView(bundle);
    }
}
