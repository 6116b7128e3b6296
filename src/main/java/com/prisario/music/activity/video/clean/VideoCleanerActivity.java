/*
 * Shows one summary row per clean category, each with a file count and total size, and opens the
 * matching detail screen on tap. Before each scan the rows are three placeholders for types 0, 1
 * and 2, drawn with loading spinners while sizeFound is false. The background load runs
 * CleanManager.scan. The CleanListener callback onCleanDataLoaded then takes the manager's item
 * list and total size and redraws. The activity registers with CleanManager in bindView,
 * unregisters and releases it in onDestroy, and reloads when a PlaybackFilter event is not in none
 * mode.
 */
package com.prisario.music.activity.video.clean;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityFilterDuplicate;
import com.prisario.music.view.CleanTextViewWithLoading;

import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import i8.CleanResult;

import app.media.TimeFormatter;

import bus.Subscribe;

import app.config.DebugFlags;

import app.event.PlaybackFilter;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.util.ClickGuard;
import app.util.ListUtils;
import util.DensityUtil;

public class VideoCleanerActivity extends BaseActivity implements CleanManager.CleanListener {

    private RecyclerView recyclerView;
    private CustomToolbarLayout toolbarLayout;
    private CleanTextViewWithLoading cleanTitle;
    private TextView subTitle;
    private CleanItemAdapter itemAdapter;
    private List<CleanResult> cleanItems;
    /**
     * False from each reset until onCleanDataLoaded. While it is false, rows show spinners and a
     * count of 0 and ignore taps.
     */
    private boolean sizeFound;
    private EmptyViewHelper emptyViewHelper;

    @Override
    public boolean isNavigationBarWhite(Theme theme) {
        return true;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        return false;
    }

    /**
     * Puts the placeholder rows back and swaps every size, including the title's, for a spinner
     * before a new scan.
     */
    @Override
    public void resetState() {
        resetItems();
        itemAdapter.notifyDataSetChanged();
        this.cleanTitle.showLoading();
        sizeFound = false;
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter playbackFilter) {
        // Events in none mode are ignored; any other mode reruns the whole reset and scan.
        if (playbackFilter.isNotNoneMode()) {
            loadData();
        }
    }

    /**
     * The adapter list is replaced by CleanManager's own list, so the row count follows what the
     * scan produced rather than the three placeholders.
     */
    @Override
    public void onCleanDataLoaded() {
        sizeFound = true;
        this.cleanItems = CleanManager.getInstance().getCleanItems();
        this.cleanTitle.hideLoading();
        this.cleanTitle.showText(getResources().getString(R.string.video_clean_size_found, TimeFormatter.formatSize(CleanManager.getInstance().getTotalSize())), true);
        itemAdapter.notifyDataSetChanged();
        // The empty view follows whether the scan produced any categories.
        if (!ListUtils.isEmpty(cleanItems)) {
            emptyViewHelper.hide();
        } else {
            emptyViewHelper.show();
        }
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.video_cleaner);
        toolbarLayout.getToolbar().setTitleTextAppearance(this, R.style.Non_White_Toolbar_Title);
        this.cleanTitle = (CleanTextViewWithLoading) findViewById(R.id.clean_title);
        cleanTitle.setLoadingColor(0xFFFFFFFF);
        cleanTitle.setSubtitle(getResources().getString(R.string.video_clean_size_found, ""));
        subTitle = findViewById(R.id.clean_sub_title);
        recyclerView = findViewById(R.id.recyclerview);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyViewHelper.setEmptyText(getString(R.string.no_video_file_tips_main));
        initRecyclerView();
        // Registered before loadData, so the listener is in place before the scan starts.
        CleanManager.getInstance().addListener(VideoCleanerActivity.this);

        loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_clean_layout;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    /**
     * resetState runs first so the placeholders and spinners are up while the background scan
     * runs.
     */
    @Override
    protected void loadData() {
        resetState();
        super.loadData();
    }

    /**
     * Returns null because the results are read from CleanManager in onCleanDataLoaded, not passed
     * back through this return value.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        CleanManager.getInstance().scan();
        return null;
    }

    // one placeholder entry per clean type
    private void resetItems() {
        // Reuses the existing list, clearing it in place, and allocates only on the first call.
        if (cleanItems == null) {
            cleanItems = new ArrayList<>();
        } else {
            cleanItems.clear();
        }
        cleanItems.add(new CleanResult(0));
        cleanItems.add(new CleanResult(1));
        cleanItems.add(new CleanResult(2));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        itemAdapter = new CleanItemAdapter();
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    protected void onDestroy() {
        CleanManager.getInstance().removeListener(this);
        CleanManager.getInstance().release();
        super.onDestroy();
    }

    class CleanItemAdapter extends RecyclerView.Adapter {

        /**
         * Typed helper that onBindViewHolder casts to; each position maps straight to cleanItems,
         * with no header row.
         */
        public void bindViewHolder(CleanItemViewHolder holder, int position) {
            holder.bindItem(cleanItems.get(position));
        }

        @Override
        public CleanItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(VideoCleanerActivity.this).inflate(R.layout.item_clean_holder_view, viewGroup, false);
            return new CleanItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(cleanItems);
        }

        class CleanItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeListener {

            private TextView titleView;
            private TextView subtitleView;
            private CleanTextViewWithLoading sizeView;
            private CleanResult item;

            public CleanItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.clean_title);
                subtitleView = (TextView) itemView.findViewById(R.id.clean_subtitle);
                sizeView = (CleanTextViewWithLoading) itemView.findViewById(R.id.clean_size);
                sizeView.setTextColor(getResources().getColor(R.color.default_theme_color));
                sizeView.setTextSize(24f);
                sizeView.setLoadingViewSize(DensityUtil.dp2px(VideoCleanerActivity.this, 40f));
                sizeView.setSubtitleViewVisible(false);
                itemView.setOnClickListener(this);
                ThemeManager.getInstance().applyTheme(itemView, this);
            }

            public void bindItem(CleanResult item) {
                this.item = item;
                titleView.setText(CleanManager.getInstance().getItemTitle(item));
                int size = 0;
                // The count stays 0 until sizeFound; afterwards it is the number of items in the
                // result, so 4 files show 4.
                subtitleView.setText(getResources().getString(CleanManager.getInstance().getItemSubtitleRes(item), sizeFound ? ListUtils.size(item.getItems()) : size));
                // Each row keeps its spinner until the data is in; then the spinner gives way to
                // the formatted size.
                if (sizeFound) {
                    sizeView.hideLoading();
                    sizeView.showText(TimeFormatter.formatSize(item.getTotalSize()), false);
                } else {
                    sizeView.showLoading();
                }
            }

            @Override
            public void onClick(View v) {
                // Taps do nothing until the scan result is in.
                if (ClickGuard.isAllowed() && sizeFound) {
                    // type 1 (duplicates) has its own screen
                    if (item.getType() == 1) {
                        ActivityFilterDuplicate.start(VideoCleanerActivity.this, false);
                    } else {
                        // Every other type opens the list screen with that type as its extra.
                        BaseCleanVideoActivity.start(VideoCleanerActivity.this, item.getType());
                    }
                }
            }

            @Override
            public boolean interpretTag(Theme theme, Object tag, View view) {
                if ("themeDrawable".equals(tag)) {
                    float radius = DensityUtil.dp2px(VideoCleanerActivity.this, 20f);
                    // Eight radii, an x and a y for each corner, give equal 20dp rounding. The
                    // fill is a fixed colour resource, not the theme's colour.
                    float[] outRadio = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                    RoundRectShape roundRectShape = new RoundRectShape(outRadio, null, null);
                    ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
                    shapeDrawable.getPaint().setColor(getResources().getColor(R.color.default_theme_color_10));
                    view.setBackground(shapeDrawable);
                    return true;
                }
                return false;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CleanItemViewHolder) holder, position);
        }
    }
}
