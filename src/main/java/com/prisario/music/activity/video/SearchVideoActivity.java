/*
 * Shows a searchable video list: the query result is copied into allVideos, each query-text change
 * rebuilds searchResults from it, and VideoAdapter draws whichever list it was last given. The
 * display-style preference sets both the grid column count and the adapter's view type, which
 * picks one of three row holders. Data is reloaded on each resume and on PlaybackFilter and
 * MediaItemHolder bus events, and onDataLoaded re-runs the current keyword so the filtered list
 * follows the new data. Tapping a row starts playback and opens the player screen, and the more
 * button opens a menu dialog.
 */
package com.prisario.music.activity.video;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollAdapter;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoMenuDialog;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.SearchBarController;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import app.media.WindowHelper;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.event.MediaItemHolder;
import app.event.PlaybackFilter;
import app.config.DebugFlags;

import bus.Subscribe;

import app.library.MediaLibrary;

import player.PlayerManager;
import widget.EmptyViewHelper;
import image.ImageLoader;
import app.image.ImageRequest;

import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.KeyboardUtil;
import app.util.ListUtils;
import util.ScreenUtils;
import util.StringUtils;
import util.ViewUtil;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

public class SearchVideoActivity extends BaseActivity implements SearchView.QueryTextListener, SearchBarController.StateListener {

    /**
     * Shows the empty image and no-result text in place of the list; onQueryTextChange and
     * onDataLoaded toggle it.
     */
    private EmptyViewHelper emptyViewHelper;
    private MusicRecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Full list from the last load; searchResults is the filtered copy. The adapter keeps a
     * reference to whichever of the two it was handed, so clearing or refilling them changes what
     * it shows.
     */
    private final ArrayList<MediaItem> allVideos = new ArrayList<>();
    private final ArrayList<MediaItem> searchResults = new ArrayList<>();
    private SearchView searchView;
    /**
     * Empty string means no filter; it is null until the first query change and is also read by
     * the holders for highlighting.
     */
    private String keyword; // 关键词先转换成小写
    private MediaSet mediaSet;
    private SearchBarController bottomBarHelper;

    // 显示框刷新
    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter event) {
        // Any PlaybackFilter event triggers a full reload and re-filter.
        loadData();
    }


    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The back icon goes through onBackPressed so the keyboard is hidden before finishing.
        customToolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // search View
        searchView = new SearchView(this);
        // Query callbacks come back to this activity, and the view is stretched across the toolbar
        // width.
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.scan_keyword);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customToolbarLayout.getToolbar().addView(searchView, layoutParams);

        // recycler view
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyViewHelper.setEmptyText(getResources().getString(R.string.no_search_result_tips));

        // recycler view adapter
        adapter = new VideoAdapter(LayoutInflater.from(this));
        // Bound to allVideos at first, which stays empty until the first load lands.
        adapter.setData(allVideos);
        // Must run after the adapter exists, because updateLayoutManager also sets the adapter's
        // view type.
        updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);

        // bottom bar help
        bottomBarHelper = new SearchBarController(rootView, this);
        bottomBarHelper.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_list_search;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    /**
     * Style 0 is a grid with 3 columns on tablets or in landscape and 2 otherwise, and any other
     * style is a single column. The same value becomes the adapter view type, so 0 gives grid
     * rows, 1 list rows and anything else the full-name rows. Example: a phone in portrait with
     * style 0 gets 2 columns of grid rows.
     */
    public void updateLayoutManager(int styleMode, Configuration configuration) {
        if (recyclerView != null) {
            GridLayoutManager layoutManager;
            if (styleMode == 0) {
                layoutManager = new GridLayoutManager(this, ScreenUtils.isTablet(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            adapter.setViewType(styleMode);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Built before the content view so the set is ready whenever a load runs; 1 is the same
        // type passed to the query below.
        mediaSet = MediaSetUtil.createAllMusicSet(this, 1);

        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void loadData() {
        if (recyclerView != null) {
            // The empty view is detached from the list before reloading; emptyViewHelper decides
            // visibility once data arrives.
            recyclerView.setEmptyView(null);
        }

        super.loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object param) {
        // Returns the items of mediaSet; onDataLoaded casts this value to a list of MediaItem.
        return MediaLibrary.queryMediaItems(1, mediaSet, true);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first so it does not linger after the screen ends.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change the column count between 2 and 3 in grid style.
        updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
    }

    @Override
    protected void onDataLoaded(Object param, Object data) {
        if (adapter != null) {
            // The new items replace allVideos, then the current keyword is re-applied so
            // searchResults and the adapter follow the new data. The final empty-view state is
            // then set from allVideos, replacing the one onQueryTextChange just chose from
            // searchResults.
            List<MediaItem> result = (List<MediaItem>) data;
            allVideos.clear();
            allVideos.addAll(result);
            onQueryTextChange(keyword);
            if (ListUtils.size(allVideos) > 0) {
                emptyViewHelper.hide();
            } else {
                emptyViewHelper.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomBarHelper != null) {
            // Null check covers a destroy before bindView ran.
            bottomBarHelper.release();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps titles, durations and progress current after returning
        // from the player or the menu dialog.
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard; filtering has already happened on each text change.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text shows every video. Otherwise the text is lowercased, so typing "Cat" gives
        // keyword "cat", which matches a title such as "My Cat Video".
        if (StringUtils.isEmpty(newText)) {
            keyword = "";
            searchResults.clear();
            searchResults.addAll(allVideos);
        } else {
            keyword = newText.toLowerCase();
            searchResults.clear();
            for (MediaItem mediaItem : allVideos) {
                // Matching is a case-insensitive substring test on getTitle(). Each call
                // rebuilds searchResults from allVideos, so it also serves as the refresh after a
                // reload.
                if (mediaItem.getTitle().toLowerCase().contains(keyword)) {
                    searchResults.add(mediaItem);
                }
            }
        }
        // Empty view follows the filtered result count here.
        if (ListUtils.size(searchResults) > 0) {
            emptyViewHelper.hide();
        } else {
            emptyViewHelper.show();
        }
        if (adapter != null) {
            // The adapter now holds searchResults, so later reloads that refill it are seen after
            // the next notify.
            adapter.setData(searchResults);
        }
        return false;
    }

    @Override
    public void onStateChanged(boolean visibility) {
        // Immersive mode is on only while the bar is hidden and DebugFlags.enabled is set.
        WindowHelper.setImmersiveMode(SearchVideoActivity.this, !visibility && DebugFlags.enabled);
    }

    // 接收视频字幕修改事件
    @Subscribe
    public void onVideoSubtitleChange(MediaItemHolder mediaItemHolder) {
        // Per the comment above, a subtitle change reloads and re-filters the list.
        loadData();
    }

    /**
     * One view type applies to every row at a time; rows are cast to MediaItem when bound.
     */
    private class VideoAdapter extends RecyclerView.Adapter implements FastScrollAdapter {
        private LayoutInflater inflater;
        private List items;
        private int viewType;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // With an empty list the position is returned as the id; otherwise the base
            // implementation decides.
            if (items.size() == 0) {
                return position;
            } else {
                return super.getItemId(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaItem mediaItem = (MediaItem) items.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.bindItem(mediaItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0 is grid, 1 is list, and any other value uses the full-name layout with
            // ProgressViewHolder.
            if (viewType == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            } else {
                return new ProgressViewHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
            }
        }

        /**
         * Stores the list reference without copying and redraws every row.
         */
        public void setData(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            // Stores the type that getItemViewType returns for every position; it does not notify
            // by itself.
            this.viewType = viewType;
        }

        /**
         * Row height for fast-scroll math. Grid cells are treated as square, with width split by 3
         * on tablets and 2 otherwise, so a 1080-pixel-wide list on a phone gives 540. The other
         * two layouts are inflated and measured unconstrained to read their natural height.
         */
        @Override
        public int getItemHeight(RecyclerView recyclerView, int viewType) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int deafaultSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (viewType == 0) {
                return recyclerView.getWidth() / (ScreenUtils.isTablet(SearchVideoActivity.this) ? 3 : 2);
            } else if (viewType == 1) {
                View view = getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
                view.measure(widthSpec, deafaultSpec);
                return view.getMeasuredHeight();
            } else {
                View view = getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null);
                view.measure(widthSpec, deafaultSpec);
                return view.getMeasuredHeight();
            }
        }
    }

    /**
     * Base holder for all three layouts: binds name, duration and the recent flag, and handles
     * both the row click and the more button in one onClick.
     */
    private abstract class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeListener {
        ImageView moreButton;
        TextView nameView, timeView, newFlag;
        MediaItem mediaItem;

        public VideoViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            newFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bindItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            // 名称为空时显示"Unknown"，否则高亮显示关键词
            if (TextUtils.isEmpty(mediaItem.getTitle())) {
                nameView.setText(getString(R.string.text_unknown));
            } else {
                nameView.setText(AppUtils.highlightKeyword(MediaItemUtil.getDisplayName(this.mediaItem), keyword, ThemeManager.getInstance().getCurrentTheme().getHighlightColor()));
            }
            // getDuration() is shown as a duration. Zero or less shows the unknown text.
            timeView.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.format(mediaItem.getDuration()));

            // GONE rather than INVISIBLE, so the flag takes no space when the item is not recent.
            newFlag.setVisibility(MediaItemUtil.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);

            // Passing this holder makes its interpretTag handle the custom theme tags in the row.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The menu gets a MediaSet with id -15 and an item list built from this one item.
            if (id == R.id.image_more) {
                MediaSet mediaSet = new MediaSet(-15);
                VideoMenuDialog videoMenuDialog = VideoMenuDialog.newInstance(mediaSet, mediaItem, MediaItemUtil.getItemList(mediaItem));
                videoMenuDialog.show(getSupportFragmentManager(), null);
            } else {
                // Playback starts with a list built from the tapped item alone, then the player
                // screen opens on that item.
                PlayerManager.getInstance().play(MediaItemUtil.getPlayList(null, mediaItem));
                ActivityNavigator.open(SearchVideoActivity.this, MediaItemUtil.getItemList(mediaItem), mediaItem);
            }
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            // Handles two tags and returns false for others so they fall through to default
            // handling.
            if ("gridItemBackground".equals(tag)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityUtil.dp2px(SearchVideoActivity.this, 8));
                // Rounded 8dp corners with a 1dp stroke whose color depends on whether the theme
                // is dark.
                drawable.setStroke(DensityUtil.dp2px(SearchVideoActivity.this, 1), theme.isDark() ? 0x1a000000 : 0x0dffffff);
                view.setBackground(drawable);
                return true;
            } else if ("ripple".equals(tag)) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getColor()));
                return true;
            }
            return false;
        }
    }

    private class GridViewHolder extends VideoViewHolder {
        TextView sizeView;
        ImageView frameView, moreButton;
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            moreButton = itemView.findViewById(R.id.image_more);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bindItem(MediaItem mediaItem) {
            super.bindItem(mediaItem);
            this.mediaItem = mediaItem;
            // Sizes of zero or less show the unknown text.
            sizeView.setText(mediaItem.getSize() > 0 ? TimeFormatter.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));

            // Progress is hidden when the duration or getFileType is not positive, or when resume
            // status is turned off; INVISIBLE keeps the cell height fixed.
            if (mediaItem.getDuration() <= 0 || mediaItem.getFileType() <= 0 || !VideoPreferences.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int position = mediaItem.getFileType();
                percentLayout.setVisibility(View.VISIBLE);
                // getFileType is taken as the position, so 30000 against a duration of 120000
                // gives 3000000 / 120000 = 25, shown as "25%".
                int percent = position * 100 / mediaItem.getDuration();
                progressBar.setProgress(percent);
                percentView.setText("" + percent + "%");
            }
            // Thumbnail loads into frameView with the default icon as placeholder.
            ImageLoader.load(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
        }
    }

    private class ListViewHolder extends VideoViewHolder {
        TextView sizeView, dateView;
        ImageView frameView, moreButton;
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public ListViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_video_date);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            moreButton = itemView.findViewById(R.id.image_more);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            percentLayout.setClipToOutline(true);
        }

        @Override
        public void bindItem(MediaItem mediaItem) {
            super.bindItem(mediaItem);
            // The size text is still filled in although the view is hidden.
            sizeView.setVisibility(View.INVISIBLE);
            sizeView.setText(mediaItem.getSize() > 0 ? TimeFormatter.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));
            // Dates of zero or less show the unknown text; others are formatted as year-month-day.
            dateView.setText(mediaItem.getDateTaken() <= 0 ? getString(R.string.text_unknown) : DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd"));

            int position = mediaItem.getFileType();
            if (mediaItem.getDuration() <= 0 || mediaItem.getFileType() <= 0 || !VideoPreferences.getInstance().isResumeStatusOpen()) {
                // GONE here, unlike the grid, so list rows collapse the progress area.
                percentLayout.setVisibility(View.GONE);
            } else {
                percentLayout.setVisibility(View.VISIBLE);
                int percent = position * 100 / mediaItem.getDuration();
                progressBar.setProgress(percent);
                percentView.setText("" + percent + "%");
            }
            ImageLoader.load(frameView, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            // Runs after the base bind applied the theme to itemView.
            ThemeManager.getInstance().unregister(itemView);
        }
    }

    private class ProgressViewHolder extends VideoViewHolder {
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bindItem(MediaItem mediaItem) {
            // Same rule as the other holders: progress appears only with a positive duration, a
            // positive getFileType and resume status turned on.
            if (mediaItem.getDuration() <= 0 || mediaItem.getFileType() <= 0 || !VideoPreferences.getInstance().isResumeStatusOpen()) {
                percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int position = mediaItem.getFileType();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = position * 100 / mediaItem.getDuration();
                progressBar.setProgress(percent);
                percentView.setText("" + percent + "%");
            }
            // The shared name, duration and theme binding runs after the progress area is set.
            super.bindItem(mediaItem);
        }
    }


}
