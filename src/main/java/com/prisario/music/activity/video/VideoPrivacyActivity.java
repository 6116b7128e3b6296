/*
 * Hosts the privacy list together with the music and video controller fragments. It keeps the
 * floating action button and the index location view bound to whichever fragment sits in
 * fl_container. bindView disables both views, adds the fragments on first creation, schedules the
 * floating-view rebinding and applies the player's current mode. Later MediaDisplayEvents go
 * through updateControllerVisibility to switch between the two controller containers. An unlock
 * request that returns a cancelled result finishes the activity, and onDestroy may re-enable
 * PressStateTracker depending on the lock preference.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import util.AppConfig;
import util.MainThreadExecutor;
import app.config.DebugFlags;
import display.MediaDisplayEvent;
import bus.Subscribe;
import app.localmusic.MainControlFragment;
import app.lock.LockType;
import app.media.RequestCodes;
import app.media.VideoPreferences;
import player.PlayerManager;
import app.playback.monitor.PressStateTracker;
import app.search.PrivacyFragment;
import app.search.VideoToAudioControlFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import media.video.hdplayer.videoplayer.R;

public class VideoPrivacyActivity extends BaseActivity {
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;
    private View rootView;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        rootView = view;
        floatingButton = findViewById(R.id.main_float_button);
        // Both views start disabled and stay that way until resetFloatingViewState binds them to a
        // fragment.
        floatingButton.setShowEnabled(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // Each fragment is added in its own committed transaction, only on first creation, so
        // recreation keeps the restored instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, PrivacyFragment.newInstance(), PrivacyFragment.class.getSimpleName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MainControlFragment(), MainControlFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        resetFloatingViewState();
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    public BaseFragment getCurrentFragment() {
        try {
            // Any exception from the lookup or the cast is logged and yields null. Null is also
            // returned when the container is empty, which callers must handle.
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            AppConfig.log("MainActivity", e);
        }
        return null;
    }

    /**
     * Case 4 returns early so the shared line after the switch cannot hide the video container it
     * just showed. Cases 3 and default fall through to that line.
     */
    public void updateControllerVisibility(int mode) {
        // Mode 4 shows the video controller, mode 3 the play controller, any other mode hides both
        switch (mode) {
            case 4:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            case 3:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                break;
        }
        rootView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        updateControllerVisibility(event.getState().getMode());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_privacy_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PressStateTracker.enabled is set to true only when the new-lock preference equals the
        // TYPE_LEAVE value; otherwise it is left as it was.
        if (VideoPreferences.getInstance().getNewLockImmediately() == LockType.TYPE_LEAVE.getValue()) {
            PressStateTracker.enabled = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_SET_PASSWORD) {

        } else if (requestCode == RequestCodes.REQUEST_SET_QUESTION) {

        }
        // A result code of 0 is RESULT_CANCELED. So backing out of the unlock screen also closes
        // this activity.
        if (requestCode == RequestCodes.REQUEST_UNLOCK && resultCode == 0)
            finish();
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void resetFloatingViewState() {
        if (AppConfig.debug) {
            Log.v("MainActivity", "resetFloatingViewState");
        }
        // commit() runs asynchronously, so the fragment lookup waits 200 ms on the main thread. If
        // no BaseFragment is found by then, the button is unbound and the location view hidden.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.bindFloatingButton(floatingButton, locationView);
                } else {
                    floatingButton.bind(null, null);
                    locationView.setAllowShown(false);
                }
            }
        }, 200L);
    }
}
