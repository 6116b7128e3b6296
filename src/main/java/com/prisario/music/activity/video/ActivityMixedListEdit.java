/*
 * Shows the items of one media set as checkable rows that can be dragged to reorder, with a bottom
 * bar of five actions on the checked items: add to a playlist, remove or delete, enqueue,
 * favourite and share. The checked state is a boolean array kept parallel to mediaItems. It is
 * shared by the activity, the adapter, which holds the same list object, and each view holder,
 * which writes its own flag. onDataLoaded replaces the items and resets all flags when handed a
 * non-null list. Drag moves swap items and flags together and persist the new order, and onDestroy
 * posts a bus event if any move happened.
 */
package com.prisario.music.activity.video;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import bus.Subscribe;

import app.audio.AudioController;
import app.audio.PlaylistUpdater;

import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.library.MediaLibrary;


import app.dialog.CommonDialog;

import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;

import app.event.PlaybackFilter;

import app.media.DialogBuilder;

import player.PlayerManager;

import app.ui.HeaderFooterAdapter;

import app.request.DeleteRequestBuilder;

import theme.Theme;
import theme.ThemeManager;

import app.playlist.PlaylistOrderStore;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.media.util.MediaDisplayUtil;

import app.util.ClickGuard;
import app.media.util.ColorUtil;
import app.util.ListUtils;
import util.ToastUtil;

import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class ActivityMixedListEdit extends BaseActivity implements View.OnClickListener {
    private ImageView selectAllView;
    private MediaSet mediaSet;
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Index i in this array, downItemTitles and downItemIcons describes the same bottom-bar slot.
     * bindView pairs them by index, and onClick maps a clicked id back to its index 0 to 4.
     */
    private final int[] downItemIds = new int[]{
            R.id.down_item_1, R.id.down_item_2, R.id.down_item_3,
            R.id.down_item_4, R.id.down_item_5
    };
    /**
     * The title at index 1 is overridden in bindView with R.string.remove_from_list, so this entry
     * is never shown.
     */
    private final int[] downItemTitles = new int[]{
            R.string.add_to, R.string.equize_edit_delete, R.string.operation_enqueue,
            R.string.add_to_favourite_2, R.string.slidingmenu_share
    };
    private final int[] downItemIcons = new int[]{
            R.drawable.vector_editor_add,
            R.drawable.vector_editor_delete,
            R.drawable.vector_editor_queue,
            R.drawable.vector_editor_favorite,
            R.drawable.vector_editor_share
    };
    /**
     * Id of an item to check on the first load where it is found, or -1 for none. It is reset to
     * -1 after a match so later reloads do not check it again. It stays set while the item is
     * absent.
     */
    private int preSelectId;
    /**
     * One flag per entry of mediaItems, at the same index. It is recreated all false on every
     * non-null load and swapped with the items during a drag. It is null until the first load, so
     * clearSelection must not run before then, and getSelectedItems returns an empty list.
     */
    private boolean[] selection;
    /**
     * The adapter receives this same list object through setItems, so its swaps during a drag
     * reorder this list too. Clearing and refilling it in onDataLoaded keeps that shared
     * reference.
     */
    private final List mediaItems = new ArrayList();
    private MediaItemAdapter adapter;
    private EmptyViewHelper emptyStateView;
    /**
     * Set by any drag move and read only in onDestroy.
     */
    private boolean orderChanged;

    /**
     * Runs on a worker thread. It sets state 1 on each item, pushes them to PlayerManager, where
     * each old item copies the new one, and notifies listeners. Then it returns to the UI thread
     * to toast, close the progress dialog and clear the checks. items must be non-empty because
     * the toast reads items.get(0) to pick the video or music message; onClick case 3 checks this.
     */
    private void setFavourite(ArrayList items) {
        DialogBuilder.showProgress(this, getString(R.string.waiting));
        new Thread() {
            @Override
            public void run() {
                for (MediaItem item : (ArrayList<MediaItem>) items) {
                    item.setState(1);
                }
                PlayerManager.getInstance().updateItems(0, items, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                    @Override
                    public void update(MediaItem oldItem, MediaItem newItem) {
                        oldItem.copyFrom(newItem);
                    }
                });
                AudioController.getInstance().notifyMusicListChanged();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ActivityMixedListEdit.this, ((MediaItem) items.get(0)).isVideo()
                                ? R.string.list_contains_video : R.string.list_contains_music);
                        DialogBuilder.dismissProgress();
                        ActivityMixedListEdit.this.clearSelection();
                    }
                });
            }
        }.start();
    }

    /**
     * Counts the checked flags. The select-all icon shows as selected only when every row is
     * checked and there is at least one row: 3 of 3 selects it, 0 of 0 does not. The title uses
     * the singular string for 0 or 1 and the plural string from 2 up.
     */
    private void updateTitle() {
        int selCount = 0;
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    selCount++;
                }
            }
        }
        selectAllView.setSelected(selCount == adapter.getDataCount() && selCount != 0);
        toolbarLayout.setTitle(selCount < 2 ? getString(R.string.select_music, selCount) : getString(R.string.select_musics, selCount));
    }

    /**
     * Returns items in list order, pairing each flag with the item at the same index. This relies
     * on selection and mediaItems having the same length and order, which onDataLoaded and
     * onItemMove maintain.
     */
    public ArrayList getSelectedItems() {
        ArrayList result = new ArrayList();
        for (int i = 0; selection != null && i < selection.length; i++) {
            if (selection[i]) {
                result.add((MediaItem) mediaItems.get(i));
            }
        }
        return result;
    }

    public void clearSelection() {
        Arrays.fill(selection, false);
        updateTitle();
        // Rebinds every row so each checkbox reflects the cleared flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.isDarkTheme() || theme.isNightTheme() ? -2130706433 : Integer.MIN_VALUE, theme.getAccentColor(), theme.getSecondaryColor()));
            }
            return true;
        }
        if ("selectAll".equals(tag)) {
            ColorStateList selected = ColorUtil.createColorStateList(theme.getIconColor(), theme.getAccentColor());
            ImageViewCompat.setImageTintList((ImageView) view, selected);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Reloads the list whenever a PlaybackFilter event arrives on the bus.
     */
    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        loadData();
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.dlg_edit));
        View v = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ThemeManager.getInstance().applyTheme(v, this);
        // Width wraps its content (-2) and height matches the toolbar (-1), so the select-all icon
        // sits at the end, centred vertically.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -1);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(v, params);
        selectAllView = (ImageView) v.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        mediaSet = getIntent().getParcelableExtra("set");
        if (mediaSet == null) {
            mediaSet = new MediaSet(-1);
        }
        preSelectId = getIntent().getIntExtra("preSelectId", -1);
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MediaItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyStateView = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyStateView.setEmptyText(getString(R.string.no_media_file_tips));
        emptyStateView.setEmptyImage(R.drawable.vector_main_search_empty);

        // Any non-negative position may be dragged; onItemMove itself checks the upper bound.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.MovableCheck() {
            @Override
            public boolean canMove(int position) {
                return position >= 0;
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        for (int i = 0; i < downItemIds.length; i++) {
            View downView = findViewById(downItemIds[i]);
            ImageView icon = (ImageView) downView.findViewById(R.id.edit_down_item_icon);
            TextView name = (TextView) downView.findViewById(R.id.edit_down_item_name);
            icon.setImageResource(downItemIcons[i]);
            name.setText(downItemTitles[i]);
            if (i == 1) {
                name.setText(R.string.remove_from_list);
            }
            if (i == 3) {
                // The favourite list cannot be added to favourites again
                float alpha = 1.0f;
                // Disabling the view stops Android from delivering its clicks, and the 0.3 alpha
                // greys both icon and label.
                if (mediaSet.getId() == 1) {
                    downView.setEnabled(false);
                    alpha = 0.3f;
                } else {
                    downView.setEnabled(true);
                }
                icon.setAlpha(alpha);
                name.setAlpha(alpha);
            }
            downView.setOnClickListener(this);
        }

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        ArrayList items;
        int downIndex = -1;
        if (id == R.id.down_item_1) {
            downIndex = 0;
        } else if (id == R.id.down_item_2) {
            downIndex = 1;
        } else if (id == R.id.down_item_3) {
            downIndex = 2;
        } else if (id == R.id.down_item_4) {
            downIndex = 3;
        } else if (id == R.id.down_item_5) {
            downIndex = 4;
        }

        if (downIndex != -1) {
            switch (downIndex) {
                case 0:
                    items = getSelectedItems();
                    if (items.isEmpty()) {
                        ToastUtil.show(this, R.string.select_musics_empty);
                    } else if (ClickThrottle.isClickAllowed()) {
                        ActivityPlaylistSelect.startWithItemList(this, items);
                    }
                    break;
                case 1:
                    items = getSelectedItems();
                    if (items.isEmpty()) {
                        ToastUtil.show(this, R.string.select_musics_empty);
                    } else if (mediaSet.getId() == -11 || mediaSet.getId() == -2 || mediaSet.getId() > 0) {
                        // These sets allow removing items from the list directly
                        ToastUtil.show(this, MediaLibrary.removeFromSet(mediaSet.getId(), items) ? R.string.remove_success : R.string.remove_fail);
                        // For set 1 the removed items get state 0 and are synced into
                        // PlayerManager, reversing what setFavourite does.
                        if (mediaSet.getId() == 1) {
                            for (MediaItem item : (ArrayList<MediaItem>) items) {
                                item.setState(0);
                            }
                            PlayerManager.getInstance().updateItems(0, items, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                                @Override
                                public void update(MediaItem oldItem, MediaItem newItem) {
                                    oldItem.copyFrom(newItem);
                                }
                            });
                        }
                        AudioController.getInstance().notifyMusicListChanged();
                    } else if (ClickGuard.isAllowed()) {
                        CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().setItems(items))
                                .show(getSupportFragmentManager(), null);
                    }
                    break;
                case 2:
                    items = getSelectedItems();
                    if (items.isEmpty()) {
                        ToastUtil.show(this, R.string.select_musics_empty);
                    } else {
                        PlayerManager.getInstance().addToQueue(this, items, 2);
                    }
                    break;
                case 3:
                    items = getSelectedItems();
                    if (items.isEmpty()) {
                        ToastUtil.show(this, R.string.select_musics_empty);
                    } else {
                        setFavourite(items);
                    }
                    break;
                case 4:
                    if (ClickThrottle.isClickAllowed()) {
                        items = getSelectedItems();
                        if (items.isEmpty()) {
                            ToastUtil.show(this, R.string.select_musics_empty);
                        } else {
                            boolean multipleShare = items.size() > 1;
                            if (multipleShare) {
                                AppUtils.shareAllMediaItems(this, items);
                            } else {
                                AppUtils.shareMediaItem(this, (MediaItem) items.get(0));
                            }
                        }
                    }
                    break;
            }
        } else if (id == R.id.main_info_selectall && selection != null) {
            Arrays.fill(selection, !v.isSelected());
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        if (result == null) {
            return;
        }
        mediaItems.clear();
        mediaItems.addAll((List) result);
        selection = new boolean[mediaItems.size()];
        adapter.setItems(mediaItems);
        updateTitle();

        if (preSelectId != -1) {
            for (int i = 0; i < mediaItems.size(); i++) {
                if (((MediaItem) mediaItems.get(i)).getId() == preSelectId) {
                    selection[i] = true;
                    preSelectId = -1;
                    recyclerView.scrollToPosition(i);
                    adapter.notifyDataSetChanged();
                    updateTitle();
                    break;
                }
            }
        }

        // An empty list shows the empty view and closes the screen.
        if (ListUtils.size(mediaItems) == 0) {
            emptyStateView.show();
            finish();
        } else {
            emptyStateView.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogBuilder.dismissProgress();
        if (orderChanged) {
            EventBus.getDefault().post(PlaybackFilter.create(2, -1));
        }
    }

    /**
     * Binds the shared item list and selection flags to rows and handles drag moves. sortHelper
     * persists the order for the current set.
     */
    private class MediaItemAdapter extends HeaderFooterAdapter implements ItemMoveListener {
        private List items;
        private LayoutInflater inflater;
        private PlaylistOrderStore sortHelper;

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                boolean temp = selection[fromPosition];
                selection[fromPosition] = selection[toPosition];
                selection[toPosition] = temp;
                ArrayList copy = new ArrayList(items);
                sortHelper.saveOrder(copy, mediaSet.getId());
                orderChanged = true;
            }
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindDataViewHolder(HeaderViewHolder holder, int position) {
            MediaItemViewHolder mediaItemHolder = (MediaItemViewHolder) holder;
            MediaItem item = (MediaItem) items.get(position);
            mediaItemHolder.titleView.setText(MediaDisplayUtil.getDisplayName(item));
            mediaItemHolder.extraView.setText(item.getArtist());
            mediaItemHolder.item = item;
            mediaItemHolder.position = position;
            mediaItemHolder.checkBox.setSelected(selection[position]);
        }

        @Override
        public MediaItemViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.layout_fixed_media_item_select, parent, false);
            return new MediaItemViewHolder(itemView);
        }

        public void setItems(List items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        MediaItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.sortHelper = new PlaylistOrderStore();
        }
    }

    private class MediaItemViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener,
            View.OnTouchListener, ItemDragListener {
        ImageView dragHandle;
        ImageView checkBox;
        TextView titleView;
        TextView extraView;
        View divider;
        MediaItem item;
        int position;

        /**
         * Restores full opacity and rebinds every row. Positions were swapped during the drag, so
         * this brings each holder's stored position back in line with the list.
         */
        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0F);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8F);
        }

        MediaItemViewHolder(View itemView) {
            super(itemView);
            dragHandle = (ImageView) itemView.findViewById(R.id.icon_drag);
            dragHandle.setOnTouchListener(this);
            checkBox = (ImageView) itemView.findViewById(R.id.music_item_checkbox);
            titleView = (TextView) itemView.findViewById(R.id.media_item_title);
            extraView = (TextView) itemView.findViewById(R.id.media_item_extra);
            divider = itemView.findViewById(R.id.music_item_divider);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            checkBox.setSelected(!checkBox.isSelected());
            selection[position] = checkBox.isSelected();
            updateTitle();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the drag handle starts dragging the row
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // No drag is started while the item animator is running. The press is still
                // consumed, so it does not reach the row as a click.
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
