/*
 * Lists the folders returned by MediaLibrary.getMediaSets(0, -6, true), lets the user tick any
 * number of them, and hides the ticked ones on save. The activity and its row classes share two
 * lists: folders, which the adapter reads directly, and selectedFolders, which row taps add to or
 * remove from and which bind reads to draw each tick box. A reload runs the query on
 * BackgroundExecutor. It then refills folders in place on the main thread, drops selections that
 * are no longer listed and redraws. Saving copies the selection, hides those folders and removes
 * their music through AudioController on a background thread, then finishes the activity on the UI
 * thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.event.PlaybackFilter;
import app.media.util.MediaSetUtil;
import app.ui.HeaderFooterAdapter;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;


import theme.ThemeManager;

import util.MainThreadExecutor;
import app.util.ListUtils;
import util.ToastUtil;
import util.StatusBarUtil;

import image.ImageLoader;

public class ActivityHiddenFoldersAdd extends BaseActivity {
    private MusicRecyclerView recyclerView;
    private EmptyViewHelper emptyViewHelper;
    private AddFoldersAdapter adapter;
    /**
     * Holds the sets the user has ticked; contains, remove and retainAll rely on MediaSet
     * equality. A set is added only when its box turns on and removed when it turns off, so each
     * set appears once while the box and the list stay in step.
     */
    private final List selectedFolders = new ArrayList();
    /**
     * Final and filled in place, so the adapter needs no list of its own but must be told about
     * each change.
     */
    private final List folders = new ArrayList();

    private class AddFolderViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        MediaSet mediaSet;
        ImageView albumImage;
        ImageView selectBox;
        TextView titleView;
        TextView artistView;
        TextView descView;

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Unlike the hidden list, this passes the set itself to the loader, with the
            // getSetIcon(-6) image as the other argument.
            ImageLoader.load(this.albumImage, mediaSet, MediaSetUtil.getSetIcon(-6));
            this.titleView.setText(mediaSet.getDescription());
            this.artistView.setText(this.mediaSet.getName());
            this.descView.setText(MediaSetUtil.getSongCountText(mediaSet.getMusicCount()));
            // A recycled holder still shows its previous row's tick, so the box is reset from
            // selectedFolders on every bind.
            this.selectBox.setSelected(ActivityHiddenFoldersAdd.this.selectedFolders.contains(mediaSet));
        }

        public AddFolderViewHolder(View view) {
            super(view);
            this.albumImage = (ImageView) view.findViewById(R.id.music_item_album);
            this.selectBox = (ImageView) view.findViewById(R.id.music_item_select);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.descView = (TextView) view.findViewById(R.id.music_item_des);
            // The whole row toggles selection, unlike the hidden list, where only the menu button
            // acts.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == this.itemView) {
                // The box is flipped first, and its new state decides the list change. For
                // example, tapping an unticked row ticks it and adds the set; tapping it again
                // unticks it and removes the set.
                this.selectBox.setSelected(!this.selectBox.isSelected());
                if (this.selectBox.isSelected()) {
                    ActivityHiddenFoldersAdd.this.selectedFolders.add(this.mediaSet);
                } else {
                    ActivityHiddenFoldersAdd.this.selectedFolders.remove(this.mediaSet);
                }
            }
        }

    }

    private class AddFoldersAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        public AddFoldersAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(folders);
        }

        @Override
        public long getItemId(int index) {
            return (long) index;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            // Reapplied on each bind so recycled rows follow the current theme.
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            ((AddFolderViewHolder) viewHolder).bind((MediaSet) folders.get(index));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AddFolderViewHolder(this.inflater.inflate(R.layout.activity_hidden_folders_add_item, viewGroup, false));
        }

    }

    /**
     * With nothing ticked, only a toast is shown; no background work starts and the screen stays
     * open.
     */
    private void saveSelection() {
        if (selectedFolders.isEmpty()) {
            ToastUtil.show(this, R.string.nothing_selected);
            return;
        }
        // A copy, so the background thread iterates a list that row taps and reloads on the main
        // thread cannot change underneath it.
        final List selected = new ArrayList(selectedFolders);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaLibrary.setFoldersHidden(selected, true);
                // Each set's name is collected in selection order, and this list is what
                // removeMusicInFolders receives.
                List pathList = new ArrayList(selected.size());
                for (Object next : selected) {
                    pathList.add(((MediaSet) next).getName());
                }
                // Runs after the library write, so the folders are already hidden when their music
                // is removed.
                AudioController.getInstance().removeMusicInFolders(pathList);
                // finish is posted to the UI thread and runs only after both background steps have
                // returned.
                ActivityHiddenFoldersAdd.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHiddenFoldersAdd.this.finish();
                    }
                });
            }
        });
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter playbackFilter) {
        // Skips the query when the activity is already gone. The posted step checks again, because
        // the activity can be destroyed while the query runs.
        if (!isDestroyed()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final List folderList = MediaLibrary.getMediaSets(0, -6, true);
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityHiddenFoldersAdd.this.isDestroyed()) {
                                // clear and addAll refill the shared list in place, so the adapter
                                // sees the new contents through the same reference.
                                ActivityHiddenFoldersAdd.this.folders.clear();
                                ActivityHiddenFoldersAdd.this.folders.addAll(folderList);
                                // Drops any ticked set that is not in the new list, so a save
                                // cannot hide a folder that no longer appears. For example, if A
                                // and B are ticked and only A is returned, the selection becomes
                                // just A.
                                ActivityHiddenFoldersAdd.this.selectedFolders.retainAll(folderList);
                                // A full redraw is needed because the list was changed in place
                                // rather than through an adapter setter.
                                ActivityHiddenFoldersAdd.this.adapter.notifyDataSetChanged();
                                if (ActivityHiddenFoldersAdd.this.adapter.getItemCount() == 0) {
                                    ActivityHiddenFoldersAdd.this.emptyViewHelper.show();
                                } else {
                                    ActivityHiddenFoldersAdd.this.emptyViewHelper.hide();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFoldersAdd.class));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHiddenFoldersAdd.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the save item is consumed; every other item returns false.
                if (R.id.menu_save == item.getItemId()) {
                    ActivityHiddenFoldersAdd.this.saveSelection();
                    return true;
                }
                return false;
            }
        });
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new AddFoldersAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setButtonVisible(false);
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));
        // First load. It must follow the adapter and empty view setup above, because the posted
        // step dereferences both.
        onMusicListChanged(PlaybackFilter.create(0, -6));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

}
