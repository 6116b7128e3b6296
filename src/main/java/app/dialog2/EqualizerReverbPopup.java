/*
 * Right-aligned popup that lists reverb presets from a string array and checks the row whose index
 * matches AudioEffectManager's current reverb index. Rows are text only: the checked title is
 * drawn in the accent color, and the first and last rows get extra vertical padding at a fixed
 * 46dp height. Width comes from measuring every title at the same 14sp used to draw it. Choosing a
 * row dismisses the popup, applies that index as the reverb and reports it to the listener.
 * Closing inside the video player reapplies that activity's window flags.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoViewHelper;

import app.sound.AudioEffectManager;

import app.equalizer.ui.EffectDialogs;

import app.popup.MenuItem2;

import theme.Theme;

import util.DensityUtil;
import app.util.ActivityUtil;
import util.ScreenUtils;

public class EqualizerReverbPopup extends RightAlignedPopupBase {
    /**
     * May be null; onItemClick checks it before calling.
     */
    private EffectDialogs.EffectSelectListener listener;

    public EqualizerReverbPopup(BaseActivity activity, EffectDialogs.EffectSelectListener listener) {
        super(activity, false);
        this.listener = listener;
        init();
    }

    @Override
    protected void tintIcon(ImageView imageView, MenuItem2 menuItem, Theme theme) {
        // Every row hides its icon view, and GONE also takes it out of the layout.
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void tintText(TextView titleTextView, MenuItem2 menuItem, Theme theme) {
        super.tintText(titleTextView, menuItem, theme);
        // Only the checked row uses the accent color; every other row is opaque white (-1).
        titleTextView.setTextColor(menuItem.isChecked() ? theme.getAccentColor() : -1);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 14sp, the same size computeWidth
        // measures with.
        titleTextView.setTextSize(2, 14.0f);
        LinearLayout parentLl = (LinearLayout) titleTextView.getParent();
        int padding16 = DensityUtil.dp2px(this.activity, 16.0f);
        // Despite its name, this padding is 6dp; it is only applied above the first row and below
        // the last.
        int padding10 = DensityUtil.dp2px(this.activity, 6.0f);
        // Ids equal list positions, so 0 is the first row and size() - 1 the last. createItems
        // is rebuilt here only for its size.
        if (menuItem.getId() == 0) {
            parentLl.setPadding(padding16, padding10, padding16, 0);
            ViewGroup.LayoutParams lp = parentLl.getLayoutParams();
            lp.height = DensityUtil.dp2px(this.activity, 46.0f);
        } else if (menuItem.getId() == createItems().size() - 1) {
            parentLl.setPadding(padding16, 0, padding16, padding10);
            ViewGroup.LayoutParams lp = parentLl.getLayoutParams();
            lp.height = DensityUtil.dp2px(this.activity, 46.0f);
        } else {
            // Middle rows get no vertical padding, and their height comes from
            // getMiddleItemHeight, which is 40dp on tablets.
            parentLl.setPadding(padding16, 0, padding16, 0);
            ViewGroup.LayoutParams lp = parentLl.getLayoutParams();
            lp.height = getMiddleItemHeight((BaseActivity) this.activity);
        }
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
        // Puts a fixed 10dp gap before the title now that the icon is gone.
        textParams.leftMargin = DensityUtil.dp2px(this.activity, 10.0f);
        titleTextView.setLayoutParams(textParams);
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        List<String> titles = Arrays.asList(((BaseActivity) this.activity).getResources().getStringArray(R.array.equalizer_free_verb));
        // If the stored index matches no position, no row is shown as checked.
        int index = AudioEffectManager.getInstance().getReverbIndex();
        for (int i = 0; i < titles.size(); i++) {
            // The id is the array position, and onItemClick passes it straight to setReverb and
            // the listener.
            MenuItem2 menuItem2 = MenuItem2.createCheckable(i, i == index);
            menuItem2.setTitle(titles.get(i));
            menuItems.add(menuItem2);
        }
        return menuItems;
    }

    @Override
    protected int getMiddleItemHeight(Context context) {
        return ScreenUtils.isTablet(this.activity) ? DensityUtil.dp2px(this.activity, 40.0f) : super.getMiddleItemHeight(context);
    }

    @Override
    protected int computeWidth(List<MenuItem2> menuItems) {
        // Paint(1) is ANTI_ALIAS_FLAG. Text is measured at 14sp to match tintText.
        Paint paint = new Paint(1);
        paint.setTextSize((float) DensityUtil.sp2px(this.activity, 14.0f));

        float maxWidth = 0.0f;
        boolean hasIcon = false;
        boolean hasCb = false;
        for (MenuItem2 menuItem2 : menuItems) {
            if (!hasIcon && menuItem2.hasIcon()) {
                hasIcon = true;
            }
            if (!hasCb && menuItem2.hasCheckBox()) {
                hasCb = true;
            }
            maxWidth = Math.max(maxWidth, paint.measureText(menuItem2.getTitle(this.activity)));
        }
        // A fixed 48dp is added for padding around the text, and the result is never below 152dp.
        // For example, at density 2 a widest title of 200px gives 200+96=296, which is raised to
        // 304.
        maxWidth += (float) DensityUtil.dp2px(this.activity, 48.0f);
        return Math.max(DensityUtil.dp2px(this.activity, 152.0f), (int) maxWidth);
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        // Dismissing first also runs the overridden dismiss, which restores the video player's
        // window flags before the effect changes.
        dismiss();
        AudioEffectManager.getInstance().setReverb(menuItem2.getId(), true);
        if (this.listener != null) {
            this.listener.onSelected(menuItem2.getId());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the video player activity has its window flags reapplied; other hosts are left
        // untouched.
        if (this.activity instanceof VideoPlayActivity) {
            VideoViewHelper.applyWindowFlags(this.activity, true);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ((BaseActivity) this.activity).getResources().getDrawable(R.drawable.equalizer_reverb_dialog_bg);
    }

    @Override
    protected int[] computeLocation(View view) {
        int[] anchorLoc = new int[2];
        view.getLocationInWindow(anchorLoc);

        BaseActivity baseActivity = (BaseActivity) this.activity;;
        // In RTL the popup ends 12dp past the anchor's left edge. Otherwise its right edge sits
        // 12dp past the anchor's right edge. Both cases read the popup's current width.
        if (ActivityUtil.isRtl(activity)) {
            anchorLoc[0] = anchorLoc[0] - popup.getWidth() + DensityUtil.dp2px(baseActivity, 12.0f);
        } else {

            anchorLoc[0] = anchorLoc[0] + view.getWidth() - popup.getWidth() + DensityUtil.dp2px(baseActivity, 12.0f);
        }
        // The top of the popup starts at the anchor's bottom edge.
        anchorLoc[1] += view.getHeight();
        return anchorLoc;
    }

    @Override
    protected void showAt(View anchor) {
        int[] anchorLoc = computeLocation(anchor);
        // Despite its name, this 32dp is subtracted from x every time and from y only in portrait.
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. For example, at density 2 an x of
        // 324 becomes 260.
        int bottomPadding = DensityUtil.dp2px(this.activity, 32.0f);
        boolean isLandscape = ((BaseActivity) this.activity).getResources().getConfiguration().orientation == 2;
        this.popup.showAtLocation(anchor, getGravity(), anchorLoc[0] - bottomPadding, isLandscape ? anchorLoc[1] : anchorLoc[1] - bottomPadding);
    }
}
