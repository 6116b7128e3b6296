/*
 * Sound-effect screen that shows effect groups in a grid whose first cell spans the whole row. The
 * toolbar background fades in as the list scrolls. An EffectGroupController owns the group data
 * the adapter shows. Effect-change events and volume callbacks reach the controller first and then
 * refresh the adapter or controller. The volume listener is registered in bindView and removed in
 * onDestroy.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EffectGroupAdapter;

import app.audio.AudioHelper;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

import decoration.GridItemDecoration;

import effectevents.EffectChangedEvent;

import app.sound.AudioEffectManager;

import helper.EffectGroupController;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityEffectGroup extends BaseActivity implements AudioHelper.VolumeListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private EffectGroupAdapter adapter;
    private EffectGroupController groupController;
    private Toolbar toolbar;
    private View toolbarParent;
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Toolbar alpha rises linearly over the first third of the toolbar parent's height. With a 180
     * px parent the range is 60, so a 30 px scroll gives alpha 0.5, an alpha byte of 127, and
     * anything past 60 px is fully opaque. A zero-height parent, such as before layout, stays
     * transparent.
     */
    private void updateToolbarAlpha() {
        int offsetRange = toolbarParent.getHeight() / 3;
        float alpha;
        if (offsetRange > 0) {
            int verticalOffset = layoutManager.computeVerticalScrollOffset(null);
            if (verticalOffset > 0) {
                if (verticalOffset > offsetRange) {
                    alpha = 1;
                } else {
                    alpha = verticalOffset / (float) offsetRange;
                }
            } else {
                alpha = 0;
            }
        } else {
            alpha = 0;
        }
        toolbarParent.setBackgroundColor(ColorUtils.setAlphaComponent(0xFF1F1F1F, (int) (255 * alpha)));
    }

    /**
     * Builds a fresh grid manager and decoration each call. Tablets get 5 columns and others 3,
     * with position 0 spanning the full row.
     */
    public void setupGridLayout() {
        if (recyclerView == null) {
            return;
        }
        // The previous decoration is removed first so repeated calls do not stack offsets.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int spanCount = ScreenUtils.isTablet(this) ? 5 : 3;
        final RecyclerView.LayoutManager layoutManager = new OffsetGridLayoutManager(this, spanCount);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        });
        itemDecoration = new GridItemDecoration((GridLayoutManager) layoutManager, DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 16), DensityUtil.dp2px(this, 16));
        recyclerView.addItemDecoration(itemDecoration);
        // Stored for updateToolbarAlpha, which reads the scroll offset from this manager.
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean interpretTag(Theme theme, Object o, View view) {
        if ("groupBoost".equals(o)) {
            ViewUtil.setBackground(view, ColorUtil.createStateDrawable(DrawableUtil.createStrokeRect(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 1.5f), 0xB3FFFFFF, 0x1AFFFFFF),
                    DrawableUtil.createStrokeRect(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 1.5f), theme.getAccentColor(), 0x1AFFFFFF), null));
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        } else if ("groupEffectText".equals(o)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        } else if ("groupSeek".equals(o)) {
            SeekBar2 seekBar = (SeekBar2) view;
            seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getAccentColor()));
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80FFFFFF, theme.getAccentColor(), 10));
            return true;
        } else if ("groupSelectBox".equals(o)) {
            ImageViewCompat.setImageTintList((SelectBox) view, ColorUtil.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        } else if ("effectStroke".equals(o)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(this, 1.5f), theme.getAccentColor());
            drawable.setCornerRadius(DensityUtil.dp2px(this, 10));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.interpretTag(theme, o, view);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The base handler is not called, so the status bar keeps light icons on this dark screen
        // whatever the theme.
        StatusBarUtil.setLightStatusBar(this, false);
    }


    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbarParent = rootView.findViewById(R.id.toolbar_parent);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = rootView.findViewById(R.id.effect_group_recycle_view);
        // The grid is set up before the adapter is attached and before the scroll listener that
        // relies on layoutManager.
        setupGridLayout();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateToolbarAlpha();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        groupController = new EffectGroupController(this, recyclerView);
        adapter = new EffectGroupAdapter(getLayoutInflater(), groupController.getGroups());
        recyclerView.setAdapter(adapter);
        // Pushes the current effect data through the same path as a bus event, so the groups start
        // in sync. It must come after adapter is set, because onCustomEvent ignores events while
        // adapter is null.
        onCustomEvent(new EffectChangedEvent(AudioEffectManager.getInstance().getEffectData()));
        AudioHelper.getInstance().addVolumeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Removing and re-adding the same decoration makes the list recompute item offsets for
            // the new layout.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);

            }
            // Landscape gets 5 columns and portrait 3. This is chosen from orientation, not the
            // tablet check used in setupGridLayout, and the existing manager keeps its span
            // lookup.
            int spanCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
            ((GridLayoutManager) manager).setSpanCount(spanCount);
        }

    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        // Events that arrive before bindView has created the adapter are skipped.
        if (event instanceof EffectChangedEvent && adapter != null) {
            groupController.onEffectChanged((EffectChangedEvent) event);
            adapter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        AudioHelper.getInstance().removeVolumeListener(this);
        super.onDestroy();
    }

    @Override
    public void onVolumeChanged() {
        // Called through the listener registered in bindView, so groupController already exists.
        groupController.refresh();
    }
}
