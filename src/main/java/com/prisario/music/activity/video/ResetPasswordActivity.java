/*
 * Shows a pattern lock for setting a new password and reports back once it completes. This
 * activity is the lock view's completion listener. On completion, onPrepare shows a success toast,
 * returns RESULT_OK, clears PressStateTracker.enabled and finishes.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import app.playback.monitor.PressStateTracker;
import app.playback.monitor.RefreshListener;
import app.ui.CountdownTimer;

import util.ToastUtil;

public class ResetPasswordActivity extends BaseActivity implements RefreshListener {
    private CustomToolbarLayout toolbarLayout;
    private LockView lockView;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_resetpassword_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.pattern_reset_pwd));
        lockView = findViewById(R.id.lock_view);
        // Posted so it runs later on the UI thread, after setup, detaching the lock view from the
        // shared CountdownTimer's listeners.
        lockView.post(new Runnable() {
            @Override
            public void run() {
                CountdownTimer.getInstance().removeListener(lockView);
            }
        });
        lockView.setOnVerifyCompleteListener(this);
        lockView.showLockScreen();
    }


    @Override
    public void onPrepare() {
        ToastUtil.show(this, R.string.pwd_modify_success);
        setResult(RESULT_OK);
        PressStateTracker.enabled = false;
        AndroidUtil.end(this);
    }

    @Override
    public void onRelease() {

    }

    /**
     * Launches with the given request code so the caller gets the result in onActivityResult.
     */
    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
