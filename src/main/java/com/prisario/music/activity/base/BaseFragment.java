/*
 * Gives every fragment of the app one lifecycle contract. While its view exists, it is on the
 * event bus and on AudioController's listener list; both are added in onViewCreated and removed in
 * onDestroyView. The current theme is applied to the root view as soon as the view is made, and
 * later themes arrive through the bus at the same onThemeChanged. onResume and onPause become
 * onShow and onHide, and the default hooks do nothing, so subclasses override only what they need.
 */
package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.CoreFragment;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import app.audio.AudioController;
import bus.EventBus;
import bus.Subscribe;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

/**
 * Base of the app's fragments: themes the view by its tags, is registered on the event bus and
 * receives AudioController's custom events while its view exists.
 */
public abstract class BaseFragment extends CoreFragment implements ViewInterface, ThemeListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Themes the new view at once with the current theme; changes after this come through the
        // bus registration below.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        EventBus.getDefault().register(this);
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before super, so no bus event or audio callback reaches the fragment once its
        // view is torn down; this mirrors the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @Override
    public void onPause() {
        // onHide runs before super.onPause, the reverse of onShow, so subclasses still see their
        // resumed state.
        onHide();
        super.onPause();
    }

    /**
     * Lets the fragment handle the back key first; true means it did.
     */
    public boolean onBackPressed() {
        // The default claims nothing, so the host goes on with its own back handling.
        return false;
    }

    /**
     * Called when the fragment becomes the one the user sees (resumed), and when it stops being it.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Subclasses override this to theme tags of their own; this base claims none.
        return false;
    }

    /**
     * ThemeManager posts a new theme on the event bus.
     */
    @Subscribe
    public void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().applyTheme(rootView, theme, this);
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    /**
     * The host's floating button and location view follow this fragment's list; without one the
     * button is unbound and the location view stays hidden.
     */
    public void bindFloatingButton(FloatingButtonBinder binder, RecyclerLocationView locationView) {
        if (binder != null) {
            // Binding nulls detaches the button from any list a previous fragment left bound.
            binder.bind(null, null);
        }
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }
}
