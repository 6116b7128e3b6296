/*
 * Lets the user reorder playlists by dragging a handle, check some or all of them, and delete the
 * checked ones after a confirm dialog. The list arrives through BundleHelper under
 * "ActivityPlaylistEdit": start() puts it there, bindView reads it, and onSaveInstanceState puts
 * the current order back. Two lists are shared by the row holders, the adapter and the activity's
 * click handler: playlists holds the shown order and selectedPlaylists the checked entries, and
 * each change to the selection ends in updateSelectionState. A drag swap saves new sort numbers
 * after a 1500 ms delay on a background thread and posts a PlaybackFilter event, and deletion
 * follows the same background-then-main-thread path.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import app.library.MediaLibrary;
import app.library.BackgroundExecutor;

import db.AlertDialogBuilder;
import app.media.DialogBuilder;

import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;

import app.event.PlaybackFilter;

import app.media.ToolbarThemer;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.util.MediaSetUtil;

import theme.Theme;
import theme.ThemeManager;

import app.ad.DelayedRunner;

import app.util.ListUtils;
import util.MainThreadExecutor;
import util.ToastUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;
import app.util.BundleHelper;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private PlaylistAdapter adapter;

    private View deleteView;
    private ImageView selectAllView;

    /**
     * Shown order; adapter positions index straight into this list, so swaps here are what the
     * user sees.
     */
    private final ArrayList<MediaSet> playlists = new ArrayList<>();
    /**
     * Checked playlists, matched against rows with contains/remove, so it relies on MediaSet
     * equality.
     */
    private final ArrayList<MediaSet> selectedPlaylists = new ArrayList<>();

    /**
     * The select-all icon is marked only when something is checked and the count equals the row
     * count, e.g. 3 of 3 marks it and 2 of 3 clears it. The plural title string is used only above
     * one, so 0 and 1 use the singular one. The delete button's selected state follows whether
     * anything is checked.
     */
    private void updateSelectionState() {
        int selectedSize = selectedPlaylists.size();
        selectAllView.setSelected(!selectedPlaylists.isEmpty() && selectedSize == adapter.getItemCount());
        toolbar.setTitle(selectedSize > 1 ? getString(R.string.playlists_selected, selectedSize) : getString(R.string.playlist_selected, selectedSize));
        deleteView.setSelected(selectedSize > 0);
    }

    /**
     * Row view for one playlist: tapping the row toggles its check, and touching the drag handle
     * starts a manual drag.
     */
    private class PlaylistItemHolder extends RecyclerView.ViewHolder
            implements ItemDragListener, View.OnClickListener, View.OnTouchListener {
        ImageView dragHandle;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView extraView;
        MediaSet mediaSet;

        /**
         * notifyDataSetChanged must not be called while the RecyclerView is computing layout, so
         * in that case the runnable reposts itself every 100 ms. removeCallbacks first keeps at
         * most one retry pending.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        public PlaylistItemHolder(View view) {
            super(view);
            dragHandle = (ImageView) view.findViewById(R.id.music_item_drag);
            albumView = (ImageView) view.findViewById(R.id.music_item_album);
            menuView = (ImageView) view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            extraView = (TextView) view.findViewById(R.id.music_item_extra);

            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        /**
         * The check image follows membership in selectedPlaylists, so rebinding after select-all
         * or deletion refreshes every row's check.
         */
        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(albumView, mediaSet, MediaSetUtil.getSetIcon(2));
            titleView.setText(mediaSet.getName());
            extraView.setText(MediaSetUtil.getSongCountText(mediaSet.getMusicCount()));
            menuView.setSelected(selectedPlaylists.contains(mediaSet));
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            // After a drag ends, the whole list is rebound so rows and their position-based ids
            // match the swapped order.
            refreshRunnable.run();
        }

        /**
         * The check image's state is flipped first and then copied into selectedPlaylists, so the
         * image and the list stay in step.
         */
        @Override
        public void onClick(View v) {
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedPlaylists.add(mediaSet);
            } else {
                selectedPlaylists.remove(mediaSet);
            }
            updateSelectionState();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN is handled: it starts the drag unless an item animation is still
            // running, and returns true either way so the down is consumed by the handle and not
            // passed on to the row's click. Other actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Binds playlists rows and receives drag moves, which swap entries in playlists and schedule a
     * save of the new order.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private LayoutInflater inflater;

        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Ids are the positions themselves, so a moved playlist takes the id of the slot it lands
         * in.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(playlists);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves with either position outside playlists are ignored without a swap or a save.
            if (ListUtils.isOutOfBounds(playlists, fromPosition) || ListUtils.isOutOfBounds(playlists, toPosition)) {
                return;
            }
            Collections.swap(playlists, fromPosition, toPosition);
            // The save is scheduled under the key "updateListSort" and runs 1500 ms later.
            DelayedRunner.runDelayed("updateListSort", new Runnable() {
                @Override
                public void run() {
                    // Sort numbers are 1-based and follow the list order at run time: with
                    // playlists [A, B, C], A gets 1, B 2 and C 3. The copy is taken here so the
                    // background task works on a fixed list.
                    final List<MediaSet> sortList = new ArrayList<>(playlists);
                    for (int i = 0; i < sortList.size(); i++) {
                        sortList.get(i).setSort(i + 1);
                    }
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaLibrary.updatePlaylistSort(0, sortList);
                            EventBus.getDefault().post(PlaybackFilter.create(0, -16));
                        }
                    });
                }
            }, 1500L);
        }

        @Override
        public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_playlist_edit_item, parent, false);
            return new PlaylistItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PlaylistItemHolder) holder, position);
        }

        /**
         * The theme is applied to each row as it is bound, before its data is set.
         */
        public void bindItem(PlaylistItemHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind(playlists.get(position));
        }
    }

    /**
     * Handles two view tags and leaves any other tag to the base class; returning true marks the
     * tag as handled.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            // When the title bar colour equals the theme colour, ck is the secondary colour and cu
            // the icon colour; otherwise ck is the icon colour and cu the theme colour.
            int ck = theme.getTitleBarColor() == theme.getThemeColor() ? theme.getSecondaryColor() : theme.getIconColor();
            int cu = theme.getTitleBarColor() == theme.getThemeColor() ? theme.getIconColor() : theme.getThemeColor();
            ColorStateList colorList = ColorUtil.createColorStateList(ck, cu);
            ImageViewCompat.setImageTintList(((ImageView) view), colorList);
            return true;
        } else if ("themeStrokeButton".equals(tag)) {
            // Selected shows a filled theme-colour shape, default an outline in the content
            // colour, both with a 4 dp corner radius and the outline 1.5 dp wide.
            int radius = DensityUtil.dp2px(view.getContext(), 4f);
            int strokeWidth = DensityUtil.dp2px(view.getContext(), 1.5f);
            Drawable drawableDisable = DrawableUtil.createStrokeSelector(radius, strokeWidth, theme.getContentColor(), theme.getPressedColor());
            Drawable drawableEnable = DrawableUtil.createSelector(theme.getThemeColor(), theme.getPressedColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, drawableEnable);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawableDisable);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);

            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getContentColor(), -1));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_loading));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarThemer.apply(toolbar);

        List<MediaSet> data = (List<MediaSet>) BundleHelper.get("ActivityPlaylistEdit", true);
        // The identity check keeps the list from being added to itself.
        if (data != null && playlists != data) {
            playlists.addAll(data);
        }

        final View actionLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null, false);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(actionLayout, layoutParams);
        selectAllView = (ImageView) actionLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PlaylistAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(null);
        // Long-press dragging is off, so a drag starts only from the handle's touch listener in
        // PlaylistItemHolder.
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        deleteView = view.findViewById(R.id.playlist_delete);
        deleteView.setOnClickListener(this);
        // This must come last, since it reads adapter, selectAllView, deleteView and toolbar,
        // which are all assigned above.
        updateSelectionState();
    }

    /**
     * The list is handed over through BundleHelper, not the intent, and is read back in bindView.
     */
    public static void start(Context context, List<MediaSet> list) {
        BundleHelper.put("ActivityPlaylistEdit", list);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_selectall:
                // The icon's selected state is flipped first and then decides whether every
                // playlist is checked or none; notifyDataSetChanged rebinds each row's check image
                // to match.
                view.setSelected(!view.isSelected());
                selectedPlaylists.clear();
                if (view.isSelected()) {
                    selectedPlaylists.addAll(playlists);
                }
                adapter.notifyDataSetChanged();
                updateSelectionState();
                break;
            case R.id.playlist_delete:
                // With nothing checked only a toast is shown and no dialog opens.
                if (selectedPlaylists.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    return;
                }
                final AlertDialogBuilder.AlertDialogParams builder = DialogBuilder.createParams(this);
                builder.title = getString(R.string.delete_playlist);
                builder.message = getString(R.string.delete_playlist_tip);
                builder.positiveText = getString(R.string.ok);
                builder.negativeText = getString(R.string.cancel);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        showProgressDialog();
                        // The selection is copied before the background work, so the delete and
                        // the later removeAll use the same set even if the user changes the checks
                        // meanwhile.
                        final List<MediaSet> selected = new ArrayList<>(selectedPlaylists);
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MediaLibrary.deletePlaylists(selected);
                                // Lists, adapter and views are changed only on the main thread
                                // after the library delete returns.
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
										dismissProgressDialog();
                                        selectedPlaylists.clear();
										playlists.removeAll(selected);
                                        adapter.notifyDataSetChanged();
                                        updateSelectionState();
                                        EventBus.getDefault().post(PlaybackFilter.create(0, -16));
                                    }
                                });
                            }
                        });
                    }
                };
                AlertDialogBuilder.show(this, builder);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current order, with any drag swaps, under the same key that bindView reads.
        BundleHelper.put("ActivityPlaylistEdit", playlists);
    }
}
