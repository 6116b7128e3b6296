/*
 * Bottom dialog asking for all-files access that cannot be closed by touching outside it. Allow
 * passes request code 111 to PermissionHelper and then closes the dialog; cancel only closes it.
 * Its background is a 12dp rounded rectangle in the play-dialog color.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.media.util.PermissionHelper;

import util.AppHolder;
import util.DensityUtil;

public class ManageFilePermissionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * No arguments bundle is attached; the dialog needs no input.
     */
    public static ManageFilePermissionDialog newInstance() {
        ManageFilePermissionDialog dialog = new ManageFilePermissionDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout_* attributes are not resolved
        // against a parent.
        View view = inflater.inflate(R.layout.bottom_manage_all_file_permission_layout, null);
        View permissionAllowButton = view.findViewById(R.id.permission_allow_button);
        permissionAllowButton.setOnClickListener(this);
        View permissionCancelButton = view.findViewById(R.id.permission_cancel_button);
        permissionCancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected Drawable getDialogBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(((BaseActivity) this.activity).getResources().getColor(R.color.play_dialog_background_color));
        // The corner radius is converted with the app-wide context from AppHolder, while the color
        // comes from the activity's resources.
        gradientDrawable.setCornerRadius((float) DensityUtil.dp2px(AppHolder.getInstance().getContext(), 12.0f));
        return gradientDrawable;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two buttons do nothing.
        switch (view.getId()) {
            case R.id.permission_allow_button:
                // 111 is the request code handed to the permission request.
                PermissionHelper.request(this.activity, 111);
                // falls through: the dialog is closed after requesting
            case R.id.permission_cancel_button:
                dismiss();
                break;
        }
    }

}
