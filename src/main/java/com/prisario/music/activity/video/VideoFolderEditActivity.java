/*
 * Lets the user tick video folders in a list or grid and send the chosen sets to hide, delete or
 * more-actions dialogs. Folder sets are loaded in the background by loadDataInBackgroundThread;
 * onDataLoaded then fills the adapter, rebuilds the local selection from SelectionManager and
 * scrolls to the first selected folder. The selection lives in two places at once: the activity's
 * selectedItems list and the SelectionManager singleton. Row clicks update both, and refreshTitle
 * copies the local list back into the manager and shows "selected / total". The keep-selected
 * flag, set just before a dialog opens, decides whether the next background load keeps or clears
 * the selection.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.localmusic.MainControlFragment;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.search.VideoToAudioControlFragment;

import video.overlay.SelectionManager;

import app.dialog.CommonDialog;

import app.request.DeleteRequestBuilder;

import app.dialog2.VideoDialogs;
import app.dialog2.VideoFolderMenu;
import app.dialog2.VideoPlaylistItemMenu;

import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;
import app.media.MediaItemUtil;

import bus.Subscribe;

import app.library.MediaLibrary;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import app.util.ClickGuard;
import app.util.ListUtils;
import util.ScreenUtils;
import util.ToastUtil;

import theme.Theme;
import theme.ThemeManager;

import image.ImageLoader;

import player.PlayerManager;

import app.event.PlaybackFilter;

import display.MediaDisplayEvent;

public class VideoFolderEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoFolderAdapter adapter;
    private EmptyViewHelper emptyController;
    /**
     * Position of the first selected folder in the most recently loaded list, or -1 when that
     * folder is not in it; it is only assigned when the manager holds a selection.
     */
    private int focusedIndex = -1;
    /**
     * Raw list of MediaSet that mirrors SelectionManager. Checked state is tested with contains,
     * so MediaSet equality decides which rows show as ticked. Click handlers add an entry only
     * when its row is unticked, so that path adds no duplicates.
     */
    private ArrayList selectedItems = new ArrayList<>();

    /**
     * Clears the manager and restores it from the local list, so the manager ends in the local
     * list's order. With 2 of 7 folders ticked, the title reads "2 / 7". It runs after every
     * toggle and every load.
     */
    private void refreshTitle() {
        int selectedCount = selectedItems.size();
        SelectionManager.getInstance().clear();
        SelectionManager.getInstance().restore(selectedItems);
        toolbarLayout.setTitle(selectedCount + " / " + adapter.getItemCount());
    }

    public static void start(Context context) {
        AndroidUtil.start(context, VideoFolderEditActivity.class);
    }

    /**
     * Does nothing before bindView has created the adapter. Otherwise it empties both selection
     * stores and redraws every row so no tick mark survives.
     */
    public void clearSelection() {
        if (adapter!=null){
            selectedItems.clear();
            SelectionManager.getInstance().release();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns early when called before bindView has found the list view. Mode 0 gives a grid;
     * every other mode gives a single column. setViewMode runs before the adapter is attached
     * because onCreateViewHolder picks the holder class from viewMode alone.
     */
    public void updateLayout(int mode, Configuration newConfig) {
        if (recyclerView == null) {
            return;
        }
        if (mode == 0) {
            // Example: a phone in portrait gets 3 columns; a tablet, or any device in landscape,
            // gets 4.
            int rowCount = ScreenUtils.isTablet(this) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
            layoutManager = new GridLayoutManager(this, rowCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Each cell spans exactly one column, so the grid never shows a full-width
                    // row.
                    return 1;
                }
            });
        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }
        adapter.setViewMode(mode);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 4 shows the video controller, 3 the play controller, anything else hides both
    public void updateControllers(int mode) {
        switch (mode) {
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Theme hook that returns true for the three tags it knows and false for any other tag. A
     * known tag on a view that is not an ImageView is still reported as handled, but the view is
     * left unchanged.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
            return true;
        }
        if ("titleLayoutChildView".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isDark() ? 0xff404040 : 0xffffffff, 1));
            }
            return true;
        }
        if ("sd_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setAlpha(theme.isLight() ? 1.0f : 0.6f);
            }
            return true;
        }
        return false;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int mode = event.getState().getMode();
        updateControllers(mode);
    }

    @Subscribe
    public void onVideoListChanged(PlaybackFilter videoHiddenEvent) {
        // A playback-filter event triggers a reload only when it is not in its none mode.
        if (videoHiddenEvent.isNotNoneMode()) {
            loadData();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.dlg_edit));
        // The title view is inflated without a parent so that the Toolbar layout params below
        // apply when it is added to the toolbar.
        View titleView = getLayoutInflater().inflate(R.layout.layout_video_folder_edit_title, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the hide, delete and more buttons at the end of the toolbar, centred vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleView, params);
        findViewById(R.id.iv_title_hide).setOnClickListener(this);
        findViewById(R.id.iv_title_delete).setOnClickListener(this);
        findViewById(R.id.iv_title_more).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new VideoFolderAdapter(getLayoutInflater());
        emptyController = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyText(getResources().getString(R.string.no_video_file_tips_main));
        int mode = VideoPreferences.getInstance().getVideoFolderDisplayStyle();
        updateLayout(mode, getResources().getConfiguration());
        loadData();
        // Controller fragments are added only on a fresh start. After recreation the fragment
        // manager brings them back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.play_controller_container, new MainControlFragment(), MainControlFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        // Shows the controller pane that fits the player's present state, using the same mode
        // rules as the display-change event.
        updateControllers(PlayerManager.getInstance().getListState().getMode());
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the shared selection after finishing, so it does not carry over into another
        // screen.
        SelectionManager.getInstance().release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_folder_edit;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        if (!SelectionManager.getInstance().isKeepSelected()) {
            selectedItems.clear();
            SelectionManager.getInstance().clear();
        }
        List<MediaSet> sets = MediaLibrary.getMediaSets(1, -6, true);
        MediaSetUtil.refreshSetCovers(sets);
        MediaLibrary.sortSets(sets);
        return sets;
    }

    @Override
    public void onClick(View v) {
        BaseDialog dialog = null;
        switch (v.getId()) {
            case R.id.iv_title_more: {
                if (selectedItems.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else if (ClickGuard.isAllowed()) {
                    SelectionManager.getInstance().setKeepSelected(true);
                    // Several sets open the folder menu with the whole selection; exactly one set
                    // opens the single-item menu for that set.
                    if (selectedItems.size() > 1) {
                        dialog = VideoFolderMenu.newInstance(selectedItems);
                    } else {
                        dialog = VideoPlaylistItemMenu.newInstance((MediaSet) selectedItems.get(0));
                    }
                } else {
                    return;
                }
                break;
            }
            case R.id.iv_title_hide: {
                // Hide shows its own dialog and returns, so it never reaches the shared dialog
                // display below.
                SelectionManager.getInstance().setKeepSelected(false);
                if (selectedItems.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                } else if (ClickGuard.isAllowed()) {
                    VideoDialogs.showMediaLockForList(this, selectedItems);
                }
                return;
            }
            case R.id.iv_title_delete: {
                SelectionManager.getInstance().setKeepSelected(false);
                if (selectedItems.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else if (ClickGuard.isAllowed()) {
                    // The folder sets are converted to media items and copied into a new ArrayList
                    // before being handed to the delete request.
                    List items = MediaItemUtil.toItems(selectedItems);
                    dialog = CommonDialog.newInstanceWithData(1,
                            new DeleteRequestBuilder().setItems(new ArrayList(items)));
                } else {
                    return;
                }
                break;
            }
        }
        // Only the more and delete branches can reach this point with a dialog set; ids not
        // handled above leave it null.
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a definite landscape or portrait orientation re-lays the list. For example, turning
        // a phone from portrait to landscape changes a grid from 3 to 4 columns.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int mode = VideoPreferences.getInstance().getVideoFolderDisplayStyle();
            updateLayout(mode, newConfig);
        }
    }

    @Override
    protected void onDataLoaded(Object data, Object currentData) {
        List folders = (List) currentData;
        // An empty folder list makes the screen go back.
        if (ListUtils.size(folders) == 0) {
            onBackPressed();
        }
        // Outside a restore, the manager is treated as the source of truth: the local list is
        // rebuilt from it, and refreshTitle then writes that list back.
        if (!SelectionManager.getInstance().isRestoring()) {
            selectedItems.clear();
            selectedItems.addAll(SelectionManager.getInstance().getSelectedItems());
        }

        if (adapter != null) {
            adapter.setItems(folders);
            if (adapter.getItemCount() > 0) {
                emptyController.hide();
            } else {
                emptyController.show();
            }
            refreshTitle();
        }
        List<MediaSet> sets = SelectionManager.getInstance().getSelectedItems();
        if (sets == null || sets.isEmpty()) {
            return;
        }
        // Uses the manager's first selected set and finds it by equals. Example: if it sits at
        // position 5, the grid scrolls so item 5 starts 16 pixels below the top.
        int index = folders.indexOf(SelectionManager.getInstance().getSelectedItems().get(0));
        focusedIndex = index;
        if (index == -1 || layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(index, 16);
    }

    /**
     * Every item shares one view type. The holder class therefore depends on viewMode alone: mode
     * 1 uses list rows and any other mode uses grid cells, including non-zero modes that
     * updateLayout shows in one column.
     */
    private class VideoFolderAdapter extends RecyclerView.Adapter {
        private final int itemType = 2;
        private LayoutInflater inflater;
        private List items;
        private int viewMode;

        public void setItems(List items) {
            // Keeps the caller's list itself rather than a copy, then redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewMode(int viewMode) {
            this.viewMode = viewMode;
        }


        public VideoFolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }


        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }


        @Override
        public int getItemViewType(int position) {
            return itemType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The type check always passes, because getItemViewType returns the same constant for
            // every position.
            int type = getItemViewType(i);
            if (viewMode == 1) {
                ListFolderHolder listFolderHolder = (ListFolderHolder) holder;
                if (type == itemType) {
                    listFolderHolder.bindData((MediaSet) items.get(i));
                }
            } else {
                GridFolderHolder gridFolderHolder = (GridFolderHolder) holder;
                if (type == itemType) {
                    gridFolderHolder.bindData((MediaSet) items.get(i));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (viewMode == 1) {
                return new ListFolderHolder(inflater.inflate(R.layout.layout_video_folder_list_item, viewGroup, false));
            }
            return new GridFolderHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, viewGroup, false));
        }
    }


    /**
     * Grid cell in which a tap anywhere on the item toggles its selection.
     */
    private class GridFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView countView;
        private ImageView folderImage;
        LinearLayout rootLayout;
        private ImageView sdImage;
        private MediaSet mediaSet;
        private TextView recentAddFlag;
        private ImageView selectView;

        public GridFolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.video_folder_item_name);
            countView = itemView.findViewById(R.id.video_folder_item_count);
            rootLayout = itemView.findViewById(R.id.layout_folder_item_root);
            folderImage = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            recentAddFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            selectView = itemView.findViewById(R.id.video_folder_item_select);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView, VideoFolderEditActivity.this);
        }

        public void bindData(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            selectView.setVisibility(View.VISIBLE);
            // The tick always shows in edit mode. Its state comes from the local list, so recycled
            // cells show the current selection.
            selectView.setSelected(selectedItems.contains(mediaSet));
            // Chooses the folder drawable to suit a light or dark theme.
            ImageLoader.load(folderImage, ThemeManager.getInstance().getCurrentTheme().isLight() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme_);
            sdImage.setVisibility(mediaSet.isChecked() ? View.VISIBLE : View.GONE);
            nameView.setText(mediaSet.getDescription());
            // Counts above 1 use the plural string; 0 and 1 both use the singular one. For
            // example, 0 videos is formatted with the single-video text.
            String count = mediaSet.getMusicCount() > 1 ? getResources().getString(R.string.video_multi_videos, mediaSet.getMusicCount())
                    : getResources().getString(R.string.video_single_video, mediaSet.getMusicCount());
            countView.setText(count);
            recentAddFlag.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The toggle reads the tick view's state, not the list. That works because bindData
            // sets the tick from the list; both stores and the view change together.
            if (selectView.isSelected()) {
                SelectionManager.getInstance().remove(mediaSet);
                selectView.setSelected(false);
                selectedItems.remove(mediaSet);
            } else {
                SelectionManager.getInstance().add(mediaSet);
                selectView.setSelected(true);
                selectedItems.add(mediaSet);
            }
            refreshTitle();
        }
    }

    /**
     * List row in which both the tick icon and the rest of the row toggle selection through the
     * same handler.
     */
    private class ListFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView countView;
        private ImageView moreView;
        private ImageView selectView;
        private ImageView folderImage;
        LinearLayout rootLayout;
        private ImageView sdImage;
        private TextView recentAddFlag;
        private View spaceView;
        private MediaSet mediaSet;


        public ListFolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.video_folder_item_name);
            countView = itemView.findViewById(R.id.video_folder_item_count);
            moreView = itemView.findViewById(R.id.video_folder_item_more);
            selectView = itemView.findViewById(R.id.video_folder_item_select);
            rootLayout = itemView.findViewById(R.id.layout_folder_item_root);
            folderImage = itemView.findViewById(R.id.video_folder_item_image);
            sdImage = itemView.findViewById(R.id.video_folder_sd_image);
            recentAddFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            spaceView = itemView.findViewById(R.id.space);
            selectView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView, VideoFolderEditActivity.this);
        }

        public void bindData(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(folderImage, ThemeManager.getInstance().getCurrentTheme().isLight() ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme_);
            sdImage.setVisibility(mediaSet.isChecked() ? View.VISIBLE : View.GONE);
            nameView.setText(mediaSet.getDescription());
            // The per-row more icon is hidden in edit mode; actions come from the toolbar instead.
            moreView.setVisibility(View.GONE);
            selectView.setSelected(selectedItems.contains(mediaSet));
            selectView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            String count = mediaSet.getMusicCount() > 1 ? getResources().getString(R.string.video_multi_videos, mediaSet.getMusicCount())
                    : getResources().getString(R.string.video_single_video, mediaSet.getMusicCount());
            countView.setText(count);
            recentAddFlag.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View v) {
            // Same toggle as the grid cell: the tick view's state decides whether the set is
            // removed from or added to both stores.
            if (selectView.isSelected()) {
                SelectionManager.getInstance().remove(mediaSet);
                selectView.setSelected(false);
                selectedItems.remove(mediaSet);
            } else {
                SelectionManager.getInstance().add(mediaSet);
                selectView.setSelected(true);
                selectedItems.add(mediaSet);
            }
            refreshTitle();
        }
    }
}
