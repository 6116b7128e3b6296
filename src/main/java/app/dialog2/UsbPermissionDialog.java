/*
 * A bottom dialog whose confirm button opens the system folder picker through
 * ACTION_OPEN_DOCUMENT_TREE. It starts the picker on the host activity with request code 42 and
 * dismisses itself, so the chosen folder arrives in that activity's onActivityResult. Its own
 * background shape is transparent with rounded top corners. The visible surface and text colours
 * come from theme tags resolved in interpretTag.
 */
package app.dialog2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.view.SquareImageView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import media.video.hdplayer.videoplayer.R;

import app.theme.ColorTheme;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtil;
import util.ViewUtil;

public class UsbPermissionDialog extends BaseBottomDialog implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.dialog_usb_permission_layout, null);
        ((SquareImageView) rootView.findViewById(R.id.square_image)).setRatio(0.53f);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(this.rootView);
        return this.rootView;
    }

    @Override
    protected Drawable getDialogBackground() {
        int radius = DensityUtil.dp2px(activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Only the top corners are rounded
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        // Colour 0 leaves this shape fully transparent; the visible fill comes from the view
        // tagged "dialogSkinBackground".
        gradientDrawable.setColor(0);
        return gradientDrawable;
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        boolean equals = "dialogSkinBackground".equals(obj);
        if (equals) {
            // Assumes the current theme is a ColorTheme; any other Theme type would fail this
            // cast.
            ColorTheme aColorTheme = (ColorTheme) theme;
            ViewUtil.setBackground(view, aColorTheme.isDark() ? aColorTheme.getDarkDialogBackground() : aColorTheme.getLightDialogBackground());
            return true;
        } else if ("itemTextColor".equals(obj)) {
            // Returns true for these tags even for non-TextViews, so the base class never handles
            // them.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? -1 : -16777216);
            }
            return true;
        } else if ("itemTextExtraColor".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? -2130706433 : -7368817);
            }
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            // The host activity must check request code 42 to handle the result. The dialog
            // dismisses itself straight after launching, so it plays no part in the result.
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            ((BaseActivity) activity).startActivityForResult(intent, 42);
            dismiss();
        }
    }

    public static UsbPermissionDialog newInstance() {
        return new UsbPermissionDialog();
    }
}
