/*
 * Shows the video home list of folders: an optional USB row, a directory-browser row, then the
 * video sets from the media library, laid out as a grid or a one-column list. Loading runs through
 * the base fragment: loadData stops any pull-to-refresh spinner, loadInBackground builds a
 * FolderData, and onDataLoaded hands its items to FolderAdapter. FolderAdapter picks one of three
 * holders by view type and view mode. USB attach and detach callbacks drive the shared loadStatus
 * and currentPath fields, which the holders read to label the USB row and to decide what a tap
 * opens. Layout changes rebuild the GridLayoutManager and re-attach the adapter, keeping the first
 * visible row.
 */
package app.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.UsbFile;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollAdapter;
import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.prisario.music.activity.video.ActivityUsbDevice;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.lb.library.AndroidUtil;

import app.usb.UsbMonitor;
import app.media.StorageInfo;
import app.media.VideoPreferences;
import app.dialog2.UsbPermissionDialog;
import app.dialog2.VideoPlaylistItemMenu;
import app.media.util.AppUtils;
import app.media.util.AdHelper;
import app.media.util.MediaSetUtil;
import app.ui.HeaderFooterAdapter;
import app.data.LayoutChangeEvent;
import app.data.RecentShowEvent;
import app.data.ResumeEvent;
import app.event.PlaybackFilter;
import bus.Subscribe;
import app.util.ClickGuard;
import app.util.FileUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.StatusBarUtil;
import image.ImageLoader;
import app.image.ImageRequest;
import app.library.MediaLibrary;
import widget.EmptyViewHelper;
import refresh.RefreshManager;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import video.overlay.SelectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

/**
 * Registered as a USB listener in initViews and unregistered in onDestroyView; bus events reload
 * the list and theme changes rebind its rows.
 */
public class VideoFolderFragment2 extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, UsbMonitor.UsbListener, FastScrollRecyclerView.FastScrollListener {
    private FolderAdapter adapter;
    private MusicRecyclerView recyclerView;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private List folderList = new ArrayList<>();
    private AppWallView appWallView;
    private EmptyViewHelper emptyViewHelper;
    /**
     * Set only by the delayed task in onRefresh and cleared by the next loadData, so a reload
     * started any other way leaves the spinner alone.
     */
    private boolean refreshPending = false;
    /**
     * Overwritten by every loadInBackground with the path from StorageInfo; the click handlers and
     * onActivityResult read it to test for an empty USB root and to build the expected grant URI.
     */
    private String currentPath = "";
    private boolean recentEnabled, hasCustomPath;
    /**
     * Replaced, not reconfigured, by each updateLayoutManager call; the old instance supplies the
     * first visible position that the new one scrolls back to.
     */
    private GridLayoutManager layoutManager;
    // USB state: 1 loading, 2 loaded, 3 detached
    private int loadStatus = -1;

    /**
     * Posts a refresh of the app wall 500 ms later, and does nothing when no wall view is set.
     */
    private void startAppWall() {
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 500);
        }
    }

    @Override
    public void onUsbDetached() {
        // Status 3 keeps loadInBackground from listing the USB entry. Clearing the stored URI means
        // the next USB tap shows the permission dialog instead of reusing the old grant.
        currentPath = null;
        // Set before loadData below, because loadInBackground reads it while building the list.
        loadStatus = 3;
        loadData();
        RefreshManager.getInstance().refresh();
        VideoPreferences.getInstance().setUsbUri("");
    }

    @Override
    public void onUsbAttached() {
        // Status 1 makes loadInBackground put the USB row first, and makes every holder label that
        // row with the loading text and ignore taps on it.
        loadStatus = 1;
        loadData(1);
        // A second, global refresh follows 2000 ms later through RefreshManager.
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshManager.getInstance().refresh();
            }
        }, 2000L);
    }

    public static VideoFolderFragment2 newInstance() {
        return new VideoFolderFragment2();
    }

    /**
     * Rebuilds the list layout for a view mode: 0 is a grid, any other value a one-column list.
     * Example: a phone in portrait gets 3 columns, and the USB row at position 0 spans all 3; a
     * tablet or a landscape screen gets 4.
     */
    public void updateLayoutManager(final int viewMode, Configuration newConfig) {
        if (recyclerView != null) {
            // Read from the old manager before it is replaced so the scroll position survives the
            // switch; -1 when no manager exists yet.
            final int topPos;
            if (layoutManager != null) {
                topPos = layoutManager.findFirstVisibleItemPosition();
            } else {
                topPos = -1;
            }
            if (viewMode == 0) {
                final int topSpan = ScreenUtils.isTablet(activity) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
                layoutManager = new GridLayoutManager(activity, topSpan);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // the top item spans the whole row
                        if (adapter.getItemViewType(position) == 1) {
                            return topSpan;
                        } else {
                            return 1;
                        }
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(activity, 1);
            }
            // Must come before setAdapter, because onCreateViewHolder and onBindViewHolder read
            // viewMode to choose layouts and holder types.
            adapter.setViewMode(viewMode);
            if (topPos != -1) {
                // The position is stored on the new manager before it is attached and is applied
                // when it first lays out.
                layoutManager.scrollToPositionWithOffset(topPos, 0);
            }
            recyclerView.setLayoutManager(layoutManager);
            // Attaching the same adapter again makes the RecyclerView drop its current rows, so
            // rows are recreated with the holder types for the new mode.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFastScrollStop() {
        if (getParentFragment() instanceof VideoMainFragment) {
            ((VideoMainFragment) getParentFragment()).setRefreshEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    protected void loadData() {
        if (refreshPending) {
            swipeRefreshLayout.setRefreshing(false);
            refreshPending = false;
        }
        recyclerView.setEmptyView(null);
        super.loadData();
    }

    @Override
    protected Object loadInBackground(Object reload) {
        FolderData folderData = new FolderData();
        currentPath = StorageInfo.getSdcardPath(activity, true);
        List<MediaSet> list = new ArrayList<>();
        // A non-empty path from StorageInfo counts as a mounted volume; this flag and loadStatus
        // together decide whether the USB row is added.
        hasCustomPath = !TextUtils.isEmpty(currentPath);
        //添加USB 页
        if (loadStatus == 1) {
            list.add(MediaSetUtil.createUsbSet(activity, currentPath));
            // A null reload marks the load as finished (status 2); any other reload value leaves
            // status at 1, so the row keeps its loading label until a later load with null.
            if (reload == null) {
                loadStatus = 2;
            }
        } else if (hasCustomPath && loadStatus != 3) {
            // Without an attach event, a mounted path still adds the USB row, except after a
            // detach (status 3), which suppresses the row until the next attach sets status 1.
            list.add(MediaSetUtil.createUsbSet(activity, currentPath));
            loadStatus = 2;
        }
        list.add(MediaSetUtil.createDirectorySet(activity));
        folderData.items = list;
        List<MediaSet> videoMediaSet = MediaLibrary.getMediaSets(1, -6, true);
        // Covers and sorting touch the fixed entries only, since the library sets are added after
        // both steps.
        MediaSetUtil.refreshSetCovers(folderData.items);
        MediaLibrary.sortSets(folderData.items);
        folderData.items.addAll(videoMediaSet);
        return folderData;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        View v = rootView.findViewById(R.id.status_bar_space);
        StatusBarUtil.fitStatusBarHeight(v);
        startAppWall();
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setOnFastTouchListener(this);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setHasFixedSize(true);
        adapter = new FolderAdapter(inflater);
        // Order matters: the adapter must exist before this call, which sets its view mode and
        // attaches it.
        updateLayoutManager(VideoPreferences.getInstance().getVideoFolderDisplayStyle(), getResources().getConfiguration());
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setScrollTarget(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled here. The fast-scroll callbacks turn refresh off and on
        // in the parent VideoMainFragment.
        swipeRefreshLayout.setEnabled(false);
        recentEnabled = VideoPreferences.getInstance().isShowRecentOnHome();
        // Starts the first load through the same bus handler used for PlaybackFilter events.
        reLoad(PlaybackFilter.create(1, -1));
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getResources().getString(R.string.no_video_file_tips_main));
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        // Paired with UsbMonitor.unregister in onDestroyView.
        UsbMonitor.register(this);
    }

    @Override
    protected void onDataLoaded(Object reload, Object folderData) {
        if (null != adapter) {
            adapter.setFolders(((FolderData) folderData).items);
            if (adapter.getItemCount() == 0) {
                emptyViewHelper.show();
            } else {
                emptyViewHelper.hide();
            }
        }
    }

    @Override
    public void onFastScrollStart() {
        if (getParentFragment() instanceof VideoMainFragment) {
            ((VideoMainFragment) getParentFragment()).setRefreshEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 42) {
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                try {
                    activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The accepted URI must end with the root folder name of currentPath followed by a
                // percent-encoded colon. Example: currentPath /storage/1A2B-3C4D needs a URI
                // ending in 1A2B-3C4D%3A; a path whose name is empty needs just %3A.
                String rootName = new File(currentPath).getName();
                rootName = TextUtils.isEmpty(rootName) ? "%3A" : rootName + "%3A";
                String checkUri = uri.toString();
                // Only a matching URI is stored and opened; any other selection is dropped without
                // a message.
                if (checkUri.endsWith(rootName)) {
                    //授权正确
                    VideoPreferences.getInstance().setUsbUri(uri.toString());
                    ActivityUsbDevice.startUsbDevice(activity, UsbFile.create(currentPath, checkUri));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager(VideoPreferences.getInstance().getVideoFolderDisplayStyle(), newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UsbMonitor.unregister(this);
    }

    @Subscribe
    public void onRecentShowChanged(RecentShowEvent event) {
        recentEnabled = VideoPreferences.getInstance().isShowRecentOnHome();
        loadData();
    }

    @Subscribe
    public void onResumeStatusChange(ResumeEvent event) {
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void reLoad(PlaybackFilter filter) {
        if (filter.isNotNoneMode()) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs 1200 ms after the pull gesture. refreshPending makes loadData turn
        // the spinner off.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.measure(0, 0);
                refreshPending = true;
                loadData();
            }
        }, 1200);
    }

    @Subscribe
    public void setupLayoutManager(LayoutChangeEvent layoutChangeEvent) {
        if (layoutChangeEvent.isSubPage()) {
            updateLayoutManager(layoutChangeEvent.getLayoutType(), ((BaseActivity) activity).getResources().getConfiguration());
        }
    }

    /**
     * Holds the merged folder list and picks a holder by view type and viewMode: in list mode the
     * top USB row uses TopFolderHolder and every other row FolderListHolder; in grid mode every
     * row uses FolderGridHolder, and the top one only spans the full row.
     */
    private class FolderAdapter extends RecyclerView.Adapter implements FastScrollAdapter {
        private List folders;
        private LayoutInflater inflater;
        private int viewMode;

        @Override
        public int getItemHeight(RecyclerView recyclerView, int viewType) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View view;
            if (viewType == 1) {
                if (viewMode == 1) {
                    view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.item_folder_top_layout, null);
                } else {
                    view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_video_folder_grid_item, null);
                }
            } else {
                if (viewMode == 1) {
                    view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_video_folder_list_item, null);
                } else {
                    return recyclerView.getWidth() / (ScreenUtils.isLandscape(activity) ? 4 : 3);
                }
            }
            view.measure(widthSpec, heightSpec);
            return view.getMeasuredHeight();
        }

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Keeps the given list reference as-is and redraws all rows.
         */
        public void setFolders(List folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        /**
         * True only when the first entry has id -100, the USB set; an empty list gives false.
         */
        private boolean hasTopItem() {
            return ListUtils.size(folders) > 0 && ((MediaSet) folders.get(0)).getId() == -100;
        }

        public void setViewMode(int viewMode) {
            this.viewMode = viewMode;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(folders);
        }

        // 1: top USB item, 2: normal folder
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && hasTopItem()) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewMode == 1) {
                if (viewType == 1) {
                    ((TopFolderHolder) holder).bind((MediaSet) folders.get(0));
                } else {
                    ((FolderListHolder) holder).bind((MediaSet) folders.get(position));
                }
            } else {
                ((FolderGridHolder) holder).bind((MediaSet) (viewType == 1 ? folders.get(0) : folders.get(position)));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                if (viewMode == 1) {
                    return new TopFolderHolder(inflater.inflate(R.layout.item_folder_top_layout, parent, false));
                } else {
                    return new FolderGridHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, parent, false));
                }
            } else {
                if (viewMode == 1) {
                    return new FolderListHolder(inflater.inflate(R.layout.layout_video_folder_list_item, parent, false));
                } else {
                    return new FolderGridHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, parent, false));
                }
            }
        }
    }

    /**
     * Grid cell used for every kind of entry; clicks branch on the set id, and the -100 row reads
     * the fragment's loadStatus and currentPath.
     */
    private class FolderGridHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, ThemeListener {
        private MediaSet mediaSet;
        private TextView nameText;
        private TextView countText;
        private TextView recentFlag;
        private ImageView image;
        private ImageView sdImage;
        LinearLayout rootLayout;

        public FolderGridHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.video_folder_item_name);
            countText = itemView.findViewById(R.id.video_folder_item_count);
            rootLayout = itemView.findViewById(R.id.layout_folder_item_root);
            image = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        /**
         * Reuses a stored USB tree URI when one exists, otherwise asks for access through
         * UsbPermissionDialog; onUsbDetached clears the stored URI, so after a detach the dialog
         * is shown again.
         */
        private void openUsbOrPicker() {
            if (!TextUtils.isEmpty(VideoPreferences.getInstance().getUsbUri())) {
                ActivityUsbDevice.startUsbDevice(activity, UsbFile.create(mediaSet.getAlbumNetPath(), VideoPreferences.getInstance().getUsbUri()));
            } else {
                UsbPermissionDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        }

        /**
         * The count view is made visible first and hidden again for the two fixed entries, because
         * a recycled holder may have shown another kind of entry.
         */
        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(this.image,
                    ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme_);
            sdImage.setVisibility(mediaSet.isChecked() ? View.VISIBLE : View.GONE);
            countText.setVisibility(View.VISIBLE);
            if (mediaSet.getId() == -100) {
                // While status is 1, the USB row shows the loading string instead of the set name.
                nameText.setText(loadStatus == 1 ? ((BaseActivity) activity).getResources().getString(R.string.usb_device_loading) : mediaSet.getName());
                countText.setVisibility(View.INVISIBLE);
            } else if (mediaSet.getId() == -200) {
                nameText.setText(R.string.video_left_menu_directory);
                recentFlag.setVisibility(View.GONE);
                countText.setVisibility(View.INVISIBLE);
            } else {
                nameText.setText(mediaSet.getDescription());
                countText.setText(mediaSet.getMusicCount() > 1 ? getResources().getString(R.string.video_multi_videos, mediaSet.getMusicCount())
                        : getResources().getString(R.string.video_single_video, mediaSet.getMusicCount()));
                recentFlag.setVisibility(mediaSet.isExpanded() ? View.VISIBLE : View.GONE);
            }
            ThemeManager.getInstance().applyTheme(itemView, this);
            // Runs after applyTheme so the theme pass cannot overwrite the current-playing
            // highlight; only -6 sets are checked, and only with the mark-last-media option on.
            if (mediaSet.getId() == -6 && VideoPreferences.getInstance().isMarkLastMedia()) {
                if (AppUtils.isCurrentPlayingSet(mediaSet)) {
                    nameText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
                }
            }
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(theme.isDark() ? 1.f : 0.6f);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (mediaSet.getId() == -200) {
                AndroidUtil.start(activity, ActivityFile.class);
            } else if (mediaSet.getId() == -3) {
                VideoPreferences.getInstance().setRecentAddedTime(System.currentTimeMillis());
                FolderVideoActivity.startFolderVideo(activity, MediaSetUtil.createRecentAddSet(activity, 1));
            } else if (mediaSet.getId() == -100) {
                // USB taps are ignored while loading (status 1) and after a detach (status 3).
                if (loadStatus == 1 || loadStatus == 3) {
                    return;
                }
                if (ClickGuard.isAllowed()) {
                    // An empty root at currentPath opens the device with the album path as both
                    // path and URI, skipping the stored-URI and permission steps.
                    if (FileUtil.isEmptyDirectory(currentPath))
                        ActivityUsbDevice.startUsbDevice(activity, UsbFile.create(mediaSet.getAlbumNetPath(), mediaSet.getAlbumNetPath()));
                    else openUsbOrPicker();
                }
            } else {
                // The folder screen starts from AdHelper's callback, not directly, so it opens
                // only when that runnable is run.
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        FolderVideoActivity.startFolderVideo(activity, mediaSet);
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mediaSet != null && mediaSet.getId() == -6) {
                SelectionManager.getInstance().setKeepSelected(true);
                SelectionManager.getInstance().add(mediaSet);
                VideoFolderEditActivity.start(activity);
                return true;
            }
            return false;
        }
    }


    /**
     * List-mode row for every entry except a top USB row; it adds a more button, and unlike the
     * grid cell its click has no USB branch.
     */
    private class FolderListHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, ThemeListener {
        private MediaSet mediaSet;
        private TextView nameText;
        private TextView countText;
        private TextView recentFlag;
        private ImageView moreButton;
        private AppCompatImageView image;
        private AppCompatImageView sdImage;
        LinearLayout rootLayout;

        public FolderListHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.video_folder_item_name);
            countText = itemView.findViewById(R.id.video_folder_item_count);
            moreButton = itemView.findViewById(R.id.video_folder_item_more);
            rootLayout = itemView.findViewById(R.id.layout_folder_item_root);
            image = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            // The more button and the row share onClick, which tells them apart by comparing the
            // clicked view.
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(this.image,
                    ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme_);
            sdImage.setVisibility(mediaSet.isChecked() ? View.VISIBLE : View.GONE);
            if (mediaSet.getId() == -100) {
                nameText.setText(loadStatus == 1 ? ((BaseActivity) activity).getResources().getString(R.string.usb_device_loading) : mediaSet.getName());
                countText.setVisibility(View.INVISIBLE);
            } else if (mediaSet.getId() == -200) {
                nameText.setText(R.string.video_left_menu_directory);
                // The directory row hides the more button and the count; the normal branch shows
                // them again for recycled holders.
                moreButton.setVisibility(View.GONE);
                recentFlag.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else {
                nameText.setText(mediaSet.getDescription());
                moreButton.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                String count = mediaSet.getMusicCount() > 1 ? getResources().getString(R.string.video_multi_videos, mediaSet.getMusicCount())
                        : getResources().getString(R.string.video_single_video, mediaSet.getMusicCount());
                countText.setText(count);
                recentFlag.setVisibility(mediaSet.isExpanded() ? View.VISIBLE : View.GONE);
            }
            ThemeManager.getInstance().applyTheme(itemView, this);
            if (mediaSet.getId() == -6 && VideoPreferences.getInstance().isMarkLastMedia()) {
                if (AppUtils.isCurrentPlayingSet(mediaSet)) {
                    nameText.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
                }
            }
        }


        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("sd_icon".equals(tag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setAlpha(theme.isDark() ? 1.f : 0.6f);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // The more button opens the item menu for this set, but only when ClickGuard allows
            // the click.
            if (v == moreButton) {
                if (ClickGuard.isAllowed()) {
                    VideoPlaylistItemMenu.newInstance(mediaSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (mediaSet.getId() == -200) {
                AndroidUtil.start(activity, ActivityFile.class);
            } else if (mediaSet.getId() == -3) {
                VideoPreferences.getInstance().setRecentAddedTime(System.currentTimeMillis());
                FolderVideoActivity.startFolderVideo(activity, MediaSetUtil.createRecentAddSet(activity, 1));
            } else {
                AdHelper.showFeatureInterstitial(activity, new Runnable() {
                    @Override
                    public void run() {
                        FolderVideoActivity.startFolderVideo(activity, mediaSet);
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mediaSet != null && mediaSet.getId() == -6) {
                SelectionManager.getInstance().setKeepSelected(true);
                SelectionManager.getInstance().add(mediaSet);
                VideoFolderEditActivity.start(activity);
                return true;
            }
            return false;
        }
    }

    /**
     * Result passed from loadInBackground to onDataLoaded.
     */
    private class FolderData {
        /**
         * Fixed entries first, then the library sets, in the order loadInBackground added them.
         */
        List items;
    }


    /**
     * List-mode header row for the USB set; bind changes nothing for a set with any id other than
     * -100.
     */
    private class TopFolderHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        private ImageView topImage, moreButton;
        private TextView nameText;
        private MediaSet mediaSet;

        public TopFolderHolder(View itemView) {
            super(itemView);
            topImage = itemView.findViewById(R.id.video_folder_top_image);
            nameText = itemView.findViewById(R.id.video_folder_top_item_name);
            moreButton = itemView.findViewById(R.id.video_folder_top_image_item_more);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        /**
         * Same choice as the grid holder's helper: a stored URI opens the device, otherwise the
         * permission dialog is shown.
         */
        private void openUsbOrPicker() {
            if (!TextUtils.isEmpty(VideoPreferences.getInstance().getUsbUri())) {
                ActivityUsbDevice.startUsbDevice(activity, UsbFile.create(mediaSet.getAlbumNetPath(), VideoPreferences.getInstance().getUsbUri()));
            } else {
                UsbPermissionDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            if (mediaSet.getId() == -100) {
                nameText.setText(loadStatus == 1 ? ((BaseActivity) activity).getResources().getString(R.string.usb_device_loading) : mediaSet.getName());
                // The image request falls back to a placeholder that MediaSetUtil picks for the
                // USB type.
                ImageLoader.load(topImage, new ImageRequest(mediaSet)
                        .setPlaceholder(MediaSetUtil.getDefaultIconForType(false, false, mediaSet.getId() == -100)));
            }
        }

        @Override
        public void onClick(View v) {
            if (loadStatus == 1 || loadStatus == 3) {
                return;
            }
            if (ClickGuard.isAllowed() && mediaSet.getId() == -100) {
                if (FileUtil.isEmptyDirectory(currentPath))
                    ActivityUsbDevice.startUsbDevice(activity, UsbFile.create(mediaSet.getAlbumNetPath(), mediaSet.getAlbumNetPath()));
                else openUsbOrPicker();
            }
        }
    }
}
