/*
 * Base for menu popups whose right edge lines up with the anchor's right edge (its left edge in
 * RTL), pushed 12dp outward, with the top at the anchor's bottom. Non-header rows are filled with
 * the theme's popup color, and headers are transparent. Navigation-bar padding and offset apply
 * only when the activity's navigation bar is not immersive.
 */
package app.dialog2;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.popup.MenuItem2;
import app.popup.MenuPopup;

import theme.Theme;

import app.util.ActivityUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public abstract class RightAlignedPopupBase extends MenuPopup {

    public RightAlignedPopupBase(BaseActivity activity, boolean isItemHasIcon) {
        super(activity, isItemHasIcon);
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

        BaseActivity baseActivity = (BaseActivity) this.activity;
        // RTL mirrors the alignment: the popup ends 12dp to the right of the anchor's left edge.
        // For example, with the anchor at x=500, a 300px popup and density 2, x = 500-300+24 =
        // 224.
        if (ActivityUtil.isRtl(activity)) {
            anchorLoc[0] = anchorLoc[0] - popup.getWidth() + DensityUtil.dp2px(baseActivity, 12.0f);
        } else {

            anchorLoc[0] = anchorLoc[0] + view.getWidth() - popup.getWidth() + DensityUtil.dp2px(baseActivity, 12.0f);
        }
        // The popup starts directly under the anchor, with no overlap.
        anchorLoc[1] += view.getHeight();
        return anchorLoc;
    }
}
