/*
 * Presents a lock screen that either checks an entered password or sets a new one, using a pattern
 * or a four-digit numeric keypad. The constructor and each show method rebuild the layout through
 * inflateLayout. In inflateLayout, verifyState chooses checking or setting, lockMode chooses the
 * input view, and updateViews loads the stored password for that mode and adjusts the labels. The
 * input views report back through the listener callbacks. onTitle compares or stores the entry,
 * counts failures in the shared PlayCounter and starts the shared CountdownTimer after five
 * failures. onTick then disables input and shows the remaining seconds, and onFinish re-enables it
 * and clears the counter.
 */
package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.monitor.PlaybackListener;
import app.playback.monitor.RefreshListener;
import app.ui.CountdownTimer;

import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.QuestionActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;

import media.video.hdplayer.videoplayer.R;

import app.media.DeviceUtils;
import app.media.RequestCodes;
import app.media.VideoPreferences;

import app.media.util.AppUtils;
import app.media.util.PlayCounter;

import theme.ThemeManager;

import util.AppHolder;
import util.ScreenUtils;

/**
 * 锁屏控件
 */
public class LockView extends LinearLayout implements View.OnClickListener, PlaybackListener, Animation.AnimationListener,
        CountdownTimer.TimerListener {
    /**
     * Secondary hint line; hidden while checking a password and shown while setting one.
     */
    private TextView tipView;

    /**
     * Main prompt line; it also carries error messages and retry countdowns, and it is the view
     * the shake animation runs on.
     */
    private TextView passwordTipView;

    /**
     * 手势按钮
     */
    private PatternLockView patternLockView;
    /**
     * 数字锁
     */
    private NumberLockView numberLockView;

    /**
     * 数字密码
     */
    private NumberPwdView numberPwdView;
    /**
     * 数字锁
     */
    private View numberLockLayout;
    /**
     * 切换锁屏
     */
    private View changeStyleLayout;
    /**
     * Shows the icon of the other lock style, the one a tap on the switch control would change to.
     */
    private ImageView changeStyleIcon;
    private TextView changeStyleView;

    /**
     * 忘记密码
     */
    private TextView forgetPasswordView;
    /**
     * Hidden unless login info exists and the view is checking rather than setting a password.
     */
    private View forgetPasswordLayout;
    private View forgetPasswordLine;

    /**
     * 保存起来的密码
     */
    private String savedPassword;
    /**
     * 待确认密码
     */
    private String pendingPassword;

    /**
     * 锁屏样式：0 手势锁，1 数字锁
     */
    private int lockMode;

    // 颤抖的动画
    private TranslateAnimation shakeAnimation;

    /**
     * 判断是否已经设置锁屏界面
     */
    private boolean lockEnabled;
    /**
     * 判断是否已经设置过安全问题
     */
    private boolean lockHintVisible;

    // 锁屏验证的状态：1 验证密码，0 设置密码
    private int verifyState;
    /**
     * These three flags are set only by the show methods, and inflateLayout reads them to derive
     * verifyState and to decide whether to flip lockMode.
     */
    private boolean forcedMode;
    private boolean changePasswordMode;
    private boolean hasSavedLock;

    // 验证密码一致时的回调
    private RefreshListener verifyCompleteListener;

    public LockView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs with all three mode flags false, so verifyState here depends only on whether
        // credentials are stored.
        refreshLayout();
        initShakeAnimation();
    }

    private void updateViews() {
        tipView.setVisibility(verifyState == 1 ? View.GONE : View.VISIBLE);
        if (lockMode == 1) {
            // 选择数字锁屏的时候，取出数字密码
            savedPassword = VideoPreferences.getInstance().getHidePassword();
            passwordTipView.setText(R.string.lock_check_password);
            patternLockView.setVisibility(View.INVISIBLE);
            numberLockLayout.setVisibility(View.VISIBLE);

            // The icon and label describe the style a tap would switch to, not the current one.
            changeStyleIcon.setImageResource(
                    ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.video_vector_pattern_icon
                            : R.drawable.video_vector_pattern_icon_night);
            changeStyleView.setText(R.string.pattern_lock_style);

            forgetPasswordView.setText(R.string.number_reset_pwd);
        } else {
            // 选择手势锁屏的时候，取出手势密码
            savedPassword = VideoPreferences.getInstance().getSafePassword();
            passwordTipView.setText(R.string.lock_check_pattern);
            patternLockView.setVisibility(View.VISIBLE);
            numberLockLayout.setVisibility(View.INVISIBLE);

            changeStyleIcon.setImageResource(
                    ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.video_vector_number_icon
                            : R.drawable.video_vector_number_icon_night
            );
            changeStyleView.setText(R.string.number_lock_style);

            forgetPasswordView.setText(R.string.pattern_reset_pwd);
        }

        // Switching style is offered only while setting a password; when checking one, the stored
        // style is fixed.
        changeStyleLayout.setVisibility(verifyState == 1 ? View.GONE : View.VISIBLE);
        forgetPasswordLayout.setVisibility(lockHintVisible ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    private void initShakeAnimation() {
        // Moves the prompt between -3 and 3 pixels horizontally; with a CycleInterpolator of 3 it
        // swings back and forth three times over 600 ms.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        // The listener disables input when the shake starts and restores it when it ends, so no
        // entry is taken mid-shake.
        shakeAnimation.setAnimationListener(this);
    }

    private void refreshLayout() {
        // Passing true makes inflateLayout reread the saved lock style from preferences.
        inflateLayout(true);
    }

    private void inflateLayout(boolean initMode) {
        // The landscape layout is used only on tablets that are not also identified as phones.
        if (ScreenUtils.isTablet(AppHolder.getInstance().getContext().getApplicationContext()) && !DeviceUtils.isPhone(AppHolder.getInstance().getContext().getApplicationContext())) {
            inflate(getContext(), R.layout.layout_lock_view_land, this);
        } else {
            inflate(getContext(), R.layout.layout_lock_view, this);
        }
        lockEnabled = AppUtils.hasCredentials();
        // 1 means check and 0 means set. With no mode flags the result is 0 only when no
        // credentials exist. showVerifyMode (forced with a saved lock) gives 1 because the negated
        // term is false. showLockScreen (forced, no saved lock) and showPasswordSetup (change
        // mode) both give 0.
        verifyState = (!lockEnabled || forcedMode || changePasswordMode) && !(forcedMode && hasSavedLock) ? 0 : 1;
        // Forget-password help needs login info and is offered only while checking.
        lockHintVisible = AppUtils.hasLoginInfo() && verifyState != 0;

        if (initMode) {
            lockMode = VideoPreferences.getInstance().getLockStyle();
        }
        if (changePasswordMode) {
            // Changing the password flips to the other style: a stored numeric lock (1) becomes a
            // pattern setup (0), and the reverse.
            lockMode = (lockMode == 1) ? 0 : 1;
        }
        tipView = findViewById(R.id.lock_tip_view);
        passwordTipView = findViewById(R.id.password_tip_view);
        patternLockView = findViewById(R.id.slide_lock_view);
        // Both input views report to this class through the same listener interface.
        patternLockView.setOnCompleteListener(this);
        numberLockLayout = findViewById(R.id.number_lock_layout);
        numberPwdView = findViewById(R.id.number_lock_pwd_view);
        numberLockView = findViewById(R.id.number_lock_view);
        numberLockView.setOnCompleteListener(this);
        // Links the indicator row to the keypad, so resetting the indicators also clears and
        // re-enables keypad input.
        numberPwdView.setLockView(numberLockView);
        changeStyleLayout = findViewById(R.id.change_lock_style_layout);
        changeStyleLayout.setOnClickListener(this);
        changeStyleIcon = findViewById(R.id.change_lock_style_icon);
        changeStyleView = findViewById(R.id.change_lock_style_view);
        forgetPasswordView = findViewById(R.id.forget_password);
        forgetPasswordLayout = findViewById(R.id.forget_password_layout);
        forgetPasswordLayout.setOnClickListener(this);
        forgetPasswordLine = findViewById(R.id.forget_password_line);
        updateViews();
    }

    // 当输入的位数变化的时候
    @Override
    public void onProgress(int progress) {
        if (numberPwdView != null) {
            // Mirrors the keypad's digit count, 0 to 4, onto the indicator row.
            numberPwdView.updateIndicators(progress);
        }
    }

    // 当手势密码绘制的点不足4个
    @Override
    public void onSeek(int count) {
        // A pattern of fewer than four points gets the red error text and the shake.
        if (count < 4) {
            showError(getResources().getString(R.string.least_draw_four_point));
        }
    }

    // 当需要进行倒计时的时候
    @Override
    public void onTick(long second) {
        // Each tick discards partial input and keeps the controls disabled. The plural string is
        // used when more than one second is left, so 2 gives the plural form and 1 the singular.
        if (lockMode == 1) {
            numberPwdView.reset();
        } else {
            patternLockView.clearPattern();
        }
        setEnabled(false);
        passwordTipView.setTextColor(Color.RED);
        passwordTipView.setText(getResources().getString(second > 1 ? R.string.retry_seconds : R.string.retry_second, second + ""));
    }

    // 开始输入时恢复提示文字
    @Override
    public void onStop() {
        // While locked out (five or more failures) the countdown text stays instead of the normal
        // prompt.
        if (PlayCounter.getInstance().getCount() >= 5) return;
        passwordTipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().isDark() ? Color.BLACK : Color.WHITE);
        if (verifyState == 1) {
            passwordTipView.setText(lockMode == 1 ? R.string.lock_check_password : R.string.lock_check_pattern);
        } else {
            // In setup, an empty pending password means the first entry is expected; otherwise the
            // confirmation is expected.
            if (TextUtils.isEmpty(pendingPassword)) {
                passwordTipView.setText(lockMode == 1 ? R.string.lock_set_password : R.string.lock_check_pattern);
            } else {
                passwordTipView.setText(lockMode == 1 ? R.string.lock_confirm_password : R.string.lock_confirm_pattern);
            }
        }
    }

    @Override
    public void onFinish() {
        // resetState also clears the failure count, so the user again has five tries.
        resetState();
    }

    // 输入完成时验证或设置密码
    @Override
    public void onTitle(String title) {
        if (verifyState == 1) {
            // A match clears the input, sets the global verified flag, calls the listener's
            // onRelease and clears the failure count.
            if (title.equals(savedPassword)) {
                if (lockMode == 1) numberPwdView.reset();
                else patternLockView.clearPattern();
                RequestCodes.passwordVerified = true;
                if (verifyCompleteListener != null) verifyCompleteListener.onRelease();
                PlayCounter.getInstance().reset();
            } else {
                PlayCounter.getInstance().increment();
                // Retries left are 5 minus failures: after the third failure 2 remain, and after
                // the fourth 1 remains and the singular string is used.
                if (PlayCounter.getInstance().getCount() < 5) {
                    int retryTimes = (5 - PlayCounter.getInstance().getCount());
                    showError(getResources().getString(retryTimes > 1 ? R.string.pwd_not_match_02 : R.string.pwd_not_match_03, retryTimes + ""));
                } else {
                    // On the fifth failure the prompt is emptied and shaken, and the countdown
                    // starts; onTick then takes over the prompt.
                    showError("");
                    CountdownTimer.getInstance().start();
                }
            }
        } else {
            if (TextUtils.isEmpty(pendingPassword)) {
                // The first setup entry is only remembered; nothing is saved until the same value
                // is entered again.
                pendingPassword = title;
                if (lockMode == 1) {
                    numberPwdView.reset();
                    passwordTipView.setText(R.string.lock_confirm_password);
                } else {
                    patternLockView.clearPattern();
                    passwordTipView.setText(R.string.lock_confirm_pattern);
                }
            } else {
                if (pendingPassword.equals(title)) {
                    if (lockMode == 1) {
                        numberPwdView.reset();
                        // Numeric and pattern secrets are stored under separate preferences, the
                        // same ones updateViews reads for each mode.
                        VideoPreferences.getInstance().setHidePassword(title);
                    } else {
                        patternLockView.clearPattern();
                        VideoPreferences.getInstance().setSafePassword(title);
                    }
                    RequestCodes.passwordVerified = true;
                    // The chosen style is saved too, so the next inflation rereads this mode, and
                    // then the listener's onPrepare runs.
                    VideoPreferences.getInstance().setLockStyle(lockMode);
                    if (verifyCompleteListener != null) verifyCompleteListener.onPrepare();
                } else {
                    showError(getResources().getString(lockMode == 1 ? R.string.password_not_match : R.string.pattern_not_match));
                }
                // Cleared after both a match and a mismatch, so a wrong confirmation restarts
                // setup from the first entry.
                pendingPassword = "";
            }
        }
    }

    /**
     * Switches to checking the stored password, since forced mode with a saved lock yields
     * verifyState 1.
     */
    public void showVerifyMode() {
        changePasswordMode = false;
        forcedMode = true;
        hasSavedLock = true;
        // Old children are removed first because inflate appends the layout into this view.
        removeAllViews();
        refreshLayout();
    }

    /**
     * Forced mode without a saved lock yields verifyState 0, so a new password is set in the
     * stored style.
     */
    public void showLockScreen() {
        changePasswordMode = false;
        forcedMode = true;
        hasSavedLock = false;
        removeAllViews();
        refreshLayout();
    }

    /**
     * Setup runs in the style opposite to the stored one, because inflateLayout flips lockMode
     * when changePasswordMode is set.
     */
    public void showPasswordSetup() {
        changePasswordMode = true;
        forcedMode = false;
        hasSavedLock = false;
        removeAllViews();
        refreshLayout();
    }

    /**
     * 切换锁屏显示样式
     */
    public void toggleLockStyle() {
        if (passwordTipView != null) {
            // Stops any running shake and runs the end handler directly, so the old input is
            // cleared and enabled before the views swap.
            passwordTipView.clearAnimation();
            onAnimationEnd(null);
        }
        if (lockMode == 0) {
            lockMode = 1;
        } else {
            lockMode = 0;
            // Leaving numeric mode clears the typed digits and re-enables the keypad.
            if (numberLockView != null) numberPwdView.reset();
        }
        updateViews();
        // Drops a first setup entry made in the other style, so confirmation starts over in the
        // new one.
        pendingPassword = "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view listens to the shared countdown only while attached, so a detached view gets no
        // timer updates.
        CountdownTimer.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountdownTimer.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_lock_style_layout:
                toggleLockStyle();
                break;
            case R.id.forget_password_layout:
                // Opens the security question screen with operation type 1 and waits for a result.
                // Any host other than VideoPrivacyActivity is cast to LockActivity, so the view
                // must sit in one of those two.
                Intent intent = new Intent(getContext(), QuestionActivity.class);
                intent.putExtra("key_operation_type", 1);
                if (getContext() instanceof VideoPrivacyActivity) {
                    VideoPrivacyActivity create = ((VideoPrivacyActivity) getContext());
                    create.startActivityForResult(intent, RequestCodes.APP_QUESTION_INTENT);
                } else {
                    LockActivity create = ((LockActivity) getContext());
                    create.startActivityForResult(intent, RequestCodes.APP_QUESTION_INTENT);
                }
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is forwarded to whichever input control the current mode shows.
        if (lockMode == 1) {
            numberLockView.setCanClick(enabled);
        } else {
            patternLockView.setInputEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void showError(String error) {
        passwordTipView.setTextColor(Color.RED);
        passwordTipView.setText(error);
        if (lockMode == 0) {
            // Only the pattern view has a wrong-pattern display; numeric mode relies on the red
            // text and the shake.
            patternLockView.showWrongPattern();
        }
        passwordTipView.startAnimation(shakeAnimation);
    }

    public void resetState() {
        setEnabled(true);
        // With the count cleared, the next wrong entry reports four retries left.
        PlayCounter.getInstance().reset();
        passwordTipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().isDark() ? Color.BLACK : Color.WHITE);
        if (lockMode == 1) {
            numberPwdView.reset();
            passwordTipView.setText(R.string.lock_check_password);
        } else {
            patternLockView.clearPattern();
            patternLockView.setInputEnabled(true);
            passwordTipView.setText(R.string.lock_check_pattern);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (lockMode == 1) {
            numberLockView.setCanClick(false);
        } else {
            patternLockView.setInputEnabled(false);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (lockMode == 1) {
            // After a shake, input stays disabled if failures have reached five and is re-enabled
            // otherwise. The indicators or pattern are cleared, but the typed digits stay in the
            // keypad until its next press discards them.
            if (numberLockView != null) {
                if (PlayCounter.getInstance().getCount() >= 5) {
                    numberLockView.setCanClick(false);
                } else {
                    numberLockView.setCanClick(true);
                }
            }
            numberPwdView.updateIndicators(0);
        } else {
            if (PlayCounter.getInstance().getCount() >= 5) {
                patternLockView.setInputEnabled(false);
            } else {
                patternLockView.setInputEnabled(true);
            }
            patternLockView.clearPattern();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void applyTheme() {
        // Dark themes get black text and other themes white; the color is applied to the labels
        // and the divider line.
        int color = ThemeManager.getInstance().getCurrentTheme().isDark() ? Color.BLACK : Color.WHITE;
        forgetPasswordLine.setBackgroundColor(color);
        forgetPasswordView.setTextColor(color);
        tipView.setTextColor(color);
        passwordTipView.setTextColor(color);
        changeStyleView.setTextColor(color);
    }

    /**
     * 设置密码相同的监听
     */
    public void setOnVerifyCompleteListener(RefreshListener verifyCompleteListener) {
        // onRelease is called after a correct check, and onPrepare after a confirmed new password.
        this.verifyCompleteListener = verifyCompleteListener;
    }
}
