/*
 * Asks the user to grant the overlay (floating window) permission. The dialog draws itself on a
 * rounded dark background, returns 0.7 from getWidthRatio and relabels OK as the allow action. On
 * OK it opens the system overlay settings through OverlayPermissionHelper.
 */
package app.dialog3;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.OverlayPermissionHelper;

import util.AppHolder;
import util.DensityUtil;
import util.ToastUtil;

/**
 * 悬浮窗权限对话框
 */
public class FloatWindowDialog extends BaseDialog
{

    @Override
    protected Drawable getDialogBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF454545);
        // The corner radius is 12 dp converted to pixels with the app context, so it scales with
        // screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppHolder.getInstance().getContext(), 12.0f));
        return gradientDrawable;
    }

    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_float_window_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView ok = view.findViewById(R.id.dialog_button_ok);

        ok.setText(R.string.usb_allow);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (OverlayPermissionHelper.openOverlayPermissionSettings(activity)) {
                    // The flag is recorded only when the settings screen opened successfully, and
                    // before the dialog closes.
                    OverlayPermissionHelper.setFloatWindowFlag(true);
                    dismiss();
                } else {
                    // On failure the dialog stays open, so the user can retry or cancel.
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        });

    }

}
