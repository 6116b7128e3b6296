/*
 * Base for dropdown menus that open just under their anchor, starting at the window's left edge
 * rather than lined up with the anchor. Rows other than headers are filled with the theme's popup
 * color, and headers get a fully transparent fill. Icons take one fixed tint chosen by whether the
 * theme is dark. Navigation-bar padding and offset apply only when the activity's navigation bar
 * is not immersive.
 */
package app.dialog2;

import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;

import app.popup.MenuItem2;
import app.popup.MenuPopup;

import theme.Theme;

import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

public abstract class DropdownPopupBase extends MenuPopup {
    public DropdownPopupBase(BaseActivity baseActivity, boolean isItemHasIcon) {
        super(baseActivity, isItemHasIcon);
    }

    @Override
    protected boolean needsNavBarPadding() {
        return !((BaseActivity) this.activity).isImmersiveNavigationBar();
    }

    @Override
    protected boolean needsNavBarOffset() {
        return !((BaseActivity) this.activity).isImmersiveNavigationBar();
    }

    @Override
    protected void applyItemBackground(View view, MenuItem2 menuItem2, Theme theme) {
        int color = theme.getPopupColor();
        ViewUtil.setBackground(view, !menuItem2.isHeader() ? DrawableUtil.createRoundRect(0, color) : DrawableUtil.createRoundRect(0, 0));
    }

    @Override
    protected int[] computeLocation(View view) {
        int[] anchorLoc = new int[2];
        view.getLocationInWindow(anchorLoc);
        // The x is forced to 0, so the anchor's horizontal position is ignored and the popup
        // always starts at the window's left edge.
        anchorLoc[0] = 0;
        BaseActivity baseActivity = (BaseActivity) this.activity;
        // The top sits slightly above the anchor's bottom edge: 8 raw pixels without a navigation
        // bar, 5dp with one. For example, an anchor at y=200 with height 100 and no bar gives
        // y=292.
        if (!ScreenUtils.hasNavigationBar(this.activity)) {
            anchorLoc[1] = anchorLoc[1] + view.getHeight() - 8;
        } else {
            anchorLoc[1] = anchorLoc[1] + view.getHeight() - DensityUtil.dp2px(baseActivity, 5.0f);
        }
        return anchorLoc;
    }

    @Override
    protected void tintIcon(ImageView iconImageView, MenuItem2 menuItem2, Theme theme) {
        super.tintIcon(iconImageView, menuItem2, theme);
        // -1 is opaque white as an ARGB int and is used on dark themes; light themes get the other
        // fixed color.
        iconImageView.setColorFilter(theme.isDark() ? -1 : -9211021);
    }
}
