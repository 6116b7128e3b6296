/*
 * Bottom sheet that explains why audio access is needed and offers one action button whose meaning
 * depends on a stored flag. When the permission is marked as denied forever, the button opens the
 * system app-details settings and an extra tip row is shown. Otherwise the button triggers the
 * runtime permission request. Views are inflated in onCreateView and wired in onViewCreated, and
 * any click the guard allows closes the sheet.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import java.util.Arrays;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.media.util.PermissionHelper;

import theme.Theme;

import app.util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class AudioPermissionDialog extends BaseBottomDialog implements View.OnClickListener {
    private TextView allowButton;
    private LinearLayout tipLayout;

    /**
     * Builds a package: URI for this app so the settings screen opens on its details page. The
     * host must be a BaseActivity, or the cast fails.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", ((BaseActivity) activity).getPackageName(), null));
        ((BaseActivity) activity).startActivity(intent);
    }

    /**
     * The denied-forever flag is checked first, since in that state a runtime request shows no
     * prompt. If the permission is already held, nothing is requested.
     */
    private void requestAudioPermission() {
        if (VideoPreferences.getInstance().isAudioPermissionDeniedForever()) {
            openAppSettings();
        } else if (!PermissionHelper.hasAudioPermission((BaseActivity) activity)) {
            PermissionHelper.requestAudioPermission((BaseActivity) activity);
        }
    }

    /**
     * Reads the stored flag once and sets both the tip row's visibility and the button label to
     * match. The null checks let it run before the views are bound.
     */
    private void updatePermissionViews() {
        boolean isDeniedForever = VideoPreferences.getInstance().isAudioPermissionDeniedForever();
        LinearLayout linearLayout = this.tipLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(isDeniedForever ? View.VISIBLE : View.GONE);
        }
        TextView textView = this.allowButton;
        if (textView != null) {
            textView.setText(isDeniedForever ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

    @Override
    protected float[] getCornerRadii() {
        // only the top-left and top-right corners are rounded
        float[] fArr = new float[8];
        // Each radius is 16dp in pixels; the remaining entries stay 0 from array initialization.
        Arrays.fill(fArr, 0, 4, DensityUtil.dp2px(activity, 16.0f));
        return fArr;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_dialog_audio_permission_tip, null);
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        // Handled tags return true so the base styling is skipped. The text and icon tags choose
        // their colors by whether the theme asks for dark text.
        if ("tButton".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(theme.getThemeColor(), getResources().getColor(R.color.white_10), DensityUtil.dp2px(activity, 40.0f)));
            return true;
        } else if ("itemTextColor".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.useDarkText() ? ViewCompat.MEASURED_STATE_MASK : -1);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.useDarkText() ? 0 : theme.getIconColor());
            }
            // Returned even when the view is neither a TextView nor an ImageView.
            return true;
        } else if (!"itemTextExtraColor".equals(obj)) {
            return super.interpretTag(theme, obj, view);
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.useDarkText() ? -7368817 : -2130706433);
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard refuses the click, nothing happens: no request and no dismiss.
        if (ClickGuard.isAllowed()) {
            if (view.getId() == R.id.allow) {
                requestAudioPermission();
            }
            // Every allowed click dismisses, including allow after the request or the settings
            // screen has been started.
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.allowButton = view.findViewById(R.id.allow);
        this.allowButton.setOnClickListener(this);
        this.tipLayout = view.findViewById(R.id.ll_tip2);
        // Synced with the stored flag only after both views have been found.
        updatePermissionViews();
    }
}
