/*
 * Shows a swipeable pager of visual effects, lets the user switch the effect feature on or off and
 * choose which page is the active effect, and feeds live visualizer bytes to the page on screen.
 * The enabled flag and the chosen index live in AppSettings. The click handlers write them there,
 * and refreshEffectState then redraws the toolbar box and the apply button from those settings.
 * Turning the effect on needs the record-audio permission: when it is missing,
 * requestRecordPermission records in pendingEnable whether the current page should also become the
 * chosen index, and enableEffect reads that flag once a grant arrives through onPermissionsGranted
 * or onActivityResult. Visualizer data is received only between onResume and onPause.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.lb.library.permission.SettingsDialog;

import db.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;
import app.media.DialogBuilder;

import transformer.PageTransformer;

import state.PermissionStatus;

import app.media.util.EffectList;

import theme.Theme;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import visualizer.EffectItem;
import visualizer.VisualizerManager;

import image.ImageLoader;

import permission.PermissionChecker;
import permissions.PermissionManager;
import permissions.PermissionRequest;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, LoopViewPager.OnPageChangeListener, VisualizerManager.VisualizerListener {
    private LoopViewPager viewPager;
    private EffectPagerAdapter effectAdapter;
    private SelectBox soundEffectBox;
    private TextView useEffectText;
    /**
     * Set by requestRecordPermission: true when the request came from the apply button, so
     * enableEffect also stores the current page as the effect index; false for the toolbar box,
     * which only switches the feature on.
     */
    private boolean pendingEnable;
    /**
     * Every permission check and request in this class uses this single-entry array, so "has
     * permissions" means RECORD_AUDIO is granted.
     */
    private static final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Inflated without a parent, so its layout params come from the addView call below and
        // make it fill the toolbar.
        View onOffView = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(onOffView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        ((TextView) onOffView.findViewById(R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        soundEffectBox = onOffView.findViewById(R.id.sound_effect_box);
        soundEffectBox.setOnClickListener(this);
        useEffectText = view.findViewById(R.id.use_effect);
        useEffectText.setOnClickListener(this);
        effectAdapter = new EffectPagerAdapter(getLayoutInflater());
        // The adapter gets its effect list before it is attached, so the pager has pages as soon
        // as setAdapter runs.
        effectAdapter.setEffects(EffectList.createEffectList());
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new PageTransformer());
        viewPager.setAdapter(effectAdapter);
        // Swipes on the surrounding area also move the pager
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewPager != null && viewPager.onTouchEvent(motionEvent);
            }
        });
        // Runs after setAdapter so the pager has pages to jump to; scroll=true moves the pager to
        // the stored effect index before both controls are drawn.
        refreshEffectState(true);
        // Records in PermissionStatus whether the permission is already held when the screen
        // opens.
        PermissionStatus.setGranted(PermissionChecker.hasPermissions(this, permissions));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SettingsDialog shown in onPermissionsDenied uses this same request code. The
        // permission is checked again here because the user can return from settings without
        // granting it, and in that case the effect stays off.
        if (requestCode == 12307) {
            if (PermissionChecker.hasPermissions(this,permissions)) {
                PermissionStatus.setGranted(true);
                enableEffect();
            } else {
                PermissionStatus.setGranted(false);
            }
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Tints the image with a normal/selected colour list. When the theme's primary and accent
        // colours are equal, the normal and highlight colours are used instead of the unselected
        // and accent colours.
        if ("selectAll".equals(tag)) {
            int normalColor;
            int selectedColor;
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                normalColor = theme.getNormalColor();
                selectedColor = theme.getHighlightColor();
            } else {
                normalColor = theme.getUnselectedColor();
                selectedColor = theme.getAccentColor();
            }
            ColorStateList colorStateList = ColorUtil.createColorStateList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("applyButton".equals(tag)) {
            int radius = DensityUtil.dp2px(this, 20);
            int margin = DensityUtil.dp2px(this, 1);
            Drawable drawable = DrawableUtil.createSelector(theme.getAccentColor(), 0x1AFFFFFF, radius);
            Drawable bgDrawable = DrawableUtil.createStrokeRect(radius, margin,theme.getAccentColor(),theme.getBackgroundColor());
            ViewUtil.setBackground(view, ColorUtil.createStateDrawable(drawable, bgDrawable,null));
            TextView textView = (TextView) view;
            textView.setTextColor(ColorUtil.createColorStateList(-1, theme.getTextColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The toolbar box toggles the enabled flag. Switching it off never needs permission;
        // switching it on does, and a missing permission starts a request with pendingEnable
        // false, so the chosen index is left alone.
        if (view == soundEffectBox) {
            boolean isChecked = AppSettings.getInstance().isEffectEnabled();
            if (isChecked || PermissionChecker.hasPermissions(this, permissions)) {
                AppSettings.getInstance().setEffectEnabled(!isChecked);
                refreshEffectState(false);
            } else {
                requestRecordPermission(false);
            }
            return;
        }
        // The apply button toggles the feature when the visible page is already the chosen effect;
        // otherwise it enables the feature and moves the index to this page. Example: index 3
        // stored and enabled, user on page 3 taps, and the effect turns off; on page 5 a tap
        // enables it with index 5. Every enabling path checks permission first and returns early
        // if a request is started.
        if (viewPager.getCurrentItem() == AppSettings.getInstance().getEffectIndex()) {
            if (AppSettings.getInstance().isEffectEnabled()) {
                AppSettings.getInstance().setEffectEnabled(false);
            } else {
                if (!PermissionChecker.hasPermissions(this, permissions)) {
                    requestRecordPermission(true);
                    return;
                }
                AppSettings.getInstance().setEffectEnabled(true);
            }
        } else {
            if (!PermissionChecker.hasPermissions(this, permissions)) {
                requestRecordPermission(true);
                return;
            }
            AppSettings.getInstance().setEffectEnabled(true);
            AppSettings.getInstance().setEffectIndex(viewPager.getCurrentItem());
        }
        // Redraws both controls from the settings just written.
        refreshEffectState(false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position, boolean isFromStockViewPager) {
        // Acts only when the flag is true. The apply button's state depends on whether the current
        // page equals the stored index, so it is refreshed; then only the holder at the current
        // item keeps its album rotating.
        if (isFromStockViewPager) {
            refreshEffectState(false);
            for (RecyclingPagerAdapter.ViewHolder itemHolder : effectAdapter.getActiveHolders()) {
                EffectViewHolder effectViewHolder = (EffectViewHolder) itemHolder;
                if (effectViewHolder.getPosition() == viewPager.getCurrentItem()) {
                    effectViewHolder.albumView.setRotateEnabled(true);
                } else {
                    effectViewHolder.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so visualizer data stops while the screen is paused.
        VisualizerManager.getInstance().removeListener(this);

    }


    @Override
    public void onVisualizerData(byte[] data) {
        // Only the holder at the current pager position receives the bytes and is marked playing;
        // every other active holder is set to not playing.
        for (RecyclingPagerAdapter.ViewHolder itemHolder : effectAdapter.getActiveHolders()) {
            EffectViewHolder effectViewHolder = (EffectViewHolder) itemHolder;
            if (effectViewHolder.getPosition() == viewPager.getCurrentItem()) {
                effectViewHolder.effectView.setPlayState(true);
                effectViewHolder.effectView.setVisualizerData(data);
            } else {
                effectViewHolder.effectView.setPlayState(false);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // Shows a dialog leading to the system settings with request code 12307; the outcome is
        // read back in onActivityResult.
        AlertDialogBuilder.AlertDialogParams alertDialogParams = DialogBuilder.createParams(this);
        alertDialogParams.title = getString(R.string.permission_title);
        alertDialogParams.message = getString(R.string.permission_record_ask);
        new SettingsDialog.Builder(this).setParams(alertDialogParams).setRequestCode(12307).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Re-checks the full array, and treats a grant that does not cover it as a denial.
        if (PermissionChecker.hasPermissions(this, permissions)) {
            PermissionStatus.setGranted(true);
            enableEffect();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VisualizerManager.getInstance().addListener(this);
    }

    private class EffectPagerAdapter extends RecyclingPagerAdapter {
        /**
         * Holds EffectItem values; getCount, needsRebind and onBindViewHolder index it by holder
         * position.
         */
        private List effects = new ArrayList();
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public boolean needsRebind(ViewHolder itemHolder) {
            // A recycled holder is rebound only when the item at its position is not equal to the
            // item it last bound.
            return !((EffectItem) effects.get(itemHolder.getPosition())).equals(((EffectViewHolder) itemHolder).effect);
        }

        @Override
        public void onBindViewHolder(ViewHolder itemHolder) {
            ((EffectViewHolder) itemHolder).bindEffect((EffectItem) effects.get(itemHolder.getPosition()));
        }

        @Override
        public ViewHolder onCreateViewHolder(int viewType) {
            return new EffectViewHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Clears the internal list and copies the given items in, so the caller's list is not
         * kept, then notifies the pager.
         */
        public void setEffects(List effects) {
            this.effects.clear();
            this.effects.addAll(effects);
            notifyDataSetChanged();
        }

        public EffectPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }
    }

    private class EffectViewHolder extends RecyclingPagerAdapter.ViewHolder {
        ImageView backgroundView;
        JYRotationalImageView albumView;
        TextView titleView;
        EffectView effectView;
        EffectItem effect;

        /**
         * Keeps the bound item for needsRebind. The album rotates only when this holder is at the
         * current pager item, and the effect drawable is chosen by page position, not by the item.
         */
        public void bindEffect(EffectItem effect) {
            this.effect = effect;
            ImageLoader.loadRounded(backgroundView, effect.background, DensityUtil.dp2px(JYEffectActivity.this, 8));
            ImageLoader.load(albumView, effect.album);
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());
            titleView.setText(effect.title);
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(getResources().getColor(effect.colorRes));
        }

        public EffectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            backgroundView = itemView.findViewById(R.id.effect_bg);
            effectView = itemView.findViewById(R.id.effectView);
            albumView = itemView.findViewById(R.id.album);
            SquareFrameLayout squareFrameLayout = itemView.findViewById(R.id.square_layout);
            // The square child is sized to 0.68 of the smaller measured dimension.
            squareFrameLayout.setSquare(new FixedSquareMeasurer(0.68f));
        }
    }

    private static final class FixedSquareMeasurer implements SquareHelper.SquareMeasurer {
        private final float scale;

        public FixedSquareMeasurer(float scale) {
            this.scale = scale;
        }

        // Square side is the smaller of the two values, scaled
        @Override
        public int[] measure(int width, int height) {
            // Example: width 1000 and height 800 give (int)(800 * 0.68) = 544, so both specs are
            // EXACTLY 544 px.
            int size = (int) (Math.min(width, height) * scale);
            return new int[]{
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            };
        }
    }
    /**
     * The box shows the enabled flag. The apply button is selected only when the effect is enabled
     * and the visible page is the stored index, and its text then switches to not_use_effect.
     * Example: enabled with index 2 while viewing page 4 shows use_effect.
     */
    private void refreshEffectState(boolean scroll) {
        boolean isChecked = AppSettings.getInstance().isEffectEnabled();
        int index = AppSettings.getInstance().getEffectIndex();
        if (scroll) {
            viewPager.setCurrentItem(index);
        }
        soundEffectBox.setSelected(isChecked);
        useEffectText.setSelected(isChecked && viewPager.getCurrentItem() == index);
        useEffectText.setText(useEffectText.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }
    /**
     * Called after a grant. It always enables the feature, but moves the index to the current page
     * only when the request came from the apply button.
     */
    private void enableEffect() {
        PermissionStatus.setGranted(true);
        AppSettings.getInstance().setEffectEnabled(true);
        if (pendingEnable) {
            AppSettings.getInstance().setEffectIndex(viewPager.getCurrentItem());
        }
        refreshEffectState(false);
    }
    /**
     * Stores the caller's intent in pendingEnable before the request starts, because the result
     * arrives later through the permission callbacks.
     */
    private void requestRecordPermission(boolean enableAfterPermission) {
        pendingEnable = enableAfterPermission;
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(this);
        params.title = getString(R.string.permission_title);
        params.message = getString(R.string.permission_record_ask);
        PermissionManager.request(new PermissionRequest.Builder(this, 12307, permissions)
                .setParams(params)
                .build());
    }
}
