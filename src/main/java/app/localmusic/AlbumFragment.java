/*
 * Lists the media sets for one set id in a recycler that switches between a vertical list and a
 * grid, with an empty-state view, an index bar and a count header. initViews reads setId, builds
 * the adapter and helpers, then calls loadData. loadInBackground fetches the sets, and
 * onDataLoaded pushes them to the adapter, empty view, index bar and header before restoring the
 * scroll position. Bus and custom events reload the data or change the layout. A scroll position
 * saved before an item opens another screen is restored on data load and on resume.
 */
package app.localmusic;

import bus.Subscribe;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.AppSettings;
import app.data.BooleanHolder;
import app.data.LayoutTypeEvent;
import app.event.PlaybackFilter;
import app.media.util.AdHelper;
import app.media.util.MediaSetUtil;
import app.ui.HeaderFooterAdapter;
import app.dialog.MediaSetMenuDialog;

import image.ImageLoader;
import widget.EmptyViewHelper;
import app.library.MediaLibrary;
import theme.Theme;
import theme.ThemeManager;
import app.util.BundleHelper;
import util.ScreenUtils;
import util.ViewUtil;
import decoration.GridSpacingDecoration;

public class AlbumFragment extends BaseFragment {

    private MusicRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private EmptyViewHelper emptyController;
    private IndexBarHelper indexController;
    private AlbumHeader headerController;
    /**
     * Read from the fragment arguments in initViews, or -5 when there are none. The value -6
     * forces the list layout and adds the hidden-folders entry.
     */
    public int setId;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The id is stored in the arguments bundle, so it comes back when the fragment is re-created.
     */
    public static AlbumFragment newInstance(int setId) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("setId", setId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            setId = args.getInt("setId", -5);
        } else {
            setId = -5;
        }
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.adapter = new AlbumAdapter(inflater);
        // Stable ids come from getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Set -6 always uses layout type 0, the list; other sets use the type saved for them in
        // AppSettings.
        setLayoutType(setId == -6 ? 0 : AppSettings.getInstance().getLayoutType(setId));

        this.emptyController = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyController.setButtonVisible(true);
        emptyController.setIconVisible(true);
        emptyController.setButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
        emptyController.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.start(activity, ScanMusicActivity.class);
            }
        });
        // The header gets setId as its type, which picks its title, buttons and sort menu.
        this.headerController = new AlbumHeader((BaseActivity) activity, view.findViewById(R.id.header_content), setId);
        this.indexController = new IndexBarHelper(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // Data loads only after every helper exists, because onDataLoaded uses the empty view,
        // index bar and header without null checks.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object oldItem, Object newItems) {
        if (adapter != null) {
            List items = (List) newItems;
            // With show_hidden_folders unset this is treated as true, so the -6 set gets a
            // synthetic -17 entry appended to the loaded list in place. That entry keeps the data
            // count at one or more, so the empty view never shows for -6 while the entry is added.
            if (setId == -6 && AppSettings.getInstance().getBoolean("show_hidden_folders", true)) {
                MediaSet mediaSet = new MediaSet(-17);
                mediaSet.setName(((BaseActivity) activity).getString(R.string.hidden_folders));
                items.add(mediaSet);
            }
            adapter.setItems(items);
            if (adapter.getDataCount() == 0) {
                emptyController.show();
            } else {
                emptyController.hide();
            }
            indexController.setData(items);
            headerController.setCount(adapter.getDataCount());
        }
        // Runs even when the adapter is null.
        restoreScrollPosition();
    }


    @Override
    public void bindFloatingButton(FloatingButtonBinder binder, RecyclerLocationView locationView) {
        super.bindFloatingButton(binder, locationView);
        if (binder != null) {
            // The floating button is bound to the recycler only when showing the location is
            // enabled for this set; otherwise it is bound to nothing.
            if (AppSettings.getInstance().isShowLocation(setId)) {
                binder.bind(recyclerView, null);
            } else {
                binder.bind(null, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Grid span is 3 in landscape and 2 in portrait.
            int count = ScreenUtils.isLandscape(activity) ? 3 : 2;
            ((GridLayoutManager) layoutManager).setSpanCount(count);
        }
        // The layout is then rebuilt from settings, which creates a fresh layout manager with the
        // span for the new orientation.
        setLayoutType(setId == -6 ? 0 : AppSettings.getInstance().getLayoutType(setId));
    }

    @Override
    public void onCustomEvent(Object customEvent) {
        super.onCustomEvent(customEvent);
        // A BooleanHolder event reloads the data; a LayoutTypeEvent changes the layout only when
        // its set id matches this fragment's.
        if (customEvent instanceof BooleanHolder) {
            loadData();
        } else if (customEvent instanceof LayoutTypeEvent) {
            LayoutTypeEvent event = (LayoutTypeEvent) customEvent;
            if (setId == event.getSetId()) {
                setLayoutType(event.getLayoutType());
            }
        }
    }


    @Override
    public void onDestroyView() {
        // The index bar helper is released before the base class tears the view down.
        indexController.release();
        super.onDestroyView();
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter filter) {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            // Rebinding every row lets onBindDataViewHolder reapply the theme to each item view.
            adapter.notifyDataSetChanged();
        }
        if (emptyController != null) {
            emptyController.applyTheme(theme);
        }
    }

    @Override
    protected List loadInBackground(Object arg) {
        return MediaLibrary.getMediaSets(0, setId, true);
    }

    private class AlbumAdapter extends HeaderFooterAdapter {
        private LayoutInflater inflater;
        private List items;
        private boolean grid;

        AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // Zero before the first setItems call.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindDataViewHolder(HeaderViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((AlbumViewHolder) holder).bind((MediaSet) items.get(position));
        }

        @Override
        public long getItemId(int position) {
            // With stable ids on, the id is just the position, so a given position keeps the same
            // id across data changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Grid rows report view type 2, while list rows keep the base adapter's type.
            // createDataViewHolder chooses the grid or list item layout from the same flag.
            return grid ? 2 : super.getItemViewType(position);
        }

        @Override
        public AlbumViewHolder createDataViewHolder(ViewGroup view, int type) {
            return new AlbumViewHolder(inflater.inflate(grid ? R.layout.fragment_album_grid_item : R.layout.fragment_album_list_item, view, false));
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        void setGrid(boolean grid) {
            this.grid = grid;
        }
    }

    /**
     * Type 1 gives a grid with spacing decoration; any other value gives a vertical list. The
     * decoration is created once and removed at the start of each call, so it never stacks, and it
     * is re-added only for the grid. The adapter's grid flag is set before the new layout manager
     * is attached, so the relayout inflates items of the matching kind. Does nothing until the
     * recycler exists.
     */
    public void setLayoutType(int layoutType) {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            if (layoutType == 1) {
                if (null == itemDecoration) {
                    itemDecoration = new GridSpacingDecoration(4);
                }
                recyclerView.addItemDecoration(itemDecoration);
                int addCount = ScreenUtils.isLandscape(activity) ? 3 : 2;
                layoutManager = new GridLayoutManager(activity, addCount);
                adapter.setGrid(true);

            } else {
                layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                adapter.setGrid(false);
            }
            recyclerView.setLayoutManager(layoutManager);

        }
    }

    private RecyclerView.ItemDecoration itemDecoration;

    private class AlbumViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;

        TextView countView;
        MediaSet mediaSet;

        AlbumViewHolder(View itemView) {
            super(itemView);
            this.albumView = itemView.findViewById(R.id.music_item_album);
            this.menuView = itemView.findViewById(R.id.music_item_menu);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            this.countView = itemView.findViewById(R.id.music_item_count);
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            ImageLoader.load(albumView, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
            // The visibility of the subtitle and menu follows whether this is the synthetic -17
            // hidden-folders entry.
            boolean isHiddenType = mediaSet.getId() == -17;
            ViewUtil.setGone(artistView, isHiddenType);
            ViewUtil.setGone(menuView,isHiddenType);
            // The count view may be absent from the item layout, and it is always hidden when
            // present.
            if (countView != null) {
                countView.setVisibility(View.GONE);

            }
            // Items with id -6 show their description as the title instead of their name.
            if (mediaSet.getId() == -6) {
                titleView.setText(mediaSet.getDescription());
            } else {
                titleView.setText(mediaSet.getName());
            }
            artistView.setText(MediaSetUtil.getSetSubtitle(mediaSet));
        }

        @Override
        public void onClick(View v) {
            if (v == menuView) {
                MediaSetMenuDialog.newInstance(mediaSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                // The position is saved before leaving, so restoreScrollPosition can bring the
                // list back on return.
                saveScrollPosition();
                if (mediaSet.getId() == -17){
                    ActivityHiddenFolders.open(activity);
                } else {
                    // Other sets open their album screen only from the callback passed to
                    // AdHelper.showFeatureInterstitial.
                    AdHelper.showFeatureInterstitial(activity, () -> {
                        ActivityAlbumMusic.open(activity, mediaSet);
                    });
                }
            }
        }
    }

    /**
     * Saves the first visible child's adapter position and top offset, but skips the case where
     * the list is at its very top (position 0, offset 0). For example, with item 12 at a top of
     * -40 pixels both values are stored, and restoring later calls scrollToPositionWithOffset(12,
     * -40).
     */
    private void saveScrollPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int topOffset = topView.getTop();
            int topPosition = layoutManager.getPosition(topView);
            if (topOffset != 0 || topPosition != 0) {
                BundleHelper.put("FragmentAlbum_lastOffset", topOffset);
                BundleHelper.put("FragmentAlbum_lastPosition", topPosition);
            }
        }
    }

    private void restoreScrollPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Object positionValue = BundleHelper.get("FragmentAlbum_lastPosition", true);
        Object offsetValue = BundleHelper.get("FragmentAlbum_lastOffset", true);
        if (positionValue != null && offsetValue != null) {
            int position = (Integer) positionValue;
            int offset = (Integer) offsetValue;
            // GridLayoutManager extends LinearLayoutManager, so this restores the position in both
            // list and grid modes. Nothing happens unless both values were stored.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            }
        }
    }
}
