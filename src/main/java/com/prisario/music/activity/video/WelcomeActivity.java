/*
 * Runs the launch screen. interceptBeforeSetContentView may finish it early or jump straight to
 * MainActivity; otherwise bindView does the first-launch analytics and ad setup, prepares
 * RefreshManager and schedules checkAgreementThenNext on a DelayedRunner. That step shows the main
 * interstitial, and its callback opens GuideActivity or, depending on storage permission,
 * MainActivity or PermissionActivity. Back presses are ignored, and onDestroy cancels any pending
 * run.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.GuideActivity;
import com.lb.library.AndroidUtil;

import app.ad.DelayedRunner;
import app.media.MediaItemUtil;
import app.media.VideoPreferences;
import app.media.util.AdHelper;
import app.media.util.PermissionHelper;

import refresh.RefreshManager;

import permission.PermissionChecker;

import media.video.hdplayer.videoplayer.R;

import util.AppHolder;
import util.NavigationHelper;

public class WelcomeActivity extends BaseActivity {

    /**
     * Created once per instance and reset on each bind; onDestroy calls cancelPending on it so no
     * scheduled step is left pending after destruction.
     */
    private DelayedRunner delayedRunner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        AdHelper.handleHideAdIntent(getIntent());
        if (delayedRunner == null) {
            delayedRunner = new DelayedRunner(this);
        }
        delayedRunner.resetTimer();

        // On a launch where the flag is unset, analytics and ads are initialized and the flag is
        // then set, so later launches skip this block.
        if (!AppHolder.getInstance().isPrivacyAccepted()) {
            AdHelper.initAnalytics(this);
            AdHelper.initAds(getApplicationContext());
            AppHolder.getInstance().setPrivacyAccepted(true);
        }

        initData();

        // checkAgreementThenNext is handed to the runner with 1500L and 7000L; the next screen is
        // chosen only there.
        delayedRunner.runAfterInterval(this::checkAgreementThenNext, 1500L, 7000L);
    }

    private void initData() {
        // RefreshManager is initialized and then disabled only when storage permission is held and
        // the guide screen is not pending.
        if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            if (!VideoPreferences.getInstance().isVideoEnterGuideActivity()) {
                RefreshManager.getInstance().init();
                RefreshManager.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public boolean allowAppOpenAdShown() {
        return false;
    }

    private void checkAgreementThenNext() {
        AdHelper.showMainInterstitial(this, new Runnable() {
            @Override
            public void run() {
                // The guide flag is checked first, so a pending guide wins over the permission
                // check.
                if (VideoPreferences.getInstance().isVideoEnterGuideActivity()) {
                    AndroidUtil.start(WelcomeActivity.this, GuideActivity.class);
                } else {
                    goToPermissionOrMain();
                }
            }
        });
    }

    private void goToPermissionOrMain() {
        if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            goToMain();
        } else {
            AndroidUtil.start(this, PermissionActivity.class);
        }
    }

    private void goToMain() {
        AndroidUtil.start(this, MainActivity.class);
    }

    /**
     * An empty body swallows back presses, so this screen cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (delayedRunner != null) {
            delayedRunner.cancelPending();
        }
        super.onDestroy();
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // When started with the start_for_provider extra, the screen finishes at once and returns
        // true so no content is set.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }
        // When this is not the task root, privacy is accepted and the intent is not a media
        // intent, it jumps to MainActivity and finishes itself.
        if (!isTaskRoot() && AppHolder.getInstance().isPrivacyAccepted() && !MediaItemUtil.isMediaIntent(getIntent())) {
            AndroidUtil.start(this, MainActivity.class);
            finish();
            return true;
        }
        NavigationHelper.setupNavigationBar(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }
}
