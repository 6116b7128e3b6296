/*
 * Shows a prompt asking for audio permission, with one button whose action depends on whether
 * VideoPreferences records the permission as denied forever. initViews reads the "isMain" argument
 * set by newInstance, wires the button, and calls updatePermissionState to set the tip visibility
 * and the button label. onAllowClicked then either requests the permission through
 * PermissionHelper or opens this app's system settings page, matching that label. A ToggleState
 * bus event re-runs updatePermissionState when enabled, and otherwise marks RefreshManager as
 * needing a refresh.
 */
package app.localmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.media.util.PermissionHelper;

import app.data.ToggleState;

import theme.Theme;

import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;
import util.DensityUtil;
import app.util.ClickGuard;

import refresh.RefreshManager;

import bus.Subscribe;

public class AudioPermissionTipFragment extends BaseFragment implements View.OnClickListener {

    private boolean isMain;
    private TextView titleText;
    private TextView allowButton;
    private LinearLayout tipLayout;

    /**
     * Stores isMain in the arguments bundle so it survives fragment re-creation; initViews reads
     * it back with getArguments and expects this bundle to be present.
     */
    public static AudioPermissionTipFragment newInstance(boolean isMain) {
        AudioPermissionTipFragment fragment = new AudioPermissionTipFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMain", isMain);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_audio_permission_tip;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        isMain = arguments.getBoolean("isMain");
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        titleText = rootView.findViewById(R.id.main_title_text);
        // Only the main variant shows a title; the other variant sets the text to empty.
        if (isMain) {
            titleText.setText(R.string.video_left_menu_audio);
        } else {
            titleText.setText("");
        }
        allowButton = rootView.findViewById(R.id.allow);
        allowButton.setOnClickListener(this);
        tipLayout = rootView.findViewById(R.id.ll_tip2);
        updatePermissionState();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI built from this app's package name makes
        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page, where the
        // permission can be granted by hand.
        Uri uri = Uri.fromParts("package", ((BaseActivity) activity).getPackageName(), null);
        intent.setData(uri);
        ((BaseActivity) activity).startActivity(intent);
    }

    private void onAllowClicked() {
        // A runtime request is tried while the permission is not marked as denied forever; once it
        // is, the settings page is opened instead, which is the case where updatePermissionState
        // labels the button for settings.
        if (!VideoPreferences.getInstance().isAudioPermissionDeniedForever()) {
            PermissionHelper.requestAudioPermission((BaseActivity) activity);
            return;
        }
        openAppSettings();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // "tButton" views get a selector background built from the theme's primary color, white_10
        // and 40dp converted to pixels. "itemTextColor" is handled here only for an ImageView; any
        // other view or tag falls through to the base class.
        if ("tButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(theme.getPrimaryColor(), getResources().getColor(R.color.white_10), DensityUtil.dp2px(activity, 40)));
            return true;
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isLightMode() ? 0 : theme.getIconColor());
                return true;
            }

        }

        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard does not allow are dropped before the view id is checked.
        if (!ClickGuard.isAllowed())
            return;

        if (v.getId() == R.id.allow) {
            onAllowClicked();
        }
    }

    @Subscribe
    public void onAudioPermissionChanged(ToggleState state) {
        // An enabled state refreshes the label and tip in place. A disabled state leaves this view
        // unchanged and only sets the RefreshManager flag.
        if (state.isEnabled()) {
            updatePermissionState();
        } else {
            RefreshManager.getInstance().setNeedsRefresh(true);
        }
    }

    private void updatePermissionState() {
        // When denied forever, the extra tip is shown and the button switches to opening settings.
        // The null checks cover calls made before initViews.
        boolean shouldOpenSettings = VideoPreferences.getInstance().isAudioPermissionDeniedForever();
        if (tipLayout != null) {
            tipLayout.setVisibility(shouldOpenSettings ? View.VISIBLE : View.GONE);
        }
        if (allowButton != null) {
            allowButton.setText(shouldOpenSettings ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }
}
