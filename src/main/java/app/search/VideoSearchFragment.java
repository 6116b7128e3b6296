/*
 * Shows a searchable list of videos with a grid, list or full-name row style. initViews builds the
 * empty-view helper, the media set, the adapter and the layout manager, then calls loadData.
 * loadInBackground queries the items, and onDataLoaded copies them into allItems and reapplies the
 * current query through filterItems. filterItems fills filteredItems and hands that list to
 * SearchAdapter, which picks a holder subclass by display style. Bus events either rebuild the
 * layout manager or reload the data.
 */
package app.search;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollAdapter;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import image.ImageLoader;
import app.image.ImageRequest;
import app.data.LayoutChangeEvent;
import app.dialog2.VideoMenuDialog;
import app.event.MediaItemHolder;
import app.event.PlaybackFilter;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import player.PlayerManager;
import widget.EmptyViewHelper;
import bus.Subscribe;
import app.library.MediaLibrary;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.ScreenUtils;
import util.StringUtils;
import util.ViewUtil;

public class VideoSearchFragment extends BaseFragment {
    /**
     * Lowercased search text, or an empty string once filterItems gets an empty query; null until
     * filterItems first runs. Row binding reads it to highlight matches.
     */
    private String query;
    private EmptyViewHelper emptyView;
    private MusicRecyclerView recyclerView;

    public static VideoSearchFragment newInstance() {
        return new VideoSearchFragment();
    }

    private SearchAdapter adapter;
    private MediaSet mediaSet;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_search;
    }

    /**
     * Rows that match the current query. The adapter keeps a reference to this same list after
     * filterItems runs, so it is rebuilt in place rather than replaced.
     */
    private final ArrayList<MediaItem> filteredItems = new ArrayList<>();
    /**
     * Full result of the last load. The adapter shows this list directly until the first
     * filterItems call.
     */
    private final ArrayList<MediaItem> allItems = new ArrayList<>();

    /**
     * Rebuilds filteredItems from allItems, sets the empty view from the match count, and points
     * the adapter at the result. An empty query copies every item, so clearing the search shows
     * the full list again.
     */
    public boolean filterItems(String query) {
        if (StringUtils.isEmpty(query)) {
            this.query = "";
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            this.query = query.toLowerCase();
            filteredItems.clear();
            for (MediaItem mediaItem : allItems) {
                // Case-insensitive substring match on the shown name only. For example, "cat" matches
                // "Black Cat".
                if (MediaItemUtil.getDisplayName(mediaItem).toLowerCase().contains(this.query))
                    filteredItems.add(mediaItem);
            }
        }
        if (ListUtils.size(filteredItems) > 0) {
            emptyView.hide();
        } else {
            emptyView.show();
        }
        if (adapter != null) {
            adapter.setItems(filteredItems);
        }
        // The result is always false, whatever the query.
        return false;
    }

    @Override
    protected Object loadInBackground(Object param) {
        // Reads mediaSet, so initViews must assign it before loadData runs. onDataLoaded casts the
        // returned value to List<MediaItem>.
        return MediaLibrary.queryMediaItems(1, mediaSet, true);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);

        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyView.setEmptyText(getResources().getString(R.string.no_search_result_tips));
        // Must come before loadData, because loadInBackground uses this set.
        mediaSet = MediaSetUtil.createAllMusicSet(activity, 1);
        adapter = new SearchAdapter(LayoutInflater.from(activity));
        // allItems is still empty here, so the list starts blank until the load finishes.
        adapter.setItems(allItems);
        // Also sets the adapter's view type, which must be in place before rows are created.
        updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Called last so the adapter exists when onDataLoaded runs; that method does nothing while
        // the adapter is null.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        if (adapter != null) {
            List<MediaItem> data = (List<MediaItem>) result;
            allItems.clear();
            allItems.addAll(data);
            // Reapplies the stored query so a reload keeps the visible list filtered. On the first
            // load the query is still null.
            filterItems(query);
            // Uses the unfiltered count and overrides what filterItems just set. A non-empty load
            // hides the empty view even when no item matches the query.
            if (ListUtils.size(allItems) > 0) {
                emptyView.hide();
            } else {
                emptyView.show();
            }
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Tints the default icon darker on dark themes and lighter otherwise. It returns true even
        // for non-ImageView views, which marks the tag as handled.
        if ("default_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ViewUtil.setImageTint(imageView, theme.isDark() ? view.getContext().getResources().getColor(R.color.black_15) : view.getContext().getResources().getColor(R.color.white_60));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent layoutChangeEvent) {
        // Reacts only to changes for media type 1 that do not come from a sub-page.
        if (layoutChangeEvent.getMediaType() == 1 && !layoutChangeEvent.isSubPage())
            updateLayoutManager(layoutChangeEvent.getLayoutType(), ((BaseActivity) activity).getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilds the layout with the saved style, because the column count depends on
        // orientation.
        updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter playbackFilter) {
        // Any playback-queue change triggers a full reload and refilter.
        loadData();
    }

    @Subscribe
    public void onVideoSubtitleChange(MediaItemHolder hodler) {
        loadData();
    }

    /**
     * Style 0 is a grid: 3 columns on tablets or in landscape (orientation 2), and 2 columns on
     * phones in portrait. Any other style uses one column. For example, a phone rotated to
     * landscape gets 3 columns.
     */
    public void updateLayoutManager(int displayStyle, Configuration configuration) {
        GridLayoutManager gridLayoutManager;
        // Skipped until initViews has set up the list.
        if (recyclerView != null) {
            if (displayStyle == 0) {
                int spanCount = 3;
                if (!ScreenUtils.isTablet(activity) && configuration.orientation != 2) {
                    spanCount = 2;
                }
                gridLayoutManager = new GridLayoutManager(activity, spanCount);
            } else {
                gridLayoutManager = new GridLayoutManager(activity, 1);
            }
            // The adapter returns this value as the view type of every row, so it controls which
            // holder subclass is built.
            adapter.setViewType(displayStyle);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Shared row holder that binds the name, duration and recent flag and handles taps. Subclasses
     * add the size, progress and thumbnail views, and each calls this bind.
     */
    private abstract class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeListener {

        TextView nameView;
        TextView timeView;
        MediaItem item;
        ImageView moreButton;
        TextView recentFlagView;

        public VideoViewHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            nameView = view.findViewById(R.id.tv_video_name);
            timeView = view.findViewById(R.id.tv_video_time);
            recentFlagView = view.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        void bind(MediaItem item) {
            this.item = item;

            // The name falls back to the unknown text when getTitle is empty, even if a display
            // name exists.
            if (TextUtils.isEmpty(item.getTitle())) {
                nameView.setText(getString(R.string.text_unknown));
            } else {
                int title_color = ThemeManager.getInstance().getCurrentTheme().getHighlightColor();
                // The shown name is the display name with the current query highlighted in the
                // theme's highlight color.
                CharSequence nameCs = AppUtils.highlightKeyword(MediaItemUtil.getDisplayName(this.item), query, title_color);
                nameView.setText(nameCs);
            }

            // Zero or negative getDuration values show as unknown rather than a duration.
            if (item.getDuration() <= 0) {
                timeView.setText(getString(R.string.text_unknown));
            } else {
                timeView.setText(TimeFormatter.format(item.getDuration()));
            }

            recentFlagView.setVisibility(MediaItemUtil.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);

            // Applying the theme routes tagged views in the row to interpretTag below.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("gridItemBackground".equals(tag)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityUtil.dp2px(activity, 8.0F));
                // Builds a rounded background with 8 dp corners and a 1 dp stroke. The stroke is a
                // faint dark line on dark themes and a faint light line otherwise.
                drawable.setStroke(DensityUtil.dp2px(activity, 1.0F), theme.isDark() ? 0x1A000000 : 0x0DFFFFFF);
                view.setBackground(drawable);
                return true;
            } else if ("ripple".equals(tag)) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getPrimaryColor()));
                return true;
            }
            // Returning false leaves any other tag to the theme manager's default handling.
            return false;
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_more) {
                // The more button opens the item menu with a MediaSet of type -15 and the item's
                // list.
                MediaSet mediaSet = new MediaSet(-15);
                VideoMenuDialog.newInstance(mediaSet, this.item, MediaItemUtil.getItemList(item)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                // Playback starts first, then the player screen opens with the item's list and the
                // tapped item.
                PlayerManager.getInstance().play(MediaItemUtil.getPlayList(null, this.item));
                ActivityNavigator.open(activity, MediaItemUtil.getItemList(item), this.item);
            }
        }
    }

    private class ListViewHolder extends VideoViewHolder {
        TextView dateView;
        TextView sizeView;
        ImageView moreButton5;
        ImageView frameView;


        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public ListViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_video_date);
            sizeView = view.findViewById(R.id.tv_video_size);
            moreButton5 = view.findViewById(R.id.image_more);
            frameView = view.findViewById(R.id.image_video_frame);


            progressBar = view.findViewById(R.id.progressbar);
            percentView = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
            percentLayout.setClipToOutline(true);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            // The size text is still filled in below, but in list rows it stays invisible.
            sizeView.setVisibility(View.INVISIBLE);

            if (item.getSize() > 0) {
                sizeView.setText(TimeFormatter.formatSize(item.getSize()));
            } else {
                sizeView.setText(getString(R.string.text_unknown));
            }

            if (item.getDateTaken() <= 0) {
                dateView.setText(getString(R.string.text_unknown));
            } else {
                dateView.setText(DateUtil.format(item.getDateTaken(), "yyyy-MM-dd"));
            }

            // The progress badge needs a positive duration, a positive getFileType value and the
            // resume-status preference. The getFileType value is used as the position, in the same
            // units as the duration.
            if (item.getDuration() > 0 && item.getFileType() > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                int progress = item.getFileType();

                percentLayout.setVisibility(View.VISIBLE);
                // Integer math truncates the result. For example, a position of 30000 with a
                // duration of 120000 gives 100*30000/120000 = 25, shown as "25%".
                int percent = 100 * progress / item.getDuration();
                progressBar.setProgress(percent);

                percentView.setText(percent + "%");
            } else {
                // List rows use GONE so the badge takes no space. The grid and full-name holders
                // use INVISIBLE, which keeps the space.
                percentLayout.setVisibility(View.GONE);
            }

            ImageLoader.load(frameView, new ImageRequest(item)
                    .setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            // Detaches the row from the theme manager after super.bind applied the theme, so later
            // theme changes are not pushed to this row.
            ThemeManager.getInstance().unregister(itemView);
        }
    }

    private class GridViewHolder extends VideoViewHolder {
        TextView sizeView;
        ImageView moreButton4;
        ImageView frameView;

        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public GridViewHolder(View view) {
            super(view);
            sizeView = view.findViewById(R.id.tv_video_size);
            moreButton4 = view.findViewById(R.id.image_more);
            frameView = view.findViewById(R.id.image_video_frame);

            progressBar = view.findViewById(R.id.progressbar);
            percentView = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            // Sets the same item that super.bind already stored.
            this.item = item;

            if (item.getSize() > 0) {
                sizeView.setText(TimeFormatter.formatSize(item.getSize()));
            } else {
                sizeView.setText(getString(R.string.text_unknown));
            }

            if (item.getDuration() > 0 && item.getFileType() > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                int progress = item.getFileType();

                percentLayout.setVisibility(View.VISIBLE);
                int percent = 100 * progress / item.getDuration();
                progressBar.setProgress(percent);

                percentView.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }

            ImageLoader.load(frameView, new ImageRequest(item)
                    .setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
        }
    }

    private class ProgressViewHolder extends VideoViewHolder {

        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressbar);
            percentView = view.findViewById(R.id.percent);
            percentLayout = view.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {

            // Sets the progress badge before the shared fields; the two touch different views.
            if (item.getDuration() > 0 && item.getFileType() > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                int progress = item.getFileType();

                percentLayout.setVisibility(View.VISIBLE);
                int percent = 100 * progress / item.getDuration();
                progressBar.setProgress(percent);

                percentView.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }

            super.bind(item);
        }
    }

    /**
     * Every row shares one view type, taken from the current display style. items is the list
     * passed to setItems, either allItems or filteredItems.
     */
    private class SearchAdapter extends RecyclerView.Adapter implements FastScrollAdapter {
        private int viewType;

        private LayoutInflater inflater;
        private List<MediaItem> items;

        public SearchAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        // Row height used by the fast scroller for the given view type
        @Override
        public int getItemHeight(RecyclerView recyclerView, int viewType) {
            // Unconstrained spec, so measuring yields the layout's natural height.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if (viewType == 0) {
                // Grid rows are estimated as square cells: the recycler width divided by 3 on
                // tablets or by 2 otherwise. For example, a 1080 px phone gives 540.
                return recyclerView.getWidth() / (ScreenUtils.isTablet(activity) ? 3 : 2);
            } else {
                // Type 1 measures the list row layout, and any other type measures the full-name
                // layout. A fresh view is inflated on each call.
                View viewItem = (viewType == 1 ? getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null) :
                        getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null));
                viewItem.measure(spec, spec);
                return viewItem.getMeasuredHeight();
            }
        }

        public void setItems(List<MediaItem> list) {
            // Stores the caller's list itself, not a copy, and redraws every row.
            this.items = list;
            notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            // setItems has not been called yet, so nothing is shown.
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // An empty list returns the position itself; otherwise the default RecyclerView id
            // applies.
            if (items.size() == 0) {
                return position;
            }
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast always holds, because every holder built below extends VideoViewHolder.
            MediaItem mediaItem = items.get(position);
            ((VideoViewHolder) holder).bind(mediaItem);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 0 gives grid rows and 1 gives list rows; any other value gives full-name rows with
            // ProgressViewHolder.
            if (viewType == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            } else {
                return new ProgressViewHolder(inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
            }
        }
    }
}
