/*
 * Shows a warning before drive mode. Cancel just backs out. Confirm turns the reminder off, so
 * later ActivityDriveMode.open calls skip this screen, closes this screen and starts
 * ActivityDriveMode.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.AppSettings;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {
  @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return false;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        TextView cancelView = view.findViewById(R.id.drive_warning_cancel);
        TextView confirmView = view.findViewById(R.id.drive_warning_confirm);
        int colorStartAccent = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // A 100dp corner radius makes both buttons pill-shaped. Cancel is outlined, while confirm
        // is filled with the current theme color.
        int radius = DensityUtil.dp2px(this, 100);
        ViewUtil.setBackground(cancelView, DrawableUtil.createStrokeSelector(radius, DensityUtil.dp2px(this, 2), 0x99FFFFFF, 0x33FFFFFF));
        ViewUtil.setBackground(confirmView, DrawableUtil.createSelector(colorStartAccent, 0x33FFFFFF, radius));
        cancelView.setTextColor(0x99FFFFFF);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
            case R.id.drive_warning_confirm:
                // The setting is turned off before drive mode starts, so that screen's later opens
                // go straight to ActivityDriveMode.
                AppSettings.getInstance().setDriveRemindEnabled(false);
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
        }
    }
}
