/*
 * Shows a paged walkthrough of four widget tips, each pairing an image in a ViewPager with a
 * caption below it. onCreateView makes the root a square-helper layout whose ratio depends on
 * orientation. It fills the tips list, gives the adapter a copy of it, and adds one indicator dot
 * per tip. It then calls onPageSelected(0) by hand to set up the first page. The arrow buttons
 * move the pager one page, staying in bounds. The page change then goes through onPageSelected,
 * which keeps the dots, caption and arrow enabled states in step. onDestroyView releases
 * AdsManager before calling through to super.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;

import java.util.ArrayList;
import java.util.List;

import db.AdsManager;
import media.video.hdplayer.videoplayer.R;
import theme.Theme;
import theme.ThemeManager;
import app.media.util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtils;

public class WidgetTipsDialog extends BaseDialog implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private TextView tipsText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private SquareFrameLayout squareLayout;
    private LinearLayout indicatorLayout;

    private List<TipItem> tips;

    /**
     * Uses 0.5625 in portrait and 1.56 in landscape. It also runs from onConfigurationChanged,
     * which can arrive while no view exists, hence the null check.
     */
    private void applySquareRatio(Configuration configuration) {
        if (squareLayout != null) {
            float ratio = !ScreenUtils.isLandscape(configuration) ? 0.5625f : 1.56f;
            squareLayout.setSquare(SquareHelper.create(0, ratio));
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            // Despite the variable names, the arrow tint is built from the theme's tertiary and
            // secondary colors.
            int primaryColor = theme.getSecondaryColor();
            int accentColor = theme.getTertiaryColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(accentColor, primaryColor));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int index;
        // An index outside 0..size-1 returns early, and so does any other view id. Otherwise
        // setCurrentItem makes the pager fire onPageSelected, which refreshes the UI.
        switch (v.getId()) {
            case R.id.dialog_widget_left:
                index = pager.getCurrentItem() - 1;
                if (index < 0) {
                    return;
                }
                break;
            case R.id.dialog_widget_right:
                index = pager.getCurrentItem() + 1;
                if (index >= tips.size()) {
                    return;
                }
                break;
            default:
                return;
        }
        pager.setCurrentItem(index);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        applySquareRatio(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        // The layout's root view must be a SquareFrameLayout, or this cast throws.
        squareLayout = (SquareFrameLayout) view;
        applySquareRatio(activity.getResources().getConfiguration());
        tipsText = view.findViewById(R.id.tips);

        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);

        pager = view.findViewById(R.id.dialog_widget_pager);
        pager.addOnPageChangeListener(this);
        TipsPagerAdapter adapter = new TipsPagerAdapter();
        pager.setAdapter(adapter);

        // The list must be filled before onPageSelected(0) below and before any arrow click,
        // because both index into it.
        tips = new ArrayList<>();
        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setItems(tips);

        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        // One 6dp dot per tip, with 10dp gaps, converted to pixels for this activity.
        int indicatorSize = DensityUtil.dp2px(activity, 6.0f);
        int indicatorMargin = DensityUtil.dp2px(activity, 10.0f);
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView indicator = new AppCompatImageView(activity);
            indicator.setImageResource(R.drawable.shape_indicator_circle);
            // Each dot is tinted from the current theme's primary and secondary colors; its
            // selected state, set in onPageSelected, changes how it looks.
            ImageViewCompat.setImageTintList(indicator, ColorUtil.createColorStateList(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor(),
                    ThemeManager.getInstance().getCurrentTheme().getSecondaryColor()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Only dots after the first get a left margin, so the row has no leading gap.
            if (i > 0) {
                params.leftMargin = indicatorMargin;
            }
            indicatorLayout.addView(indicator, params);
        }
        // Called by hand because ViewPager does not report its first page as a selection.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        AdsManager.release(activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly the dot at position is marked selected.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        TipItem item = tips.get(position);
        tipsText.setText(item.textRes);
        // With four tips, page 0 disables the left arrow and page 3 disables the right arrow.
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    private class TipsPagerAdapter extends PagerAdapter {
        private final List<TipItem> items;

        private TipsPagerAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TipItem item = items.get(position);
            // Inflated without attaching and then added by hand. The view itself is the page key,
            // which isViewFromObject checks by identity.
            ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            view.setImageResource(item.imageRes);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach the pager
         * until this is called again.
         */
        public void setItems(List<TipItem> tips) {
            items.clear();
            items.addAll(tips);
            notifyDataSetChanged();
        }
    }

    /**
     * Pairs a caption string resource with the image resource shown on the same page.
     */
    private class TipItem {
        private int textRes;
        private int imageRes;

        public TipItem(int textRes, int imageRes) {
            this.textRes = textRes;
            this.imageRes = imageRes;
        }
    }
}
