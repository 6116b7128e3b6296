/*
 * Shows a horizontal list of the accent color themes from AccentColorCallback and makes the tapped
 * one the current theme in ThemeManager. Each row holder binds one ColorTheme and shows the
 * selection mark on the row that equals the current theme. The activity also hosts a
 * VideoMainFragment in its fragment container, with the scale layout set to intercept touch events
 * and the floating button and location view switched off. When a theme change arrives through the
 * bus subscription, the container background is repainted and every row is bound again.
 */
package com.prisario.music.activity.video;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.ScaleRelativeLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import app.search.VideoMainFragment;

import app.theme.AccentColorCallback;
import app.theme.ColorTheme;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import theme.ThemeManager;

import util.DensityUtil;
import util.ViewUtil;

public class ThemeActivity extends BaseActivity {

    private View fragmentContainer;
    private ThemeAdapter adapter;
    private ScaleRelativeLayout scaleLayout;
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;

    /**
     * Bus handler for theme changes. It repaints the fragment container with the new background
     * and rebinds all rows, so the selection marks follow the new current theme.
     */
    @Subscribe
    public void onThemeChanged(ColorTheme theme) {
        super.onThemeChanged(theme);
        ViewUtil.setBackground(fragmentContainer, theme.getBackgroundDrawable());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.video_left_menu_theme), R.drawable.vector_menu_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtil.end(ThemeActivity.this);
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so themes run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter keeps the list it is given, and getItemCount treats a null list as empty.
        adapter = new ThemeAdapter(AccentColorCallback.getInstance().getThemes());
        recyclerView.setAdapter(adapter);

        floatButton = findViewById(R.id.main_float_button);
        floatButton.setShowEnabled(false);

        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        scaleLayout = rootView.findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);

        fragmentContainer = rootView.findViewById(R.id.main_fragment_container);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores it, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, VideoMainFragment.newInstance(), VideoMainFragment.class.getName()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from being added twice if this is called again on the same
        // menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        return true;
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView selectView;

        ColorTheme item;

        ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_theme_image);
            selectView = itemView.findViewById(R.id.item_theme_select);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the row drawable, tints the check mark with the theme's tint color and shows the
         * mark only for the theme equal to the current one.
         */
        public void bind(ColorTheme item, int position) {
            this.item = item;
            // The corner radius of 4 dp becomes pixels for the screen density, so on a density of
            // 2.0 it is 8 px.
            Drawable drawable = item.createThemedCornerDrawable(DensityUtil.dp2px(getApplicationContext(), 4.0F));
            ViewUtil.setBackground(imageView, drawable);
            // When the current theme is dark, the row at position 1 gets the dark corner drawable
            // in place of the themed drawable set just above.
            if (ThemeManager.getInstance().getCurrentTheme().isDark() && position == 1) {
                drawable = item.createDarkCornerDrawable(DensityUtil.dp2px(getApplicationContext(), 4.0F));
                ViewUtil.setBackground(imageView, drawable);
            }
            // LightingColorFilter multiplies each pixel by the tint color and adds 1.
            selectView.setColorFilter(new LightingColorFilter(item.getTintColor(), 1));
            boolean select = ThemeManager.getInstance().getCurrentTheme().equals(item);
            selectView.setVisibility(select ? ImageView.VISIBLE : ImageView.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the theme that is already current does nothing. Otherwise the theme is
            // stored and all rows are rebound to move the mark.
            if (!ThemeManager.getInstance().getCurrentTheme().equals(item)) {
                ThemeManager.getInstance().setCurrentTheme(item);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        /**
         * Raw list, so each element is cast to ColorTheme when it is bound.
         */
        private List items;

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            holder.bind((ColorTheme) items.get(position), position);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(getLayoutInflater().inflate(R.layout.activity_theme_item, parent, false));
        }

        ThemeAdapter(List items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
