/*
 * Shows the videos of one MediaSet in a RecyclerView as a grid or a list, with a header row on top
 * and optional native-ad rows; SectionMapper translates between adapter positions and data
 * positions. initViews reads the set from the arguments, builds the empty view, adapter and layout
 * manager, then calls loadData. loadInBackground fills a VideoListPair, and onDataLoaded passes it
 * to the adapter, toggles the empty view and scrolls to a selected or playing item. Bus events,
 * pull-to-refresh, fast scrolling and theme or configuration changes lead to reloads, relayouts or
 * rebinds. Selection lives in two lists that are changed together: the adapter's selectedItems and
 * the shared SelectionManager singleton, which the edit screens also read.
 */
package app.search;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.RadiuImageView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollAdapter;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyActivity;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import video.overlay.SelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.hdplayer.videoplayer.R;

import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import app.media.VideoPreferences;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.data.LayoutChangeEvent;
import app.data.RecentShowEvent;
import app.data.RefreshEvent;
import app.data.ResumeEvent;
import app.config.DebugFlags;
import app.event.MediaItemHolder;
import app.event.PlaybackFilter;
import app.dialog2.VideoMenuDialog;
import app.media.util.AdHelper;
import app.media.util.SectionMapper;

import app.util.ClickGuard;
import app.util.ListUtils;
import util.ScreenUtils;
import util.DensityUtil;
import util.DateUtil;
import util.DrawableUtil;
import util.ViewUtil;
import util.AppConfig;

import math.MathUtil;
import app.ad.DelayedRunner;
import image.ImageLoader;
import app.image.ImageRequest;
import player.PlayerManager;
import widget.EmptyViewHelper;
import hidden.HiddenMediaManager;
import app.library.MediaLibrary;
import subtitleevent.SubtitlePositionEvent;
import app.vip.VipChangeEvent;
import bus.Subscribe;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

/**
 * Acts as the refresh listener for the swipe layout, the click listener for the bound floating
 * button, and the fast-scroll listener of the recycler, which lets it block pull-to-refresh while
 * the scroller is dragged.
 */
public class VideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FastScrollRecyclerView.FastScrollListener {
    public VideoAdapter adapter;
    private MediaSet mediaSet;
    private MusicRecyclerView recyclerView;
    private CustomSwipeRefreshLayout refreshLayout;
    private EmptyViewHelper emptyView;
    private GridLayoutManager layoutManager;
    /**
     * Written only by loadInBackground when the set id is -14, so for any other set it keeps its
     * earlier value, 0 on a new fragment.
     */
    private int videoCount;
    /**
     * Guards loadData; set in loadData and cleared at the start of onDataLoaded.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set by the delayed onRefresh task and read by onDataLoaded, which stops the spinner only
     * when this is true.
     */
    private boolean refreshPending = false;
    /**
     * Written only on the edit pages in onDataLoaded, with the index of the first item held by
     * SelectionManager.
     */
    private int scrollPosition = -1;
    /**
     * Built in initViews and released in onDestroyView; the adapter asks it which positions are
     * the header or banners and how many rows there are in all.
     */
    private SectionMapper nativeAdHelper;

    /**
     * The keys "set" and "selector_state" written here must match the ones read by
     * readMediaSetArgument and isSelectorState.
     */
    public static VideoFragment newInstance(MediaSet mediaSet, boolean selectorState) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putBoolean("selector_state", selectorState);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Falls back to MediaSetUtil.createAllMusicSet(activity, 1) when there are no arguments or no
     * set in them, so mediaSet is never null after initViews.
     */
    private MediaSet readMediaSetArgument() {
        Bundle args = getArguments();
        MediaSet mediaSet = args != null ? (MediaSet) args.getParcelable("set") : null;
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createAllMusicSet(activity, 1);
        }
        return mediaSet;
    }

    /**
     * Bundle.getBoolean gives false when the key is missing, so a fragment built without
     * newInstance's flag counts as not selecting.
     */
    private boolean isSelectorState() {
        return getArguments().getBoolean("selector_state");
    }

    public int getVideoCount() {
        return this.videoCount;
    }

    /**
     * The same two activity types for which initViews enables pull-to-refresh.
     */
    public boolean isFolderOrPlaylistPage() {
        return this.activity instanceof FolderVideoActivity || this.activity instanceof VideoPlayListSeconderyActivity;
    }

    /**
     * Does nothing until setSelectMode(true) has created selectedItems. Both lists are cleared
     * first, so selectAll true leaves every item in each list and false leaves both empty;
     * updateSelectionState(true) then redraws the rows and informs the edit activity.
     */
    public void resetSelection(boolean selectAll) {
        if (this.adapter.selectedItems != null) {
            this.adapter.selectedItems.clear();
            SelectionManager.getInstance().clear();
            if (selectAll) {
                this.adapter.selectedItems.addAll(this.adapter.getItems());
                SelectionManager.getInstance().addAll(this.adapter.getItems());
            }
            this.adapter.updateSelectionState(true);
        }
    }

    /**
     * resultAppend is cast to VideoListPair, the type loadInBackground returns. The adapter gets
     * the new list and the select mode from the arguments. In selector mode the items already in
     * SelectionManager are copied into the adapter's fresh selectedItems, so a selection made
     * before the reload survives it.
     */
    @Override
    protected void onDataLoaded(Object result, Object resultAppend) {
        // 0 for the main video pages, 1 for selection, "all" and folder/playlist pages
        int pageType = this.mediaSet.getId() != -1 && !isSelectorState() && !isFolderOrPlaylistPage() ? 0 : 1;
        // The loading flag is cleared first, so any later loadData can start a new load even if
        // this result turns out to be empty.
        this.loading.set(false);
        // Only a load started by onRefresh stops the spinner; loads from events or initViews leave
        // it untouched.
        if (this.refreshPending) {
            this.refreshLayout.setRefreshing(false);
            this.refreshPending = false;
        }
        if (this.adapter != null) {
            VideoListPair listPair = (VideoListPair) resultAppend;
            // setSelectMode(true) replaces selectedItems with an empty list on each load, which is
            // why the shared selection is copied back just below.
            this.adapter.setSelectMode(isSelectorState());
            if (ListUtils.isEmpty(listPair.videos)) {
                this.emptyView.show();
            } else {
                this.emptyView.hide();
            }
            this.adapter.setItems(listPair.videos);
            if (isSelectorState() && !SelectionManager.getInstance().isEmpty()) {
                this.adapter.getSelectedItems().addAll(SelectionManager.getInstance().getSelectedItems());
            }
            // Passes 0 or 1 as computed at the top of the method; for example, a set with id -1
            // always gives 1.
            this.nativeAdHelper.setPageType(pageType);
            // On the two edit screens the title or select-all state is updated without a redraw,
            // because setItems has just notified the adapter.
            if ((this.activity instanceof VideoEditActivity) || (this.activity instanceof VideoPlayListSeconderyEditActivity)) {
                int size;
                this.adapter.updateSelectionState(false);
                // An edit screen whose list has become empty, for example after its last video was
                // removed, closes itself.
                if (this.adapter.getItems().size() == 0) {
                    ((BaseActivity) this.activity).finish();
                } else if (isSelectorState() && !SelectionManager.getInstance().isEmpty()) {
                    // The index is looked up in the adapter's copy of the items, and the list
                    // scrolls so the first selected item, usually the long-pressed one, is in
                    // view.
                    size = this.adapter.getItems().indexOf(SelectionManager.getInstance().getSelectedItems().get(0));
                    this.scrollPosition = size;
                    this.layoutManager.scrollToPosition(size);
                }
            } else if (VideoPreferences.getInstance().isScrollLastMedia()) {
                // With the scroll-to-last preference on, the list jumps to the playing item, or to
                // the first entry of the -2 list when that list is not empty and the current item
                // has id -1 or media mode 0.
                MediaItem videoItem = PlayerManager.getInstance().getCurrentItem();
                if (videoItem.isValid()) {
                    int index = listPair.videos.indexOf(videoItem);
                    // Worked case: the current item has id -1 and recentVideos holds [B, C]; the
                    // index becomes the position of B in videos. If neither item is in videos,
                    // indexOf gives -1 and the scroll target is position 0, the header.
                    if (!(listPair.recentVideos.isEmpty() || (videoItem.getId() != -1 && videoItem.getMediaMode() != 0))) {
                        index = listPair.videos.indexOf(listPair.recentVideos.get(0));
                    }
                    // the first adapter position is taken by the header
                    this.layoutManager.scrollToPositionWithOffset(index + 1, this.layoutManager.getPaddingTop());
                }
            }
        }
    }

    /**
     * Any MediaItemHolder event reloads the whole list, after onRefresh's 1200 ms delay and with
     * the spinner stopped when it arrives.
     */
    @Subscribe
    public void onVideoSubtitleChange(MediaItemHolder mediaItemHolder) {
        onRefresh();
    }

    @Override
    public void onFastScrollStop() {
        // Inside VideoMainFragment the parent owns refreshing. Standalone, refresh is turned back
        // on only on the pages where initViews enabled it, but disableRefresh turns it off on any page.
        if (getParentFragment() instanceof VideoMainFragment) {
            ((VideoMainFragment) getParentFragment()).setRefreshEnabled(true);
        } else if (this.refreshLayout != null && isFolderOrPlaylistPage() && !isSelectorState()) {
            this.refreshLayout.requestDisallowInterceptTouchEvent(false);
            this.refreshLayout.setEnabled(true);
        }
    }

    /**
     * Blocks both the parent's touch interception and pull-to-refresh while the fast scroller is
     * dragged, so the drag is not read as a pull; onFastScrollStop undoes it.
     */
    @Override
    public void onFastScrollStart() {
        if (getParentFragment() instanceof VideoMainFragment) {
            ((VideoMainFragment) getParentFragment()).setRefreshEnabled(false);
        } else if (this.refreshLayout != null) {
            this.refreshLayout.requestDisallowInterceptTouchEvent(true);
            this.refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void bindFloatingButton(FloatingButtonBinder floatingButtonBinder, RecyclerLocationView recyclerLocationView) {
        super.bindFloatingButton(floatingButtonBinder, recyclerLocationView);
        if (floatingButtonBinder != null) {
            floatingButtonBinder.bind(this.recyclerView, this);
            if (floatingButtonBinder instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) floatingButtonBinder).setImageResource(R.drawable.ic_add);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_float_button) {
            ActivityAddMediaToPrivacy.start(this.activity, this.mediaSet);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * super.loadData presumably leads to loadInBackground and then onDataLoaded; a call that is
     * dropped here is not retried.
     */
    @Override
    protected void loadData() {
        // Only one load runs at a time. A request made while a load is in flight is dropped, not
        // queued, and onDataLoaded clears the flag.
        if (!this.loading.getAndSet(true)) {
            super.loadData();
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.refreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is enabled only on folder and playlist pages outside selector mode;
        // onRefresh is registered as listener only in that case.
        if ((this.activity instanceof FolderVideoActivity) || (this.activity instanceof VideoPlayListSeconderyActivity)) {
            if (isSelectorState()) {
                this.refreshLayout.setEnabled(false);
            } else {
                this.refreshLayout.setEnabled(true);
                this.refreshLayout.setOnRefreshListener(this);
            }
        } else {
            this.refreshLayout.setEnabled(false);
        }
        this.mediaSet = readMediaSetArgument();
        this.nativeAdHelper = new SectionMapper(this.activity, true);
        // Ad rows are enabled only inside MainActivity and only when DebugFlags.enabled is set;
        // onVipChanged re-evaluates the same test.
        this.nativeAdHelper.setAdEnabled(this.activity instanceof MainActivity ? DebugFlags.enabled : false);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setHasFixedSize(true);
        // The swipe layout is given the recycler as scroll target, presumably so the pull starts
        // only once the list is scrolled to the top.
        this.refreshLayout.setScrollTarget(this.recyclerView);
        this.recyclerView.setFastScrollEnabled(true);
        this.recyclerView.setOnFastTouchListener(this);
        this.emptyView = new EmptyViewHelper(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        // A set id above 0 gets a button in the empty view that opens the add screen for this set,
        // the same screen the header's add icon and the floating button open.
        if (this.mediaSet.getId() > 0) {
            this.emptyView.setEmptyText(((BaseActivity) this.activity).getString(R.string.no_video_in_play_list));
            this.emptyView.setButtonVisible(true);
            this.emptyView.setButtonText(((BaseActivity) this.activity).getString(R.string.add_videos));
            this.emptyView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityAddMediaToPrivacy.start(VideoFragment.this.activity, VideoFragment.this.mediaSet);
                }
            });
        }
        EmptyViewHelper h2;
        BaseActivity baseActivity;
        int i2;
        // The empty text is picked by set id: -14 and -2 get their own tips, any other id gets the
        // main tip.
        if (this.mediaSet.getId() == -14) {
            h2 = this.emptyView;
            baseActivity = (BaseActivity) this.activity;
            i2 = R.string.no_video_file_tips_private;
        } else if (this.mediaSet.getId() == -2) {
            h2 = this.emptyView;
            baseActivity = (BaseActivity) this.activity;
            i2 = R.string.no_recent_history_tips;
        } else {
            h2 = this.emptyView;
            baseActivity = (BaseActivity) this.activity;
            i2 = R.string.no_video_file_tips_main;
        }
        h2.setEmptyText(baseActivity.getString(i2));
        this.adapter = new VideoAdapter(inflater);
        updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), getResources().getConfiguration());
        this.recyclerView.setAdapter(this.adapter);
        loadData();
    }

    /**
     * Rebuilds the layout manager for a display type: type 0 is a grid and any other type a
     * one-column grid, that is, a list. The first visible position of the old manager is kept and
     * applied to the new one before it is attached, so switching style does not jump to the top.
     * Nothing happens before initViews has set recyclerView.
     */
    public void updateLayoutManager(int type, Configuration configuration) {
        if (this.recyclerView != null) {
            int position = -1;
            if (this.layoutManager != null) {
                position = this.layoutManager.findFirstVisibleItemPosition();
            }
            if (type == 0) {
                // Five columns when ScreenUtils reports landscape or the given configuration has
                // orientation 2 (landscape), otherwise two.
                int spanCount = ScreenUtils.isLandscape(this.activity) ? 5 : configuration.orientation == 2 ? 5 : 2;
                this.layoutManager = new GridLayoutManager(this.activity, spanCount);
                this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int pos) {
                        // the header spans the whole row
                        return VideoFragment.this.adapter.getItemViewType(pos) == 7 ? VideoFragment.this.layoutManager.getSpanCount() : 1;
                    }
                });
            } else {
                this.layoutManager = new GridLayoutManager(this.activity, 1);
            }
            // The adapter is told the type before the manager is attached, so the next layout pass
            // sees view types that match the new layout.
            this.adapter.setLayoutType(type);
            if (position != -1) {
                this.layoutManager.scrollToPositionWithOffset(position, 0);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
        }
    }

    @Override
    protected Object loadInBackground(Object param) {
        List videos;
        VideoListPair result = new VideoListPair();
        if (this.mediaSet.getId() == -14) {
            videos = HiddenMediaManager.getHiddenVideos(true);
            this.videoCount = videos.size();
        } else {
            videos = MediaLibrary.queryMediaItems(1, this.mediaSet, true);
        }
        result.videos = videos;
        // The -2 set is queried on every load for every page, because onDataLoaded may locate
        // the playing position through it.
        result.recentVideos = MediaLibrary.queryMediaItems(1, new MediaSet(-2), true);
        if (!SelectionManager.getInstance().isKeepSelected()) {
            SelectionManager.getInstance().clear();
        }
        return result;
    }

    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent event) {
        if (event.getMediaType() == 1 && !event.isSubPage()) {
            updateLayoutManager(event.getLayoutType(), ((BaseActivity) this.activity).getResources().getConfiguration());
        }
    }

    @Subscribe
    public void clickToRefresh(RefreshEvent event) {
        if (this.activity instanceof FolderVideoActivity) {
            this.refreshLayout.measure(0, 0);
            this.refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoFragment.this.refreshLayout.measure(0, 0);
                // The pending flag is set just before loading so that onDataLoaded knows to stop
                // the refresh spinner.
                VideoFragment.this.refreshPending = true;
                VideoFragment.this.loadData();
            }
        }, 1200);
    }

    @Subscribe
    public void onResumeStatusChange(ResumeEvent event) {
        loadData();
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter event) {
        if (AppConfig.debug) {
            Log.e("whlog", "FragmentVideo onMediaQueueChanged");
        }
        if (event.isNotNoneMode()) {
            DelayedRunner.runDelayed(getClass().getName() + hashCode(), new Runnable() {
                @Override
                public void run() {
                    VideoFragment.this.loadData();
                }
            }, 100);
        }
    }

    @Subscribe
    public void onSubtitlePositionChanged(SubtitlePositionEvent event) {
        MediaItem changedItem = event.getItem();
        List items = this.adapter.items;
        if (changedItem != null && items != null) {
            for (MediaItem videoItem : (List<MediaItem>) items) {
                if (changedItem.equals(videoItem)) {
                    videoItem.copyFrom(changedItem);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2 || newConfig.orientation == 1) {
            updateLayoutManager(VideoPreferences.getInstance().getVideoDisplayStyle(), newConfig);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.emptyView != null) {
            this.emptyView.applyTheme(theme);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        this.nativeAdHelper.setAdEnabled(this.activity instanceof MainActivity ? DebugFlags.enabled : false);
        this.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRecentShowChanged(RecentShowEvent event) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        this.nativeAdHelper.release();
        super.onDestroyView();
    }

    /**
     * Row layout by position: the header (type 7), ad banners (5000 to 5002) and video rows whose
     * type equals layoutType. The items list is kept as given, and getItems hands out copies of
     * it.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollAdapter {
        public int layoutType;
        public boolean selectMode;
        private LayoutInflater inflater;
        private List items;
        private List selectedItems;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Acts only in select mode. With update true every row is redrawn; then VideoEditActivity
         * gets the selected count, or VideoPlayListSeconderyEditActivity gets whether all items
         * are selected, for example true for 3 of 3 and false for 2 of 3.
         */
        private void updateSelectionState(boolean update) {
            if (this.selectMode) {
                if (update) {
                    VideoFragment.this.adapter.notifyDataSetChanged();
                }
                if (VideoFragment.this.activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) VideoFragment.this.activity).updateTitle(this.selectedItems.size());
                } else if (VideoFragment.this.activity instanceof VideoPlayListSeconderyEditActivity) {
                    ((VideoPlayListSeconderyEditActivity) VideoFragment.this.activity).updateSelection(this.selectedItems.size() == VideoFragment.this.adapter.getItems().size());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 7) {
                return new TopVideoHolder(this.inflater.inflate(R.layout.layout_video_list_item_top, parent, false));
            }
            if (viewType == 0) {
                return new GridVideoHolder(this.inflater.inflate(R.layout.layout_video_list_item_grid, parent, false));
            }
            if (viewType == 1) {
                return new DetailVideoHolder(this.inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
            }
            if (viewType == 5000) {
                return new SectionMapper.BannerHolder(VideoFragment.this.nativeAdHelper.createBannerView(R.layout.layout_list_native_banner_item));
            }
            if (viewType == 5001) {
                return new SectionMapper.BannerHolder(VideoFragment.this.nativeAdHelper.createBannerView(R.layout.layout_grid_native_banner_item));
            }
            if (viewType == 5002) {
                return new SectionMapper.BannerHolder(VideoFragment.this.nativeAdHelper.createBannerView(R.layout.layout_full_name_native_banner_item));
            }
            return new ListVideoHolder(this.inflater.inflate(R.layout.layout_video_list_item_full_name, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (!VideoFragment.this.nativeAdHelper.isBanner(position)) {
                if (viewType == 7) {
                    ((TopVideoHolder) holder).bind(getItems());
                    return;
                }
                MediaItem mediaItem = (MediaItem) this.items.get(VideoFragment.this.nativeAdHelper.toDataPosition(position));
                if (viewType == 1) {
                    ((DetailVideoHolder) holder).bind(mediaItem);
                } else if (viewType == 0) {
                    ((GridVideoHolder) holder).bind(mediaItem);
                } else {
                    ((ListVideoHolder) holder).bind(mediaItem);
                }
            } else {
                ((SectionMapper.BannerHolder) holder).bind(ThemeManager.getInstance().getCurrentTheme());
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (VideoFragment.this.nativeAdHelper.isHeader(position)) {
                return 7;
            }
            if (!VideoFragment.this.nativeAdHelper.isBanner(position)) {
                return this.layoutType;
            }
            // native ad rows, one view type per layout style
            if (this.layoutType == 1) {
                return 5000;
            }
            if (this.layoutType == 0) {
                return 5001;
            }
            return 5002;
        }

        @Override
        public int getItemCount() {
            // The total row count is derived from the data size by the ad helper, which adds the
            // header and banner rows.
            return VideoFragment.this.nativeAdHelper.getMappedCount(ListUtils.size(this.items));
        }

        @Override
        public int getItemHeight(RecyclerView recyclerView, int viewType) {
            View view;
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
            if (viewType == 7) {
                view = ((BaseActivity) VideoFragment.this.activity).getLayoutInflater().inflate(R.layout.layout_video_list_item_top, null);
            } else if (viewType == 0) {
                return recyclerView.getWidth() / (ScreenUtils.isTablet(VideoFragment.this.activity) ? 3 : 2);
            } else {
                view = viewType == 1 ? ((BaseActivity) VideoFragment.this.activity).getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null) : ((BaseActivity) VideoFragment.this.activity).getLayoutInflater().inflate(R.layout.layout_video_list_item_full_name, null);
            }
            view.measure(makeMeasureSpec, makeMeasureSpec2);
            return view.getMeasuredHeight();
        }

        /**
         * Each call returns a new list, empty when no items are set, so callers such as the menu
         * dialog, the player navigator and the selection code cannot change the adapter's list.
         */
        private List getItems() {
            List list = new ArrayList();
            if (this.items != null) {
                list.clear();
                list.addAll(this.items);
            }
            return list;
        }

        /**
         * Holds the given list itself, not a copy, and redraws every row.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List getSelectedItems() {
            return this.selectedItems;
        }

        /**
         * Turning select mode on always replaces selectedItems with an empty list; turning it off
         * leaves the old list in place.
         */
        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            if (selectMode) {
                this.selectedItems = new ArrayList();
            }
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        private class DetailVideoHolder extends BaseVideoHolder {
            LinearLayout percentLayout;
            ProgressBar progressBar;
            RadiuImageView frameView;
            TextView dateView;
            TextView sizeView;
            TextView nameView;
            TextView percentView;
            TextView timeView;

            public DetailVideoHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
                this.dateView = (TextView) itemView.findViewById(R.id.tv_video_date);
                this.timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
                this.sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
                this.frameView = (RadiuImageView) itemView.findViewById(R.id.image_video_frame);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                this.percentView = (TextView) itemView.findViewById(R.id.percent);
                this.percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
                this.percentLayout.setClipToOutline(true);
            }

            @Override
            public void bind(MediaItem videoItem) {
                super.bind(videoItem);
                this.nameView.setText(TextUtils.isEmpty(videoItem.getTitle()) ? VideoFragment.this.getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(videoItem));
                this.sizeView.setVisibility(4);
                // getDuration() is passed to formatDuration, so here it is treated as the
                // duration. Values of 1 or less show as unknown.
                this.timeView.setText(videoItem.getDuration() <= 1 ? VideoFragment.this.getString(R.string.text_unknown) : TimeFormatter.format(videoItem.getDuration()));
                this.sizeView.setText(videoItem.getSize() > 0 ? TimeFormatter.formatSize(videoItem.getSize()) : VideoFragment.this.getString(R.string.text_unknown));
                // This is shown as yyyy-MM-dd from getDateTaken, and it is unknown when that
                // value is 0 or less.
                this.dateView.setText(videoItem.getDateTaken() > 0 ? DateUtil.format(videoItem.getDateTaken(), "yyyy-MM-dd") : VideoFragment.this.getString(R.string.text_unknown));
                // The progress strip appears only when the duration is over 1, getFileType is
                // above 0 and the resume preference is on. The percent is getFileType * 100 /
                // duration in integer maths, clamped to 0..100; for example 30000 and 120000 give
                // 25.
                if (videoItem.getDuration() <= 1 || videoItem.getFileType() <= 0 || !VideoPreferences.getInstance().isResumeStatusOpen()) {
                    this.percentLayout.setVisibility(8);
                } else {
                    this.percentLayout.setVisibility(0);
                    int percent = MathUtil.clamp((videoItem.getFileType() * 100) / videoItem.getDuration(), 0, 100);
                    this.progressBar.setProgress(percent);
                    this.percentView.setText(percent + "%");
                }
                ImageLoader.load(this.frameView, new ImageRequest(videoItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
                // The accent colour is set only for the item that AppUtils reports as playing, and
                // only with the mark-last preference on.
                if (VideoPreferences.getInstance().isMarkLastMedia() && AppUtils.isCurrentPlayingItem(videoItem)) {
                    this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                }
            }
        }

        /**
         * Grid rows: the same fields and progress rule as the detail row, without the date.
         */
        private class GridVideoHolder extends BaseVideoHolder {
            ImageView frameView;
            LinearLayout percentLayout;
            ProgressBar progressBar;
            TextView nameView;
            TextView percentView;
            TextView sizeView;
            TextView timeView;

            public GridVideoHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
                this.timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
                this.sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
                this.frameView = (ImageView) itemView.findViewById(R.id.image_video_frame);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                this.percentView = (TextView) itemView.findViewById(R.id.percent);
                this.percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
            }

            @Override
            public void bind(MediaItem videoItem) {
                super.bind(videoItem);
                this.nameView.setText(TextUtils.isEmpty(videoItem.getTitle()) ? VideoFragment.this.getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(videoItem));
                this.timeView.setText(videoItem.getDuration() <= 1 ? VideoFragment.this.getString(R.string.text_unknown) : TimeFormatter.format(videoItem.getDuration()));
                this.sizeView.setText(videoItem.getSize() > 0 ? TimeFormatter.formatSize(videoItem.getSize()) : VideoFragment.this.getString(R.string.text_unknown));
                if (videoItem.getDuration() <= 1 || videoItem.getFileType() <= 0 || !VideoPreferences.getInstance().isResumeStatusOpen()) {
                    this.percentLayout.setVisibility(8);
                } else {
                    this.percentLayout.setVisibility(0);
                    int percent = MathUtil.clamp((videoItem.getFileType() * 100) / videoItem.getDuration(), 0, 100);
                    this.progressBar.setProgress(percent);
                    this.percentView.setText(percent + "%");
                }
                ImageLoader.load(this.frameView, new ImageRequest(videoItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
                if (VideoPreferences.getInstance().isMarkLastMedia() && AppUtils.isCurrentPlayingItem(videoItem)) {
                    this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                }
            }
        }

        /**
         * List rows with the full name; there is no thumbnail here.
         */
        private class ListVideoHolder extends BaseVideoHolder {
            LinearLayout percentLayout;
            ProgressBar progressBar;
            TextView nameView;
            TextView percentView;
            TextView timeView;

            public ListVideoHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
                this.timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                this.percentView = (TextView) itemView.findViewById(R.id.percent);
                this.percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
            }

            @Override
            public void bind(MediaItem videoItem) {
                super.bind(videoItem);
                this.nameView.setText(TextUtils.isEmpty(videoItem.getTitle()) ? VideoFragment.this.getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(videoItem));
                // In select mode the second line shows the file size (unknown when 0 or less);
                // otherwise it shows the duration, unknown when 1 or less.
                this.timeView.setText(VideoFragment.this.adapter.selectMode ? videoItem.getSize() > 0 ? TimeFormatter.formatSize(videoItem.getSize()) : VideoFragment.this.getString(R.string.text_unknown) : videoItem.getDuration() > 1 ? TimeFormatter.format(videoItem.getDuration()) : VideoFragment.this.getString(R.string.text_unknown));
                if (videoItem.getDuration() > 1 && videoItem.getFileType() > 0 && VideoPreferences.getInstance().isResumeStatusOpen()) {
                    this.percentLayout.setVisibility(0);
                    int percent = MathUtil.clamp((videoItem.getFileType() * 100) / videoItem.getDuration(), 0, 100);
                    this.progressBar.setProgress(percent);
                    this.percentView.setText(percent + "%");
                } else {
                    this.percentLayout.setVisibility(8);
                }
                if (VideoPreferences.getInstance().isMarkLastMedia() && AppUtils.isCurrentPlayingItem(videoItem)) {
                    this.nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                }
            }
        }

        /**
         * Header row: count and total size of the list, an add button and a select-all toggle.
         */
        private class TopVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeListener {
            ImageView addView;
            ImageView selectorView;
            TextView countView;
            TextView sizeView;

            public TopVideoHolder(View itemView) {
                super(itemView);
                this.countView = (TextView) itemView.findViewById(R.id.tv_video_count);
                this.sizeView = (TextView) itemView.findViewById(R.id.tv_videos_size);
                this.selectorView = (ImageView) itemView.findViewById(R.id.image_video_selector);
                this.addView = (ImageView) itemView.findViewById(R.id.image_video_add);
                this.addView.setOnClickListener(this);
                this.selectorView.setOnClickListener(this);
            }

            /**
             * A one-item list uses the fixed single-video string; any other size, including 0,
             * goes into the plural string, for example "12". The add icon is GONE (8) without a
             * set, for set ids of 0 or less, and in select mode.
             */
            public void bind(List items) {
                if (items.size() == 1) {
                    this.countView.setText(R.string.video_list_video_count);
                } else {
                    this.countView.setText(VideoFragment.this.getString(R.string.video_list_videos_count, items.size() + ""));
                }
                this.sizeView.setText(TimeFormatter.formatSize(MediaItemUtil.getTotalSize(items)));
                this.addView.setVisibility((VideoFragment.this.mediaSet == null || VideoFragment.this.mediaSet.getId() <= 0 || VideoFragment.this.adapter.selectMode) ? 8 : 0);
                // The playlist edit screen keeps the header toggle INVISIBLE; elsewhere it shows
                // only in select mode, checked when selectedItems and items are the same size.
                if (VideoFragment.this.activity instanceof VideoPlayListSeconderyEditActivity) {
                    this.selectorView.setVisibility(4);
                } else {
                    this.selectorView.setVisibility(VideoFragment.this.adapter.selectMode ? 0 : 4);
                    if (VideoFragment.this.adapter.selectMode) {
                        this.selectorView.setSelected(VideoFragment.this.adapter.selectedItems.size() == VideoFragment.this.adapter.getItems().size());
                    }
                }
                ThemeManager.getInstance().applyTheme(this.itemView, this);
            }

            @Override
            public boolean interpretTag(Theme theme, Object tagName, View view) {
                if (!"videoCheckBox".equals(tagName)) {
                    return false;
                }
                AppUtils.applyVideoCheckBox(theme, tagName, view);
                return true;
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.image_video_add) {
                    ActivityAddMediaToPrivacy.start(VideoFragment.this.activity, VideoFragment.this.mediaSet);
                    return;
                }
                VideoFragment.this.adapter.selectedItems.clear();
                SelectionManager.getInstance().clear();
                if (this.selectorView.isSelected()) {
                    this.selectorView.setSelected(false);
                } else {
                    this.selectorView.setSelected(true);
                    VideoFragment.this.adapter.selectedItems.addAll(VideoFragment.this.adapter.getItems());
                    SelectionManager.getInstance().addAll(VideoFragment.this.adapter.getItems());
                }
                VideoFragment.this.adapter.updateSelectionState(true);
            }
        }

        /**
         * Shared row logic: the stored item, select mode versus more-menu display, clicks, long
         * press and the theme tags used by video rows.
         */
        private abstract class BaseVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ThemeListener {
            TextView addFlagView;
            ImageView moreView;
            ImageView selectorView;
            MediaItem item;

            public BaseVideoHolder(View itemView) {
                super(itemView);
                this.moreView = (ImageView) itemView.findViewById(R.id.image_more);
                this.selectorView = (ImageView) itemView.findViewById(R.id.image_video_selector);
                this.addFlagView = (TextView) itemView.findViewById(R.id.tv_recent_add_flag);
                itemView.setOnClickListener(this);
                this.moreView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            void bind(MediaItem videoItem) {
                // The item is stored for the click handlers. In select mode the checkbox replaces
                // the more icon and is checked when selectedItems contains the item. Otherwise the
                // added flag follows isHidden, except on set -14, where it is left alone.
                this.item = videoItem;
                if (VideoFragment.this.adapter.selectMode) {
                    this.moreView.setVisibility(8);
                    this.selectorView.setVisibility(0);
                    this.selectorView.setSelected(VideoFragment.this.adapter.selectedItems.contains(videoItem));
                } else {
                    this.moreView.setVisibility(0);
                    this.selectorView.setVisibility(8);
                    if (VideoFragment.this.mediaSet.getId() != -14) {
                        this.addFlagView.setVisibility(this.item.isHidden() ? 0 : 8);
                    }
                }
                ThemeManager.getInstance().applyTheme(this.itemView, this);
            }

            @Override
            public boolean interpretTag(Theme theme, Object tagName, View view) {
                if ("videoCheckBox".equals(tagName)) {
                    AppUtils.applyVideoCheckBox(theme, tagName, view);
                } else if ("gridItemBackground".equals(tagName)) {
                    GradientDrawable drawable2 = new GradientDrawable();
                    drawable2.setCornerRadius((float) DensityUtil.dp2px(VideoFragment.this.activity, 8.0f));
                    int strokeColor = theme.isLightTheme() ? 436207616 : 234881023;
                    drawable2.setStroke(DensityUtil.dp2px(VideoFragment.this.activity, 1.0f), strokeColor);
                    view.setBackground(drawable2);
                } else if ("ripple".equals(tagName)) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getThemeColor()));
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onClick(View v) {
                if (VideoFragment.this.adapter.selectMode) {
                    if (this.selectorView.isSelected()) {
                        this.selectorView.setSelected(false);
                        VideoFragment.this.adapter.selectedItems.remove(this.item);
                        SelectionManager.getInstance().remove(this.item);
                    } else {
                        this.selectorView.setSelected(true);
                        VideoFragment.this.adapter.selectedItems.add(this.item);
                        SelectionManager.getInstance().add(this.item);
                    }
                    VideoFragment.this.adapter.updateSelectionState(true);
                } else if (v == this.moreView) {
                    if (ClickGuard.isAllowed()) {
                        VideoMenuDialog.newInstance(VideoFragment.this.mediaSet, this.item, VideoFragment.this.adapter.getItems()).show(((BaseActivity) VideoFragment.this.activity).getSupportFragmentManager(), null);
                    }
                } else {
                    PlayerManager.getInstance().play(MediaItemUtil.getPlayList(VideoFragment.this.mediaSet, this.item));
                    ActivityNavigator.open(VideoFragment.this.activity, VideoFragment.this.adapter.getItems(), this.item);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (VideoFragment.this.adapter.selectMode) {
                    return false;
                }
                // Editing is flagged before the edit screen opens so that its load in
                // loadInBackground keeps the selection. The pressed item is added here so the edit
                // screen starts with it selected, and onDataLoaded scrolls to it there.
                SelectionManager.getInstance().setKeepSelected(true);
                SelectionManager.getInstance().add(this.item);
                if (VideoFragment.this.mediaSet.getId() > 0) {
                    VideoPlayListSeconderyEditActivity.start(VideoFragment.this.activity, VideoFragment.this.mediaSet);
                } else {
                    VideoEditActivity.start(VideoFragment.this.activity, VideoFragment.this.mediaSet);
                }
                AdHelper.setAdPending(true);
                return true;
            }
        }
    }

    /**
     * Result of loadInBackground: the set's videos and the -2 list used by onDataLoaded to pick
     * the scroll target.
     */
    private class VideoListPair {
        List recentVideos;
        List videos;

        private VideoListPair() {
        }
    }
}
