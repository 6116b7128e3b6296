/*
 * Shows the media items of a MediaSet built with id -18 as a selectable list, and lets the user
 * restore the selected items or delete their source files. Data loads through
 * loadDataInBackgroundThread and onDataLoaded. A reload runs on each PlaybackFilter event, and
 * bindView runs the first one directly. Restore writes scope 1 for every selected item. Delete
 * runs a batch through MediaTasks and moves each successful item from scope 4 to scope 2 with a
 * fresh timestamp. Both paths end by calling AudioController.notifyMusicListChanged.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MusicEditAdapter;
import adapter.SelectionListener;

import app.audio.AudioController;

import bus.Subscribe;


import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.media.DialogBuilder;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import db.AlertDialogBuilder;

import app.event.PlaybackFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import operation.MediaOperation;
import operation.OperationTask;
import listener.OperationCallback;

import style.DialogStyles;

import app.lyric.MediaItemSource;
import app.lyric.MediaTasks;

import theme.Theme;
import theme.ThemeManager;

import util.AppConfig;
import app.media.util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import widget.EmptyViewHelper;

/**
 * SelectionListener keeps the toolbar title and the select-all icon in step with the adapter's
 * selection. The click listener serves the restore, delete and select-all buttons.
 */
public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {
    private MusicRecyclerView recyclerView;
    private MusicEditAdapter musicAdapter;
    private EmptyViewHelper emptyViewHolder;
    /**
     * The set built in interceptBeforeSetContentView is shared by the adapter and the background
     * query, so both work on the same list.
     */
    private MediaSet mediaSet;
    private Toolbar toolbar;
    private ImageView selectAllButton;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        // If the toolbar already uses the theme color, the icon takes the secondary and contrast
        // colors instead, so its other state is not drawn in the toolbar's own color.
        if ("selectAll".equals(tag)) {
            int primaryColor;
            int defaultColor;
            if (theme.getToolbarColor() == theme.getThemeColor()) {
                defaultColor = theme.getSecondaryColor();
                primaryColor = theme.getContrastColor();
            } else {
                defaultColor = theme.getContrastColor();
                primaryColor = theme.getThemeColor();
            }
            ColorStateList colorStateList = ColorUtil.createColorStateList(defaultColor, primaryColor);
            ImageViewCompat.setImageTintList((ImageView) v, colorStateList);
            return true;

        } else if ("bottomButton".equals(tag)) {
            // Only TextViews get the stroke background and text color, but the tag counts as
            // handled either way, so super is never consulted for "bottomButton".
            if (v instanceof TextView) {
                ViewUtil.setBackground(v, DrawableUtil.createStrokeSelector(DensityUtil.dp2px(v.getContext(), 4), DensityUtil.dp2px(v.getContext(), 1.5F), theme.getThemeColor(), theme.getPressedColor()));
                ((TextView) v).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }


    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // This must run before bindView hands mediaSet to MusicEditAdapter.
        mediaSet = new MediaSet(-18);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The view is inflated with no parent, so its size and END | CENTER_VERTICAL placement
        // come from the Toolbar.LayoutParams passed to addView.
        View selectAllLayoutView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams toolbarLayoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        toolbarLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayoutView, toolbarLayoutParams);
        selectAllButton = selectAllLayoutView.findViewById(R.id.main_info_selectall);
        selectAllButton.setOnClickListener(this);

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        musicAdapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), mediaSet, false);
        musicAdapter.setSelectionListener(this);
        recyclerView.setAdapter(musicAdapter);
        // The helper shows the music_empty text from the ViewStub whenever onDataLoaded finds the
        // adapter empty.
        emptyViewHolder = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewHolder.setEmptyText(getString(R.string.music_empty));
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);

        // The first load goes through the same path as later events; the null event is never read.
        onMusicListChanged(null);
    }

    /**
     * The event's content is ignored, and any PlaybackFilter event re-queries the whole list.
     */
    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object identify) {
        return MediaLibrary.queryMediaItems(0, mediaSet, true);
    }

    @Override
    protected void onDataLoaded(Object identify, Object data) {
        // The unchecked cast relies on loadDataInBackgroundThread returning the list from
        // MediaLibrary.queryMediaItems.
        List<MediaItem> list = (List<MediaItem>) data;
        musicAdapter.setItems(list);

        // The check reads the adapter after setItems, so it reflects the list just applied.
        if (musicAdapter.getItemCount() == 0) {
            emptyViewHolder.show();
        } else {
            emptyViewHolder.hide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.restore_deleted_music) {// 还原
            // The selection is copied into a new list, so the restore or delete works on the items
            // chosen at click time even if the adapter's selection changes later.
            ArrayList<MediaItem> musicList = new ArrayList<>(musicAdapter.getSelectedItems());
            if (musicList.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            restoreMusics(musicList);

        } else if (id == R.id.delete_source_file) {// 删除原始文件
            ArrayList<MediaItem> musicList = new ArrayList<>(musicAdapter.getSelectedItems());
            if (musicList.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            showDeleteConfirmDialog(musicList);

        } else if (id == R.id.main_info_selectall) {
            // With no items, select-all does nothing. Otherwise the icon's selected flag is
            // flipped and then applied to every row.
            if (musicAdapter.getItemCount() == 0) {
                return;
            }
            v.setSelected(!v.isSelected());
            musicAdapter.selectAll(v.isSelected());
        }
    }

    /**
     * Handling is split between two callbacks. onResult runs for each finished task and updates
     * that one item. onComplete runs once, closes the progress dialog and notifies listeners only
     * when at least one task succeeded. For example, with 3 items and 2 successes, totalSuccess is
     * 2 and the list refreshes. With 0 successes, nothing is notified and the selection stays.
     */
    private void deleteSourceFiles(final List<MediaItem> musicList) {
        showProgressDialog();
        MediaTasks.runBatchSearch(musicList, new OperationCallback() {
            @Override
            public void onResult(Context context, OperationTask task, boolean success) {
                super.onResult(context, task, success);
                if (success) {
                    MediaItemSource m = (MediaItemSource) task.getData();
                    MediaItem music = m.getItem();
                    if (AppConfig.debug) {
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getPath());
                    }
                    // Only items at scope 4 are moved to scope 2 and stamped with the current
                    // time. Items at any other scope are left unchanged.
                    if (music.getScope() == 4) {
                        music.setScope(2);
                        music.setTimestamp(System.currentTimeMillis());
                        // Each success is written on its own as a one-element list.
                        MediaLibrary.updateScopeAndTime(Arrays.asList(music));
                    }
                }
            }


        }, new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List operations, int totalSuccess) {
                dismissProgressDialog();
                if (totalSuccess > 0) {
                    if (AppConfig.debug) {
                        Log.e("ActivityDeletedMusic", "onResult:" + totalSuccess);
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
            }
        });
    }

    /**
     * The scopes are set on the in-memory items first. The background thread then persists the
     * whole list in one updateScope call. No result is checked, so the success toast always shows.
     */
    private void restoreMusics(final List<MediaItem> musicList) {
        showProgressDialog();
        for (MediaItem music : musicList) {
            music.setScope(1);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaLibrary.updateScope(musicList);
                // The dialog, the toast and the selection reset touch views, so they are posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyMusicListChanged();
                        // This also clears the select-all icon, which the adapter's clear alone
                        // would not do through this method.
                        clearSelection();
                    }
                });
            }
        });
    }

    private void showDeleteConfirmDialog(final ArrayList<MediaItem> musicList) {
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(this);
        params.title = getString(R.string.video_delete);
        params.message = getString(R.string.delete_musics);
        params.positiveText = getString(R.string.video_delete);
        params.negativeText = getString(R.string.cancel);
        // Confirming first closes every dialog from AlertDialogBuilder, then starts the deletion,
        // which opens its own progress dialog.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialogBuilder.dismissAll();
                deleteSourceFiles(musicList);
            }
        };
        AlertDialogBuilder.show(this, params);
    }

    @Override
    public void onSelectionCountChanged(int selectCount) {
        // Select-all shows as selected only when the list is non-empty and fully selected. For
        // example, 5 of 5 selected is on, 4 of 5 is off, and 0 of 0 is off. The title uses the
        // singular string only for a count of exactly 1, so 0 uses the plural.
        selectAllButton.setSelected(selectCount > 0 && selectCount == musicAdapter.getItemCount());
        toolbar.setTitle(selectCount == 1 ? getString(R.string.select_music, Integer.valueOf(selectCount)) : getString(R.string.select_musics, Integer.valueOf(selectCount)));
    }

    public void clearSelection() {
        selectAllButton.setSelected(false);
        musicAdapter.clearSelection();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The divider style is applied after the base theme change, under the
        // "TAG_RECYCLER_DIVIDER" tag.
        ThemeManager.getInstance().applyTheme(recyclerView, DialogStyles.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    private void showProgressDialog() {
        DialogBuilder.showProgress(this, getString(R.string.common_waiting));
    }


    private void dismissProgressDialog() {
        DialogBuilder.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still open from a pending restore or delete is closed along with the
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
