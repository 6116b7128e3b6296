/*
 * Shows the folders returned by MediaLibrary.getMediaSets(0, -17, true) as a vertical list and
 * lets the user unhide any of them from its row's menu button. Loading runs on BackgroundExecutor,
 * and the result is handed to the main thread, where the adapter's list is replaced and the empty
 * view is shown or hidden. onMusicListChanged is both a bus handler marked @Subscribe and the
 * first load, which bindView calls at its end. Unhiding writes to MediaLibrary on a background
 * thread and then calls AudioController.notifyMusicListChanged. The toolbar's add item opens
 * ActivityHiddenFoldersAdd.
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
import app.ui.HeaderFooterAdapter;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import widget.EmptyViewHelper;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import app.media.util.MediaSetUtil;

import theme.ThemeManager;

import util.MainThreadExecutor;
import app.util.ListUtils;
import util.StatusBarUtil;

import image.ImageLoader;

public class ActivityHiddenFolders extends BaseActivity {
    /**
     * Created once in bindView; each reload swaps the list this adapter holds instead of building
     * a new adapter.
     */
    private HiddenFoldersAdapter adapter;
    private MusicRecyclerView recyclerView;
    private EmptyViewHelper emptyViewHelper;

    private class HiddenFolderViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        MediaSet mediaSet;
        ImageView albumImage;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView descView;

        /**
         * The bound set is kept in a field because holders are recycled, so a later menu click
         * acts on whichever row this holder shows at that time.
         */
        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // Every row gets the same getSetIcon(-17) image; no artwork is taken from the set
            // itself.
            ImageLoader.load(albumImage, MediaSetUtil.getSetIcon(-17));
            titleView.setText(mediaSet.getDescription());
            artistView.setText(this.mediaSet.getName());
        }

        public HiddenFolderViewHolder(View view) {
            super(view);
            this.albumImage = (ImageView) view.findViewById(R.id.music_item_album);
            this.menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.descView = (TextView) view.findViewById(R.id.music_item_des);
            // Only the menu button gets a listener, so tapping the rest of the row does nothing.
            this.menuButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == this.menuButton) {
                // The library write runs off the main thread, and this holder never edits the list
                // itself; the list changes only when onMusicListChanged reloads it.
                BackgroundExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        MediaLibrary.setFolderHidden(HiddenFolderViewHolder.this.mediaSet, false);
                        AudioController.getInstance().notifyMusicListChanged();
                    }

                });
            }
        }

    }

    private class HiddenFoldersAdapter extends RecyclerView.Adapter {

        private List items;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list reference and redraws every row; items stays null until the
         * first call.
         */
        public void setItems(List items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public HiddenFoldersAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public long getItemId(int index) {
            // The id is just the position, so it does not stay with a folder when the list
            // changes.
            return (long) index;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            // The theme is applied on every bind so a recycled row takes the current theme, not
            // the one it was inflated under.
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            ((HiddenFolderViewHolder) viewHolder).bind((MediaSet) items.get(index));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HiddenFolderViewHolder(this.inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
        }

    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter eventVar) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final List folders = MediaLibrary.getMediaSets(0, -17, true);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed while the query runs, and its views must
                        // not be updated after that, so the result is dropped in that case.
                        if (!ActivityHiddenFolders.this.isDestroyed()) {
                            ActivityHiddenFolders.this.adapter.setItems(folders);
                            // Checked after setItems so the count is that of the new list; an
                            // empty result shows the empty view.
                            if (ActivityHiddenFolders.this.adapter.getItemCount() == 0) {
                                ActivityHiddenFolders.this.emptyViewHelper.show();
                            } else {
                                ActivityHiddenFolders.this.emptyViewHelper.hide();
                            }
                        }
                    }

                });
            }
        });
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHiddenFolders.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_add) {
                    ActivityHiddenFoldersAdd.open(ActivityHiddenFolders.this);
                }
                // Returns true for every menu item, including any other than menu_add.
                return true;
            }

        });
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // 1 is RecyclerView.VERTICAL, and false keeps the normal, non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new HiddenFoldersAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setButtonVisible(false);
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));
        // Must come last, because the posted runnable dereferences adapter and emptyViewHelper,
        // which are only assigned above. The filter uses the same 0 and -17 as the query.
        onMusicListChanged(PlaybackFilter.create(0, -17));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

}
