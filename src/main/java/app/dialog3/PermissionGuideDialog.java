/*
 * Fills in the hooks of BasePermissionGuideDialog for a permission guide: the title, four message
 * lines, a tip, the open and cancel buttons, and the dialog background. Most text and background
 * colors are picked per call from ThemeManager's current theme, depending on whether it is a night
 * theme. No state is kept between hooks, so each hook reads the theme again when the base class
 * calls it. The open button is the exception: it takes the theme's accent color whatever the night
 * setting.
 */
package app.dialog3;

import android.app.Activity;
import android.widget.TextView;

import db.AlertDialogBuilder;

import media.video.hdplayer.videoplayer.R;

import permission.BasePermissionGuideDialog;

import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;

public class PermissionGuideDialog extends BasePermissionGuideDialog {

    /**
     * Only delegates, so showing behaves exactly as in the base class.
     */
    @Override
    public void show(Activity activity, Runnable promptRunnable) {
        super.show(activity, promptRunnable);
    }

    @Override
    protected void setupTipView(TextView tvThanks) {
        // The tip is a format string whose argument is another string resource, resolved through
        // the TextView's context.
        String allowPermissionForAllTip = tvThanks.getContext().getString(R.string.video_allow_permission_for_all_tip,
                tvThanks.getContext().getString(R.string.video_all_video_tip));
        tvThanks.setText(allowPermissionForAllTip);
        // As ARGB ints, -0x1 is 0xFFFFFFFF (opaque white) on night themes and -0x1000000 is
        // 0xFF000000 (opaque black) otherwise. The same pair is reused for every text view below.
        tvThanks.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
    }

    @Override
    protected void setupCancelView(TextView rate) {
        rate.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
        rate.setText(R.string.cancel);
        // The first selector color is a translucent white on night themes and a translucent black
        // by day. The second color and the radius 10000f are the same in both themes.
        rate.setBackground(DrawableUtil.createSelector(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? 0x1AFFFFFF : 0x1A000000, 0x0D000000, 10000f));
    }

    @Override
    protected void setupDialogParams(Activity activity, AlertDialogBuilder.AlertDialogParams params) {
        // The base parameters are set up first. Then only backgroundDrawable is replaced, so any
        // other defaults from the base class stay.
        super.setupDialogParams(activity, params);
        boolean isNight = ThemeManager.getInstance().getCurrentTheme().isNightTheme();
        // A 12dp rounded rectangle, filled 0xFF2A2A2A on night themes and opaque white otherwise.
        params.backgroundDrawable = DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 12f), isNight ? 0xFF2A2A2A : 0xffffffff);
    }

    @Override
    protected void setupOpenView(TextView letter) {
        letter.setText(R.string.video_open);
        // Unlike the other views, this button uses the theme's accent color rather than the night
        // flag, so it changes with the theme's color choice.
        letter.setBackground(DrawableUtil.createSelector(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x33FFFFFF, 10000f));
    }

    @Override
    protected void setupMessageViews(TextView follow, TextView screenLayout, TextView photoplay, TextView allowTip) {
        follow.setText(R.string.video_permission_guide_msg1);
        screenLayout.setText(R.string.video_permission_guide_msg2);
        photoplay.setText(R.string.video_permission_guide_msg3);
        allowTip.setText(R.string.video_permission_guide_msg4);
        follow.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
        screenLayout.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
        photoplay.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
        allowTip.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
    }

    @Override
    protected void setupTitleView(TextView title) {
        title.setText(R.string.video_permission_guide_title);
        title.setTextColor(ThemeManager.getInstance().getCurrentTheme().isNightTheme() ? -0x1 : -0x1000000);
    }
}
