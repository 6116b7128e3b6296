/*
 * Lists playlists: four built-in sets (favorites, recently added, recently played, most played)
 * followed by the user playlists from MediaLibrary. loadInBackground builds that list, and
 * onDataLoaded receives it as attach, fills the adapter and header, and restores a saved scroll
 * position. User playlists can be reordered by drag and the new order is written back on a
 * background executor, while the first four rows stay fixed. Music and list events refresh the
 * counts or reload everything. The floating button opens the new-playlist dialog when the setting
 * allows.
 */
package app.localmusic;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;

import app.media.util.AdHelper;
import app.media.util.MediaSetUtil;

import app.dialog.MediaSetMenuDialog;
import app.dialog.NewPlaylistDialog;

import app.ui.HeaderFooterAdapter;

import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;

import image.ImageLoader;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import app.util.BundleHelper;
import util.MainThreadExecutor;

import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;

import theme.Theme;
import theme.ThemeManager;

import bus.Subscribe;

public class PlaylistFragment extends BaseFragment {
    private MusicRecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private AlbumHeader headerView;
    /**
     * Kept as a field so saveScrollState and restoreScrollState can read and set the scroll
     * position.
     */
    private LinearLayoutManager layoutManager;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * Remembers the first visible row's adapter position and pixel offset in BundleHelper so
     * restoreScrollState can return there after a playlist is opened. At the very top, position 0
     * with offset 0, nothing is written.
     */
    private void saveScrollState() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int lastOffset = topView.getTop();
            int lastPosition = layoutManager.getPosition(topView);
            if (lastOffset != 0 || lastPosition != 0) {
                BundleHelper.put("FragmentPlaylist_lastOffset", lastOffset);
                BundleHelper.put("FragmentPlaylist_lastPosition", lastPosition);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The last data row gets an extra bottom gap one list item tall; every other row gets
        // none.
        final int itemHeight = (int) getResources().getDimension(R.dimen.music_list_item_height);
        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(
                            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.bottom =
                                parent.getChildAdapterPosition(view) == adapter.getDataCount() - 1 ? itemHeight : 0;
                    }
                });
        adapter = new PlaylistAdapter(inflater);
        recyclerView.setAdapter(adapter);
        new androidx.recyclerview.widget.ItemTouchHelper(
                new ItemTouchCallback(
                        new ItemTouchCallback.MovableCheck() {
                            @Override
                            public boolean canMove(int position) {
                                // The four built-in lists stay on top
                                return position > 3;
                            }
                        }))
                .attachToRecyclerView(recyclerView);
        // The header is built with the same set value, ~15, that onMusicListChanged matches.
        headerView = new AlbumHeader((BaseActivity) activity, rootView.findViewById(R.id.header_content), ~15);
        // Called last, after adapter and header exist, because onDataLoaded writes to both.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object tag, Object attach) {
        // attach is the list returned by loadInBackground: four built-in sets first, then user
        // playlists.
        List<MediaSet> mediaSetList = (List<MediaSet>) attach;
        if (adapter != null) {
            adapter.setItems(mediaSetList);
            // The header shows the total row count, built-in sets included.
            headerView.setCount(adapter.getDataCount());
            headerView.setItems(mediaSetList);
        }
        // Runs even without an adapter; it only scrolls when both saved values are present.
        restoreScrollState();
    }

    @Override
    public void bindFloatingButton(FloatingButtonBinder binder, RecyclerLocationView locationView) {
        super.bindFloatingButton(binder, locationView);
        if (binder != null) {
            // With the setting on, the floating button is bound to this list and its tap creates a
            // playlist. Otherwise it is unbound by passing nulls.
            if (AppSettings.getInstance().isFloatingButtonShown(1)) {
                binder.bind(
                        recyclerView,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewPlaylistDialog.newInstance(0, 0).show(getParentFragmentManager(), null);
                            }
                        });
                // Only the custom button variant gets the add icon.
                if (binder instanceof CustomFloatingActionButton) {
                    ((CustomFloatingActionButton) binder).setImageResource(R.drawable.ic_add);
                }
            } else {
                binder.bind(null, null);
            }
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // After a 500 ms delay, the recently played and most played sets at indices 2 and 3 are
        // recounted and the list is redrawn. The guard needs more than three rows so both exist.
        MainThreadExecutor.getInstance().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() > 3) {
                            MediaLibrary.refreshSet(adapter.items.get(2));
                            MediaLibrary.refreshSet(adapter.items.get(2 + 1));
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                500);
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        // Reloads everything for filters that are not single mode and match ~15.
        if (event.isNotSingleMode() && event.matches(~15)) {
            loadData();
        }
    }

    @Override
    public void onThemeChanged(Theme item) {
        super.onThemeChanged(item);
        if (adapter != null) {
            // Redraws so every row reapplies the theme in onBindDataViewHolder.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs each built-in set through MediaLibrary.refreshSet before adding it. Other code relies
     * on the order built here: indices 0 to 3 are the built-ins that drag checks, view types and
     * onMusicChanged treat specially.
     */
    @Override
    protected List loadInBackground(Object tag) {
        // favorite
        MediaSet favoriteSet = MediaSetUtil.createFavoriteSet(activity);
        MediaLibrary.refreshSet(favoriteSet);
        // recent add
        MediaSet recentAdd = MediaSetUtil.createRecentAddSet(activity, 0);
        MediaLibrary.refreshSet(recentAdd);
        // recent played
        MediaSet recentPlay = MediaSetUtil.createRecentPlaySet(activity, 0);
        MediaLibrary.refreshSet(recentPlay);
        // most played
        MediaSet mostPlay = MediaSetUtil.createMostPlaySet(activity);
        MediaLibrary.refreshSet(mostPlay);

        List<MediaSet> dbPlaylist =
                MediaLibrary.queryPlaylists(0, false, true);
        // Capacity covers the user playlists plus the four built-in sets.
        List<MediaSet> mediaList = new ArrayList<>(dbPlaylist.size() + 2 + 2);
        // add  root list
        mediaList.add(favoriteSet);
        mediaList.add(recentAdd);
        mediaList.add(recentPlay);
        mediaList.add(mostPlay);
        mediaList.addAll(dbPlaylist);
        return mediaList;
    }

    /**
     * Returns the adapter's live list, not a copy, or null before initViews has made the adapter.
     */
    public List getItems() {
        return adapter != null ? adapter.items : null;
    }

    private class PlaylistAdapter extends HeaderFooterAdapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MediaSet> items;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public PlaylistItemHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistItemHolder(
                    inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        @Override
        public void onBindDataViewHolder(final HeaderFooterAdapter.HeaderViewHolder holder, final int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((PlaylistItemHolder) holder).bind(items.get(position));
        }

        /**
         * Swaps the two rows, then renumbers sort from 1 over the whole list, built-ins included.
         * With rows [F, RA, RP, MP, X, Y], onItemMove(5, 4) gives [F, RA, RP, MP, Y, X], so Y gets
         * sort 5 and X gets 6. The background write receives a copy of that order.
         */
        @Override
        public void onItemMove(int from, int to) {
            if (items != null && from < getItemCount() && to < getItemCount()) {
                Collections.swap(items, from, to);
                final List<MediaSet> sorted = new ArrayList<>(items);
                int count = 0;
                for (MediaSet folder : sorted) {
                    folder.setSort(++count);
                }
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                MediaLibrary.updatePlaylistSort(0, sorted);
                            }
                        });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The first four positions get view type 3, separate from the base type used by user
            // playlists.
            if (position < 2 + 2) {
                return 3;
            }
            return super.getItemViewType(position);
        }

        /**
         * Keeps the given list itself, without copying it, and redraws all rows.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class PlaylistItemHolder extends HeaderFooterAdapter.HeaderViewHolder
            implements ItemDragListener, View.OnClickListener {
        ImageView imageView;
        ImageView menuView;
        TextView titleView;
        TextView extraView;
        MediaSet mediaSet;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
        }

        /**
         * Drag feedback: a held row is dimmed to 60 percent opacity, and onItemClear restores it
         * to full when released.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        public void bind(MediaSet item) {
            this.mediaSet = item;
            // Sets with an id above 1 load their own artwork with the set icon as fallback. Ids of
            // 1 or less show only the set icon.
            if (item.getId() > 1) {
                ImageLoader.load(imageView, item, MediaSetUtil.getSetIcon(item.getId()));
            } else {
                ImageLoader.load(imageView, MediaSetUtil.getSetIcon(item.getId()));
            }
            titleView.setText(item.getName());
            extraView.setText(MediaSetUtil.getSongCountText(item.getMusicCount()));
        }

        @Override
        public void onClick(View v) {
            // The menu icon opens the set's action dialog. Any other tap saves the scroll
            // position, then opens the playlist screen from the interstitial's callback.
            if (v == menuView) {
                MediaSetMenuDialog.newInstance(mediaSet)
                        .show(((BaseActivity) PlaylistFragment.this.activity).getSupportFragmentManager(), null);
            } else {
                saveScrollState();
                AdHelper.showFeatureInterstitial(PlaylistFragment.this.activity, new Runnable() {
                    @Override
                    public void run() {
                        ActivityPlaylistMusic.start(PlaylistFragment.this.activity, mediaSet);
                    }
                });
            }
        }
    }

    /**
     * Scrolls the list back to the saved row and offset. Nothing happens unless both the position
     * and the offset were saved.
     */
    protected void restoreScrollState() {
        Object position = BundleHelper.get("FragmentPlaylist_lastPosition", true);
        Object offset = BundleHelper.get("FragmentPlaylist_lastOffset", true);
        if (position != null && offset != null) {
            int lastPosition = ((Integer) position).intValue();
            int lastOffset = ((Integer) offset).intValue();
            layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }
}
