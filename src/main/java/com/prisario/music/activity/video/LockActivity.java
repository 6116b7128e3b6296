/*
 * Runs the lock screen in a mode chosen by launch extras, and reports the outcome to the caller as
 * RESULT_OK or RESULT_CANCELED. LockView calls back through RefreshListener. onPrepare and
 * onRelease then use the mode flags to finish, redraw LockView in another state, or hand off to
 * QuestionActivity. Results from QuestionActivity and ResetPasswordActivity come back through
 * onActivityResult, which may chain to the next activity or finish. The success paths in
 * onPrepare, onRelease and the question-set and reset-password results also set the static
 * PressStateTracker.enabled to false.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;
import app.media.RequestCodes;

import app.media.util.AppUtils;

import app.playback.monitor.PressStateTracker;
import app.playback.monitor.RefreshListener;

import app.ui.CountdownTimer;

import hidden.HiddenMediaManager;

import app.config.DebugFlags;

import theme.Theme;

import util.ToastUtil;
import app.util.BundleHelper;

public class LockActivity extends BaseActivity implements RefreshListener {
    /**
     * Mode flags from the intent: startReset sets only resetMode, startResetSecurity adds
     * resetSecurity, startSetSecurity adds setSecurity, startOther sets only otherMode, and a
     * plain launch leaves all four false.
     */
    private boolean resetMode;
    private boolean resetSecurity;
    private boolean setSecurity;
    private boolean otherMode;
    private CustomToolbarLayout toolbarLayout;
    private LockView lockView;
    /**
     * Media items to hide once the security question is set; the hide call takes its media mode
     * from the first element.
     */
    private List hideList;

    /**
     * Unlike onPrepare, this sets RESULT_OK with an empty Intent, so the caller's result data is
     * non-null.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        AndroidUtil.end(this);
    }

    public static void startReset(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, LockActivity.class);
        intent.putExtra("reset", true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    public static void startResetSecurity(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("reset_security", true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    public static void startOther(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, LockActivity.class);
        intent.putExtra("other", true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    public static void startSetSecurity(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("set_security", true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPrepare() {
        // Reset and other modes end the screen here with RESULT_OK, with a success toast only for
        // reset; a plain launch moves on to setting the security question, whose result returns as
        // APP_SET_QUESTION_INTENT.
        if (resetMode) {
            ToastUtil.show(this, R.string.pwd_modify_success);
        }
        if (resetMode || otherMode) {
            setResult(Activity.RESULT_OK);
            PressStateTracker.enabled = false;
            AndroidUtil.end(this);
        } else {
            startActivityForResult(new Intent(this, QuestionActivity.class),
                    RequestCodes.APP_SET_QUESTION_INTENT);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        lockView.applyTheme();
        lockView.postInvalidate();
    }

    @Override
    public void onRelease() {
        if (resetMode) {
            // Both security launches go to QuestionActivity, with operation type 0 for setSecurity
            // and 2 for resetSecurity; the answer returns under request 2020 and is passed
            // straight through as this screen's result.
            if (resetSecurity || setSecurity) {
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("key_operation_type",
                        setSecurity ? 0 : 2);
                startActivityForResult(intent,
                        2020);
            } else {
                // Plain reset redraws the lock screen; resetMode is true in this branch, so the
                // title is always pattern_reset_pwd.
                lockView.showLockScreen();
                toolbarLayout.setTitle(
                        this.resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
            }
        } else if (otherMode) {
            lockView.showPasswordSetup();
            // resetMode is false in this branch, so lock style 1 gives lock_pattern_title and any
            // other style gives lock_password_title.
            if (VideoPreferences.getInstance().getLockStyle() != 1) {
                toolbarLayout.setTitle(
                        this.resetMode ? getString(R.string.number_reset_pwd) : getString(R.string.lock_password_title));
            } else {
                toolbarLayout.setTitle(
                        this.resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
            }
        } else {
            // A plain launch finishes with RESULT_OK once LockView releases.
            PressStateTracker.enabled = false;
            finishWithResult();
        }
    }

    private void initData() {
        this.resetMode = getIntent().getBooleanExtra("reset", false);
        this.resetSecurity = getIntent().getBooleanExtra("reset_security", false);
        this.setSecurity = getIntent().getBooleanExtra("set_security", false);
        this.otherMode = getIntent().getBooleanExtra("other", false);
        // Read from BundleHelper rather than from the intent extras, and cast to a raw List.
        this.hideList = (List) BundleHelper.get("hide_list", true);
    }

    private void initView() {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.video_left_menu_privacy));
        // The verify title wins when otherMode is set or credentials already exist; otherwise lock
        // style 1 picks the number strings and any other style the pattern strings, each in its
        // reset or set form.
        if (this.otherMode || AppUtils.hasCredentials()) {
            toolbarLayout.setTitle(getString(R.string.lock_pattern_title_verify));
        } else if (VideoPreferences.getInstance().getLockStyle() == 1) {
            toolbarLayout.setTitle(
                    this.resetMode ? getString(R.string.number_reset_pwd) : getString(R.string.lock_password_title));
        } else {
            toolbarLayout.setTitle(
                    this.resetMode ? getString(R.string.pattern_reset_pwd) : getString(R.string.lock_pattern_title));
        }

        lockView = (LockView) findViewById(R.id.lock_view);
        lockView.setOnVerifyCompleteListener(this);
        // Reset and other modes start LockView in verify mode; a plain launch leaves it as laid
        // out.
        if (this.resetMode || this.otherMode) {
            lockView.showVerifyMode();
        }
        // A positive stored countdown resumes the shared CountdownTimer; the reset-password
        // success path resets it.
        if (VideoPreferences.getInstance().getLockTimeCountDown() > 0) {
            CountdownTimer.getInstance().resume();
        }
    }

    @Override
    protected void bindView(View v, Bundle savedInstanceState) {
        // initData must run first, since initView reads the mode flags it sets.
        initData();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.APP_SET_QUESTION_INTENT) {
            // 如果是隐藏媒体，需要隐藏在传递的媒体
            if (resultCode == Activity.RESULT_OK) {
                // Items are hidden only after the question step succeeds, using the media mode of
                // the first item.
                if (hideList != null) {
                    HiddenMediaManager.hideMediaWithLock(this, hideList,
                            ((MediaItem) hideList.get(0)).getMediaMode(), false);
                }
                finishWithResult();
                PressStateTracker.enabled = false;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the question step returns to the lock screen instead of finishing.
                lockView.showLockScreen();
            }
        } else if (requestCode == RequestCodes.APP_QUESTION_INTENT
                && resultCode == Activity.RESULT_OK) {
            // A confirmed question answer moves on to ResetPasswordActivity, whose success is
            // handled in the last branch.
            ResetPasswordActivity.start(this,
                    RequestCodes.APP_RESET_PASSWORD_INTENT);
        } else if (requestCode == 2020) {
            // Any result other than RESULT_OK from the security question becomes RESULT_CANCELED
            // here.
            setResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            AndroidUtil.end(this);
        } else if (requestCode == RequestCodes.APP_RESET_PASSWORD_INTENT
                && resultCode == Activity.RESULT_OK) {
            PressStateTracker.enabled = false;
            // A successful password reset also resets the shared CountdownTimer before finishing.
            CountdownTimer.getInstance().reset();
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // With no login info and the question step not skipped, both stored passwords are set to
        // null, so leaving this way stores no password.
        if (!AppUtils.hasLoginInfo() && !VideoPreferences.getInstance().isQuestionSkip()) {
            VideoPreferences.getInstance().setSafePassword(null);
            VideoPreferences.getInstance().setHidePassword(null);
        }
        // Back always reports RESULT_CANCELED, whichever mode was launched.
        setResult(Activity.RESULT_CANCELED);
        AndroidUtil.end(this);
    }
}
