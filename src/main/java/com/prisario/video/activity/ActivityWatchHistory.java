/*
 * Shows the user's watch history as a vertical list and lets them select entries to delete or
 * play. History entries come from WatchHistoryManager.load in loadDataInBackgroundThread, and
 * onDataLoaded stores the list it receives as allItems and hands the same list to the adapter. The
 * editMode, allSelected and selectedItems fields belong to the activity; row holders read them
 * while binding and change them on clicks. Each selection change goes through
 * updateSelectionState, which refreshes the title and calls invalidateOptionsMenu so
 * onCreateOptionsMenu rebuilds the edit, delete and check actions.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.entity.WatchItem;

import app.localmusic.MainControlFragment;
import app.search.VideoToAudioControlFragment;
import app.media.util.AppUtils;
import app.download.DownloadUtils;
import app.config.DebugFlags;

import media.video.hdplayer.videoplayer.R;

import event.DataChangedEvent;

import bus.Subscribe;

import video.dialogs.DeleteHistoryDialog;
import video.dialogs.WatchItemMenu;

import display.MediaDisplayEvent;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.util.ListUtils;
import util.ToastUtil;

import player.PlayerManager;
import widget.EmptyViewHelper;
import app.history.WatchHistoryManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityWatchHistory extends BaseActivity implements View.OnClickListener {

    private CustomToolbarLayout toolbarLayout;
    private WatchHistoryAdapter adapter;
    private EmptyViewHelper emptyView;
    private RecyclerView recyclerView;
    /**
     * When true, rows show a checkbox instead of the more button, row clicks toggle selection, and
     * back only leaves edit mode.
     */
    private boolean editMode;
    /**
     * Recomputed in updateSelectionState as selected count equal to total count; while true, bind
     * marks every row selected without consulting selectedItems.
     */
    private boolean allSelected;
    private List allItems;
    /**
     * Entries chosen in edit mode and passed to DeleteHistoryDialog; a DataChangedEvent clears it.
     */
    private List selectedItems = new ArrayList<>();
    /**
     * Decides whether onCreateOptionsMenu inflates the actions or empties the menu.
     */
    private boolean hasItems = false;

    /**
     * Views tagged "videoCheckBox" are styled by AppUtils.applyVideoCheckBox and reported handled;
     * any other tag falls back to the base theme handling.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBox(theme, tag, view);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }
    
    /**
     * Mode 3 shows only the music controller, mode 4 shows only the video controller, and any
     * other mode hides both.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        MediaDisplayEvent mediaDisplayEvent = event;
        int mediaDisplay = mediaDisplayEvent.getState().getMode();

        switch (mediaDisplay) {
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // Returns early so the shared line after the switch, which hides the video
                // container, does not undo this.
                return;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                break;
        }

        // Reached by mode 3 and by the default case.
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getResources().getString(R.string.video_download_watch_history), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Adds controller fragments only on a fresh start, because after recreation the fragment
        // manager restores the existing ones.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Orientation 1 is vertical, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WatchHistoryAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.video_no_watch_history));
        emptyView.setEmptyImage(R.drawable.vector_no_video);
        // Applies the player's current state once so the controller containers start correct
        // before any event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_history_layout;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        return WatchHistoryManager.load(false);
    }

    @Override
    public void onBackPressed() {
        if (this.editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives clicks from the three menu action views wired in onCreateOptionsMenu, told apart by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                // An empty selection shows a toast instead of opening the delete dialog.
                if (ListUtils.isEmpty(this.selectedItems)) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else {
                    DeleteHistoryDialog.newInstance(selectedItems).show(this.getSupportFragmentManager(), null);
                }
                break;
            case R.id.main_title_image_edit:
                setEditMode(true);
                break;
            case R.id.multi_icon:
                // Toggles select-all, e.g. with 5 items and 2 selected, allSelected becomes true
                // and the selection becomes all 5; a second press empties it to 0.
                allSelected = !allSelected;
                this.selectedItems.clear();

                if (allSelected) {
                    this.selectedItems.addAll(this.allItems);
                }

                updateSelectionState(ListUtils.size(this.selectedItems));
                // Rebinds every row so the checkboxes reflect the new selection.
                this.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu; edit is visible only outside edit mode, delete
     * and check only inside it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasItems) {
            getMenuInflater().inflate(R.menu.menu_watch_history, menu);

            menu.findItem(R.id.menu_edit).setVisible(!this.editMode);
            View actionView = menu.findItem(R.id.menu_edit).getActionView();
            View findViewById = actionView.findViewById(R.id.main_title_image_edit);

            // The inner view of the custom action view gets this activity as click listener, so
            // taps reach onClick rather than onOptionsItemSelected.
            findViewById.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(findViewById);

            menu.findItem(R.id.menu_delete).setVisible(this.editMode);
            View actionView2 = menu.findItem(R.id.menu_delete).getActionView();
            View findViewById2 = actionView2.findViewById(R.id.iv_delete);

            findViewById2.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(findViewById2);

            menu.findItem(R.id.menu_check).setVisible(this.editMode);
            View actionView3 = menu.findItem(R.id.menu_check).getActionView();
            ImageView imageView = (ImageView) actionView3.findViewById(R.id.multi_icon);

            imageView.setOnClickListener(this);
            // Check icon's selected state mirrors allSelected.
            imageView.setSelected(this.allSelected);
            ThemeManager.getInstance().applyTheme(imageView, this);
        } else {
            // With no history, no actions are offered.
            menu.clear();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCustomEvent(Object obj) {
        // Clears the selection before reloading because selected entries may be gone from the new
        // list.
        if (obj instanceof DataChangedEvent) {
            selectedItems.clear();
            loadData();
        }
    }

    /**
     * Changes only the mode flag and leaves selectedItems as it is; the rebind then swaps each row
     * between more button and checkbox.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateSelectionState(ListUtils.size(selectedItems));
        adapter.notifyDataSetChanged();
    }

    /**
     * Edit mode shows the selected count through the select_medias format with a close icon;
     * otherwise the history title with a back icon.
     */
    private void updateToolbarTitle(boolean editMode, int selectedCount) {
        if (editMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, selectedCount));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.video_download_watch_history));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
    }

    /**
     * The selectedCount argument only feeds the title; allSelected is computed from the two list
     * sizes.
     */
    private void updateSelectionState(int selectedCount) {
        updateToolbarTitle(editMode, selectedCount);
        allSelected = ListUtils.size(this.selectedItems) == ListUtils.size(this.allItems);
        invalidateOptionsMenu();
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        // The second argument carries the loaded history list.
        allItems = (List) obj2;
        hasItems =! ListUtils.isEmpty(this.allItems);

        // Rebuilds the menu so the actions appear or vanish with hasItems.
        invalidateOptionsMenu();

        if (ListUtils.isEmpty(this.allItems)) {
            emptyView.show();
            
            // If the list becomes empty while editing, edit mode is left.
            if (this.editMode) {
                setEditMode(false);
            }
        } else {
            emptyView.hide();
            
            if (this.editMode) {
                // Still editing, so the title count and allSelected are refreshed against the new
                // list size.
                updateSelectionState(ListUtils.size(this.selectedItems));
            }
        }

        if (this.adapter != null) {
            this.adapter.setItems(this.allItems);
        }
    }

    /**
     * Keeps a reference to the list given to setItems, the same object as allItems.
     */
    public class WatchHistoryAdapter extends RecyclerView.Adapter {
        private List items;

        /**
         * Casts each entry to WatchItem before binding.
         */
        public void bindItem(WatchHistoryViewHolder holder, int i) {
            holder.bind((WatchItem) items.get(i));
        }

        @Override
        public WatchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new WatchHistoryViewHolder(LayoutInflater.from(ActivityWatchHistory.this).inflate(R.layout.item_activity_watch_history_layout, parent, false));
        }

        public void setItems(List list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((WatchHistoryViewHolder) holder, i);
        }
    }

    /**
     * One history row; item tracks the entry currently bound so click handlers act on it.
     */
    class WatchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ThemeListener {

        private TextView nameView;
        private TextView urlView;
        private WatchItem item;
        private ImageView moreButton;
        private ImageView selectBox;

        /**
         * Called for each rebind, so it must fully reset checkbox state and visibility for a
         * recycled holder.
         */
        public void bind(WatchItem watchItem) {
            this.item = watchItem;
            this.nameView.setText(watchItem.getName());
            this.urlView.setText(watchItem.getUrl());

            if (allSelected) {
                this.selectBox.setSelected(true);
            } else {
                // Membership uses the list's contains, so WatchItem equality decides which rows
                // appear selected.
                this.selectBox.setSelected(selectedItems.contains(watchItem));
            }

            // 8 is View.GONE and 0 is View.VISIBLE: edit mode hides the more button and shows the
            // checkbox.
            this.moreButton.setVisibility(editMode ? 8 : 0);
            this.selectBox.setVisibility(editMode ? 0 : 8);
        }

        /**
         * The checkbox, more button and whole row share this holder as click listener, separated
         * inside onClick.
         */
        public WatchHistoryViewHolder(View view) {
            super(view);

            moreButton = (ImageView) view.findViewById(R.id.image_more);
            selectBox = (ImageView) view.findViewById(R.id.image_select);

            selectBox.setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.name);
            urlView = (TextView) view.findViewById(R.id.url);

            moreButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Passes this holder as ThemeListener so its interpretTag styles checkboxes tagged
            // inside the row.
            ThemeManager.getInstance().applyTheme(view, this);
        }

        /**
         * The more button opens WatchItemMenu in either mode; other clicks toggle selection in
         * edit mode and play the URL otherwise.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_more) {
                WatchItemMenu.newInstance(this.item).show(ActivityWatchHistory.this.getSupportFragmentManager(), null);
            } else if (ActivityWatchHistory.this.editMode) {
                // Flips the box first, then syncs the list from the new state, e.g. an unselected
                // box becomes selected and its item is added.
                this.selectBox.setSelected(!this.selectBox.isSelected());

                if (this.selectBox.isSelected()) {
                    ActivityWatchHistory.this.selectedItems.add(this.item);
                } else {
                    ActivityWatchHistory.this.selectedItems.remove(this.item);
                }
                // Rows are not rebound here because this box already shows the change.
                ActivityWatchHistory.this.updateSelectionState(ListUtils.size(ActivityWatchHistory.this.selectedItems));
            } else {
                DownloadUtils.playUrl(ActivityWatchHistory.this, this.item.getUrl(), false);
            }
        }

        /**
         * Outside edit mode a long press selects this row and enters edit mode, returning true to
         * consume it; inside edit mode it returns false.
         */
        @Override
        public boolean onLongClick(View view) {
            if (!ActivityWatchHistory.this.editMode) {
                this.selectBox.setSelected(true);
                ActivityWatchHistory.this.selectedItems.add(this.item);
                ActivityWatchHistory.this.setEditMode(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            // Row checkboxes use the variant with title; unlike the activity's version, other tags
            // return false instead of deferring.
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
                return true;
            }
            return false;
        }
    }
}
