/*
 * Tells the user that video access is needed and offers a Settings button or cancel. The dialog
 * reports itself as not cancelable and draws its own rounded dark background without dimming the
 * window. A dismiss listener finishes the host activity unless the Settings button was pressed.
 * The flag that decides this is shared between the button handlers and that listener.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.util.PermissionHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import util.AppHolder;
import util.DensityUtil;

public class OpenVideoPermissionDialog extends BaseDialog {

    // finish the activity on dismiss unless the user went to the settings
    private boolean finishOnDismiss=true;

    public static OpenVideoPermissionDialog newInstance() {
        OpenVideoPermissionDialog dialog = new OpenVideoPermissionDialog();
        return dialog;
    }

    /**
     * Always reports false, so the dialog is treated as not cancelable and the buttons are the
     * intended way out.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected Drawable getDialogBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xff262626);
        // The 12 dp corner radius is converted to pixels for the current screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppHolder.getInstance().getContext(), 12.0F));
        return gradientDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_open_video_permission_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView ok = view.findViewById(R.id.dialog_button_ok);
        // The positive button's label is replaced with the settings string, whatever text the
        // layout gives it.
        ok.setText(R.string.settings);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before dismiss, because dismiss triggers the listener that reads this
                // flag; in the other order the activity would be finished on the way to settings.
                finishOnDismiss = false;
                PermissionHelper.openAppSettings((BaseActivity) activity);
                dismiss();
            }
        });
        TextView neg = view.findViewById(R.id.dialog_button_cancel);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set again here so that cancel always finishes the host.
                finishOnDismiss=true;
                dismiss();
            }
        });
        // Runs on every dismissal, from either button.
        addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss){
                    ((BaseActivity) activity).finish();
                }

            }
        });

    }

    @Override
    protected boolean isWindowDimmed() {
        return false;
    }
}
