/*
 * Theme and system bars are applied once from prepareContentView and again on every Theme event
 * the bus delivers. Bus and AudioController registration happens in onCreate only when a content
 * view exists, and onDestroy undoes it. The bar styling reads small overridable hooks, so a
 * subclass changes bar layout or colours by overriding a hook rather than applySystemBars. The
 * permission and activity-result callbacks pass their answers on to app-wide state and events,
 * leaving the individual screens out of it.
 */
package com.prisario.music.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.prisario.base.activity.BActivity;

import app.audio.AudioController;
import app.dialog.ArtworkManageDialog;
import app.data.ToggleState;
import app.media.VideoPreferences;
import app.media.util.PermissionHelper;
import bus.EventBus;
import bus.Subscribe;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import util.StatusBarUtil;
import vip.VipStateEvent;

/**
 * Base of the app's screens: themes the content view by its tags, styles the system bars, is
 * registered on the event bus and receives AudioController's custom events.
 */
public abstract class BaseActivity extends BActivity implements ViewInterface, ThemeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a content view there is nothing to theme or refresh, so the screen does not join
        // the bus or AudioController.
        if (mContentView == null) {
            return;
        }
        EventBus.getDefault().register(this);
        AudioController.getInstance().addListener(this);
    }

    @Override
    protected void prepareContentView(Bundle savedInstanceState) {
        super.prepareContentView(savedInstanceState);
        // Applies the theme that is current now; later changes arrive through onThemeChanged.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * The audio permission's answer: a grant swaps the Audio tab's tip for the list; a refusal the
     * system will not ask again is remembered, so the tip then opens the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionHelper.REQUEST_AUDIO) {
            boolean granted = PermissionHelper.hasAudioPermission(this);
            // Forever-denied means not granted, at least one permission asked, and no rationale
            // offered any more for the first one. A grant always resets the flag to false.
            VideoPreferences.getInstance().setAudioPermissionDeniedForever(!granted && permissions.length > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]));
            // Posted on every answer, so listeners hear about a refusal as well as a grant.
            EventBus.getDefault().post(ToggleState.create(granted, false));
        }
    }

    /**
     * A picture picked from the gallery for an artwork (ArtworkManageDialog) is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with its request code, leaving the handler to decide whether
        // it is its own.
        ArtworkManageDialog.handleArtworkResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate; leaving before super.onDestroy stops events from reaching a screen
        // being torn down.
        EventBus.getDefault().unregister(this);
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Tagged views the subclass does not handle are themed by ThemeManager's defaults.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        return false;
    }

    /**
     * ThemeManager posts a new theme on the event bus.
     */
    @Subscribe
    public void onThemeChanged(Theme theme) {
        // Passing this as the listener gives interpretTag the first say on each tagged view.
        ThemeManager.getInstance().applyTheme(mContentView, theme, this);
        applySystemBars(theme);
    }

    /**
     * The content draws under a transparent status bar, and under the navigation bar only when
     * that is immersive.
     */
    private void applySystemBars(Theme theme) {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content run under the status bar without
        // the layout jumping when the bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (isImmersiveNavigationBar()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // The translucent-navigation flag is only ever added here, never cleared, so once set it
        // stays for the window's life.
        if (isNavigationBarTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // An immersive bar is transparent so the content shows through. Otherwise the default is
        // white on light themes and black on dark ones.
        int navigationBarColor = isImmersiveNavigationBar() ? Color.TRANSPARENT : getNavigationBarColor(theme);
        // The status bar is always transparent; its text colour follows the theme's dark-title
        // setting.
        StatusBarUtil.setBarStyle(this, isUseBlackStatusTextBar(theme), Color.TRANSPARENT, isNavigationBarWhite(theme), navigationBarColor);
    }

    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return theme.isDarkTitle();
    }

    public boolean isNavigationBarWhite(Theme theme) {
        return theme.isLight();
    }

    protected int getNavigationBarColor(Theme theme) {
        return isNavigationBarWhite(theme) ? Color.WHITE : Color.BLACK;
    }

    /**
     * True lets the content draw behind a transparent navigation bar.
     */
    public boolean isImmersiveNavigationBar() {
        return false;
    }

    public boolean isNavigationBarTranslucent() {
        return false;
    }

    protected boolean isSwipeBackEnabled(Theme theme) {
        return false;
    }

    /**
     * Entry screens (splash, guide, permission, shortcuts) answer true.
     */
    protected boolean isFirstActivity() {
        return false;
    }

    public boolean allowAppOpenAdShown() {
        // Keeps the app-open ad off every entry screen.
        return !isFirstActivity();
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Subscribe
    public void onVipChanged(VipStateEvent event) {
        invalidateOptionsMenu();
    }

    /**
     * Screens with a floating location button re-bind it to the fragment now shown.
     */
    public void resetFloatingViewState() {
    }
}
