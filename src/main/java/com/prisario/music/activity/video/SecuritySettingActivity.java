/*
 * Settings screen for the app lock: lock style (number or pattern), when the lock engages
 * (immediately, after, or on leave), and setting or resetting credentials. Each choice is written
 * to VideoPreferences, and refreshState redraws the selection icons from those stored values
 * rather than from the click. Choices that need credentials first open LockActivity with request
 * code 2020, and an OK result refreshes the state. On resume, if PressStateTracker.enabled is set,
 * LockActivity is shown with RequestCodes.LOCK, and cancelling it closes this screen with
 * RESULT_CANCELED.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import app.media.RequestCodes;
import app.media.VideoPreferences;
import app.media.util.AppUtils;
import app.playback.monitor.PressStateTracker;

import app.lock.LockType;

import theme.Theme;

import util.DrawableUtil;
import util.ViewUtil;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView numberStyleIcon;
    private ImageView patternStyleIcon;
    private ImageView immediateIcon;
    private ImageView laterIcon;
    private ImageView leaveIcon;
    private TextView securityText;

    /**
     * Lock style 1 selects the number icon and any other value the pattern icon. The timing row
     * matches immediately, then after, and any other stored value selects the leave icon, so
     * exactly one timing icon is ever selected.
     */
    private void refreshState() {
        if (VideoPreferences.getInstance().getLockStyle() == 1) {
            numberStyleIcon.setSelected(true);
            patternStyleIcon.setSelected(false);
        } else {
            numberStyleIcon.setSelected(false);
            patternStyleIcon.setSelected(true);
        }

        if (VideoPreferences.getInstance().getNewLockImmediately() == LockType.TYPE_IMMEDIATELY.getValue()) {
            immediateIcon.setSelected(true);
            laterIcon.setSelected(false);
            leaveIcon.setSelected(false);
        } else if (VideoPreferences.getInstance().getNewLockImmediately() == LockType.TYPE_AFTER.getValue()) {
            immediateIcon.setSelected(false);
            laterIcon.setSelected(true);
            leaveIcon.setSelected(false);
        } else {
            immediateIcon.setSelected(false);
            laterIcon.setSelected(false);
            leaveIcon.setSelected(true);
        }
        //若用户已经设置了，则直接显示Reset Security
        if (AppUtils.hasCredentials()) {
            securityText.setText(R.string.reset_secrecy);
        } else {
            securityText.setText(R.string.secrecy_setting);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Handles three theme tags here and passes the rest to the base activity.
        if ("blockColor".equals(tag)) {
            // Rounded block with radius 40, colored by whether the theme is dark.
            view.setBackground(DrawableUtil.createRoundRect(40, theme.isDark()?0xffffffff:0x0dffffff));
            return true;
        } else if ("settingLayout".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getColor()));
            return true;
        } else if ("Setting_Arrow_Right".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, theme.isDark() ? 0x4d000000 : 0x4dffffff);
            return true;
        }

        return super.interpretTag(theme, tag, view);
    }


    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, getString(R.string.security_settings), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving via the toolbar reports RESULT_OK to the caller, the same as the back
                // key.
                setResult(RESULT_OK);
                AndroidUtil.end(SecuritySettingActivity.this);
            }
        });


        // All icon fields must be looked up before refreshState below, which dereferences each of
        // them.
        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternStyleIcon = findViewById(R.id.pattern_lock_style_icon);
        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberStyleIcon = findViewById(R.id.number_lock_style_icon);
        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        immediateIcon = findViewById(R.id.lock_immediately_icon);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        laterIcon = findViewById(R.id.lock_later_icon);
        findViewById(R.id.change_security_layout).setOnClickListener(this);
        leaveIcon = findViewById(R.id.lock_leave_icon);
        findViewById(R.id.lock_leave_layout).setOnClickListener(this);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        securityText = findViewById(R.id.change_security_text);

        findViewById(R.id.change_password_layout).setOnClickListener(this);
        //旧的立即上锁设置尚未迁移时，转换为新的上锁方式
        if (VideoPreferences.getInstance().isLockImmediately() && !VideoPreferences.getInstance().isLockUpdate()) {
            // Setting the update flag keeps this conversion from running again on later visits.
            VideoPreferences.getInstance().setNewLockImmediately(LockType.TYPE_IMMEDIATELY.getValue());
            VideoPreferences.getInstance().setLockUpdate(true);
        }
        // Runs after the conversion so the icons show the converted value.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_security_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 is the request code every LockActivity launch from onClick uses; only an OK result
        // redraws, since the style or credentials may have changed.
        if (requestCode == 2020 && resultCode == RESULT_OK) {
            refreshState();
        }
        // Cancelling the lock screen from onResume closes this screen too, reporting
        // RESULT_CANCELED.
        if (requestCode == RequestCodes.LOCK && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            AndroidUtil.end(this);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK.
        setResult(RESULT_OK);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pattern style (0) is stored only when getSafePassword is non-empty; otherwise
            // LockActivity opens and the selection stays unchanged until its OK result triggers a
            // refresh.
            case R.id.pattern_lock_style_layout:
                if (!TextUtils.isEmpty(VideoPreferences.getInstance().getSafePassword())) {
                    VideoPreferences.getInstance().setLockStyle(0);
                    refreshState();
                } else {
                    LockActivity.startOther(this, 2020);
                }
                break;
            case R.id.number_lock_style_layout:
                // Number style (1) depends on getHidePassword in the same way.
                if (!TextUtils.isEmpty(VideoPreferences.getInstance().getHidePassword())) {
                    VideoPreferences.getInstance().setLockStyle(1);
                    refreshState();
                } else {
                    LockActivity.startOther(this, 2020);
                }
                break;
            case R.id.lock_immediately_layout:
                // Each timing option writes and redraws only when it differs from the stored
                // value.
                if (VideoPreferences.getInstance().getNewLockImmediately() != LockType.TYPE_IMMEDIATELY.getValue()) {
                    VideoPreferences.getInstance().setNewLockImmediately(LockType.TYPE_IMMEDIATELY.getValue());
                    refreshState();
                }
                break;
            case R.id.lock_later_layout:
                if (VideoPreferences.getInstance().getNewLockImmediately() !=LockType.TYPE_AFTER.getValue()) {
                    VideoPreferences.getInstance().setNewLockImmediately(LockType.TYPE_AFTER.getValue());
                    refreshState();
                }
                break;
            case R.id.lock_leave_layout:
                if (VideoPreferences.getInstance().getNewLockImmediately() != LockType.TYPE_LEAVE.getValue()) {
                    VideoPreferences.getInstance().setNewLockImmediately(LockType.TYPE_LEAVE.getValue());
                    refreshState();
                }
                break;

            case R.id.change_password_layout:
                // Opens LockActivity in reset mode; the redraw comes through onActivityResult.
                LockActivity.startReset(this, 2020);
                break;
            case R.id.change_security_layout:
                // Existing credentials lead to the reset flow and none lead to first-time setup,
                // matching the label refreshState chose.
                if (AppUtils.hasCredentials()) {
                    LockActivity.startResetSecurity(SecuritySettingActivity.this, 2020);
                } else {
                    LockActivity.startSetSecurity(SecuritySettingActivity.this, 2020);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When PressStateTracker.enabled is set, every resume asks for the lock again before the
        // settings can be used.
        if (PressStateTracker.enabled) {
            Intent intent = new Intent(this, LockActivity.class);
            startActivityForResult(intent, RequestCodes.LOCK);
        }
    }
}
