/*
 * Gate screen that must see the permissions from PermissionHelper held before the app continues to
 * MainActivity. The allow button either requests them at runtime or, once VideoPreferences marks
 * them as denied forever, opens the app's system settings page; refreshState switches the tip and
 * button label to match that flag. The button, a granted request result and each resume all lead
 * to onPermissionGranted, which goes through AdHelper.showFeatureAdOrRun with a callback that
 * starts MainActivity. enteredFromPermissionResult stops the resume that follows a granted result
 * from entering a second time.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.media.util.AdHelper;
import app.media.util.PermissionHelper;
import app.media.VideoPreferences;
import permission.PermissionChecker;
import theme.Theme;
import app.util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.VersionUtils;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tipView;
    private View tipLayout;
    private TextView allowButton;
    /**
     * Set only when a request result finds the permissions granted, and cleared by the next
     * onResume.
     */
    private boolean enteredFromPermissionResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_permisstion_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.allow).setOnClickListener(this);
        tipLayout = findViewById(R.id.ll_tip2);
        allowButton = (TextView) findViewById(R.id.allow);
        tipView = (TextView) findViewById(R.id.tip1);
        // The subtitle text depends on whether the device is at least Android T.
        tipView.setText(VersionUtils.isAtLeastT() ? R.string.video_permission_subtitle_afterT : R.string.video_permission_subtitle_beforeT);
        refreshState();
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    private void requestPermission() {
        // Either check passing counts as granted and enters directly without prompting; otherwise
        // the request uses code 12306, the code onRequestPermissionsResult listens for.
        if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, PermissionHelper.getRequiredPermissions(), 12306);
        }
    }

    private void startMainActivity() {
        AndroidUtil.start(this, MainActivity.class);
    }

    private void checkAndEnter() {
        AdHelper.showFeatureAdOrRun(this, new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void onAllowClicked() {
        // Before a permanent denial is stored, tapping asks again; after it, tapping opens the
        // system settings page, since the runtime prompt can no longer appear.
        if(!VideoPreferences.getInstance().isVideoPermissionDeniedForever()){
            requestPermission();
        }else {
            openAppSettings();
        }
    }

    private void refreshState() {
        boolean deniedForever = VideoPreferences.getInstance().isVideoPermissionDeniedForever();
        if (tipLayout != null) {
            tipLayout.setVisibility(deniedForever ? View.VISIBLE : View.GONE);
        }
        if (allowButton != null) {
            allowButton.setText(deniedForever ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12306) {
            // Rechecked with the same two tests as requestPermission rather than read from
            // grantResults.
            if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
                enteredFromPermissionResult = true;
                onPermissionGranted();
            } else {
                boolean isDeniedForever = false;
                // A permission that was denied and can no longer show a rationale counts as denied
                // forever, as after the user picks "don't ask again". An empty permissions array
                // leaves the flag false.
                for (String p : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                        isDeniedForever = true;
                        break;
                    }
                }

                if (isDeniedForever) {
                    // The flag is saved and the UI refreshed, so the next tap opens settings and
                    // back no longer re-requests.
                    VideoPreferences.getInstance().setVideoPermissionDeniedForever(true);
                    refreshState();
                }
            }
        }
    }

    public void onPermissionGranted() {
        checkAndEnter();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("tButton".equals(tag)) {
            // Gives the button a selector built from the accent color and white_10 with a 40dp
            // corner.
            ViewUtil.setBackground(view, DrawableUtil.createSelector(theme.getAccentColor(), getResources().getColor(R.color.white_10), DensityUtil.dp2px(this, 40)));
            return true;
        } else if ("itemTextColor".equals(tag) &&  view instanceof ImageView) {
            ((ImageView) view).setColorFilter(theme.isDarkMode() ? 0x00000000 : theme.getItemTextColor());
            return true;
        } else if ("itemTextExtraColor".equals(tag) &&  view instanceof TextView) {
            ((TextView) view).setTextColor(theme.isDarkMode() ?  0x99000000  : theme.getExtraColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen: it re-requests the permissions, and after a permanent
        // denial it does nothing.
        if (!VideoPreferences.getInstance().isVideoPermissionDeniedForever()) {
            requestPermission();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects are dropped before any id check.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.allow) {
            onAllowClicked();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on resume, so returning from system settings with the permission granted
        // continues into the app. The resume right after a granted permission result is skipped,
        // since that result has already entered the app.
        if (enteredFromPermissionResult) {
            enteredFromPermissionResult = false;
        } else if (PermissionHelper.hasStoragePermission(this) || PermissionChecker.hasPermissions(this, PermissionHelper.getRequiredPermissions())) {
            onPermissionGranted();
        }
    }
}
