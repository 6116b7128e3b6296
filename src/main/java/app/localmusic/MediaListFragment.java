/*
 * Shows the music items of one media set in a RecyclerView, with optional header rows, optional
 * banner rows and drag reordering. initViews reads the set from the arguments, builds the adapter,
 * empty state, index bar and location view, fixes the header count on SectionMapper and calls
 * loadData; the LoadResult built in loadInBackground comes back to onDataLoaded as its data
 * argument and fills the adapter. Adapter positions and positions in the item list differ because
 * SectionMapper inserts header and banner rows, so every lookup goes through toDataPosition or
 * toAdapterPosition. Bus events reload the list or move the play highlight, and needsRefresh
 * defers the highlight until the fragment is resumed.
 */
package app.localmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.DebugFlags;
import app.dialog.MusicItemMenuDialog;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import app.media.AppSettings;
import app.media.util.MediaSetUtil;
import app.media.util.SectionMapper;
import app.menu.MediaSetSortMenu;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.TopHeaderView;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import player.PlayerManager;
import app.playlist.PlaylistOrderStore;
import widget.EmptyViewHelper;
import hidden.HiddenMediaManager;
import report.EventReporter;
import bus.Subscribe;
import app.library.MediaLibrary;
import app.drag.ItemDragListener;
import app.drag.ItemMoveListener;
import app.drag.ItemTouchCallback;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.ToastUtil;
import util.ViewUtil;
import image.ImageLoader;
import app.vip.VipChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

/**
 * Implements OnClickListener for the floating button, which bindFloatingButton passes this
 * fragment to only for set -14.
 */
public class MediaListFragment extends BaseFragment implements OnClickListener {
    /**
     * Assigned in initViews and never null afterwards; nearly every branch in this class tests its
     * id, with positive ids treated as playlists.
     */
    public MediaSet mediaSet;

    private MediaListAdapter adapter;
    private EmptyViewHelper emptyState;
    private RecyclerLocationView locationView;
    private IndexBarHelper indexHelper;
    private TopHeaderView topHeaderView;

    private MusicRecyclerView recyclerView;
    /**
     * Set when a track change arrives while the fragment is not resumed, so onResume can catch up
     * on the highlight.
     */
    private boolean needsRefresh;
    private int listSize;
    /**
     * Converts between adapter positions and item-list indexes, given the header count from
     * initViews and any banner rows it adds.
     */
    private SectionMapper sectionMapper;

    /**
     * Stores the set under the "set" key, which readMediaSetArgument reads back.
     */
    public static MediaListFragment newInstance(MediaSet mediaSet) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("set", mediaSet);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Chooses the header layout in onCreateViewHolder; true for positive ids and for -2, -11 and
     * -3, so id -1 gives false and uses the plain header layout.
     */
    private boolean isEditable() {
        boolean ret = mediaSet.getId() > 0
                || mediaSet.getId() == -2
                || mediaSet.getId() == -11
                || mediaSet.getId() == -3;
        return ret;
    }

    /**
     * With no arguments or no parcel, falls back to the all-music set, so mediaSet is never null
     * after initViews.
     */
    private MediaSet readMediaSetArgument() {
        Bundle arguments = getArguments();
        MediaSet mediaSet = arguments != null ? (MediaSet) arguments.getParcelable("set") : null;
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createAllMusicSet(activity, 0);
        }
        return mediaSet;
    }

    /**
     * locationView is looked up in the activity and can be null; it reads
     * adapter.selectedPosition, so it must run after the adapter exists, as initViews ensures.
     */
    public void attachLocationView() {
        if (locationView != null) {
            locationView.attachRecyclerView(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }

    }

    public void detachLocationView() {
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
    }

    @Override
    protected LoadResult loadInBackground(Object tag) {
        LoadResult loadResult = new LoadResult();
        List<MediaItem> list;
        // The hidden set has its own source, and the loaded list is also passed to the reporter
        // when one is created.
        if (mediaSet.getId() == -14) {
            list = HiddenMediaManager.loadHiddenMusic(true);
            listSize = list.size();

            EventReporter reporter = EventReporter.create(0, -14);
            if (reporter != null) {
                reporter.report(list);
            }
        } else {
            // The flag is true only for negative ids other than -11 and -2; for example -1 gives
            // true, while -2 and 5 give false.
            list = MediaLibrary.queryMediaItems(0, mediaSet,
                    mediaSet.getId() != -11 && mediaSet.getId() != -2 && mediaSet.getId() < 0);
        }
        loadResult.count = list.size();
        loadResult.items = list;
        // Set -4 also loads the items for the set's name into extraItems for the top header; ids
        // above 1 refresh the set, so ids 1 and below skip that.
        if (mediaSet.getId() == -4) {
            loadResult.extraItems = MediaLibrary.queryByArtist(0, mediaSet.getName(), true);
        } else if (mediaSet.getId() > 1) {
            MediaLibrary.refreshSet(mediaSet);
        }
        return loadResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.mediaSet = readMediaSetArgument();

        // number of header rows placed before the music items
        int headerCount;

        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);

        if (mediaSet.getId() == -14) {
            recyclerView.setFastScrollEnabled(true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new MediaListAdapter(inflater);
        // Stable ids only for negative ids, which matches getItemId returning the position in that
        // case.
        adapter.setHasStableIds(mediaSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        sectionMapper = new SectionMapper(activity, true);
        // Banner rows are enabled only for set -1, and only when the debug flag is on.
        sectionMapper.setAdEnabled(mediaSet.getId() == -1 && DebugFlags.enabled);

        emptyState = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyState.setEmptyImage(R.drawable.vector_main_search_empty);
        // Only positive ids and -1 and -3 get an empty-state action: -1 and -3 show a rescan
        // button that opens the scanner, while positive ids open music selection to add items to
        // this set.
        if (mediaSet.getId() > 0 || mediaSet.getId() == -1
                || mediaSet.getId() == -3) {
            if (mediaSet.getId() == -1 || mediaSet.getId() == -3) {
                emptyState.setButtonVisible(true);
                emptyState.setButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
            }
            emptyState.setActionEnabled(true);
            emptyState.setButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaSet.getId() == -1 || mediaSet.getId() == -3) {
                        AndroidUtil.start(activity, ScanMusicActivity.class);
                    } else {
                        ActivityMusicSelect.start2(activity, mediaSet);
                    }
                }
            });
        }

        indexHelper = new IndexBarHelper(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // The location view belongs to the activity, not this fragment's layout, so it is shared
        // and may be missing.
        locationView = (RecyclerLocationView) ((BaseActivity) activity).findViewById(R.id.recyclerview_location);
        attachLocationView();

        // Set -4 gets one header that is the TopHeaderView, positive ids and the listed ids get
        // one count header, and every other id gets none; for id -5 adapter position 0 is
        // therefore the first song.
        if (mediaSet.getId() > 0) {
            // playlists can be reordered by dragging, except header and banner rows
            new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.MovableCheck() {
                @Override
                public boolean canMove(int position) {
                    return !sectionMapper.isHeader(position) && !sectionMapper.isBanner(position);
                }
            })).attachToRecyclerView(recyclerView);
            headerCount = 1;
        } else if (mediaSet.getId() == -4) {
            topHeaderView = new TopHeaderView((BaseActivity) activity);
            headerCount = 1;
            indexHelper.setIndexType(0);
        } else {
            headerCount = mediaSet.getId() == -1 ||
                    mediaSet.getId() == -6 ||
                    mediaSet.getId() == -16 ||
                    mediaSet.getId() == -3 ||
                    mediaSet.getId() == -11 ||
                    mediaSet.getId() == -2 ? 1 : 0;
        }
        sectionMapper.setHeaderCount(headerCount);
        loadData();
    }

    @Override
    protected void onDataLoaded(Object loadTag, Object data) {
        LoadResult result = (LoadResult) data;
        adapter.setItems(result.items);
        mediaSet.setMusicCount(result.count);
        adapter.highlightItem(PlayerManager.getInstance().getCurrentItem());

        indexHelper.setData(adapter.items);
        if (topHeaderView != null) {
            topHeaderView.setItems(result.extraItems);
        }

        if (adapter.getItemCount() == 0) {
            emptyState.show();
        } else {
            emptyState.hide();
        }
    }

    @Override
    public void bindFloatingButton(FloatingButtonBinder button, RecyclerLocationView recyclerLocationView) {
        super.bindFloatingButton(button, recyclerLocationView);
        if (locationView != null) {
            locationView.setAllowShown(true);
        }
        if (button != null) {
            // setting key that decides whether the floating button is shown for this list
            int key;
            if (mediaSet.getId() == -5) {
                key = TextUtils.isEmpty(mediaSet.getDescription()) ? -5 : -4;
            } else if (mediaSet.getId() == -4) {
                key = -4;
            } else if (mediaSet.getId() == -8) {
                key = -8;
            } else if (mediaSet.getId() == -6) {
                key = -6;
            } else if (mediaSet.getId() != -3 && mediaSet.getId() != -2 && mediaSet.getId() != -11 && mediaSet.getId() < 1) {
                key = -1;
            } else {
                key = 1;
            }

            // The hidden set always binds the button with this fragment as its click listener and
            // an add icon, ignoring the setting.
            if (mediaSet.getId() == -14) {
                button.bind(recyclerView, this);
                if (button instanceof CustomFloatingActionButton) {
                    ((CustomFloatingActionButton) button).setImageResource(R.drawable.ic_add);
                }
            } else {
                if (AppSettings.getInstance().isFloatingButtonShown(key)) {
                    button.bindMediaSet(recyclerView, mediaSet);
                } else {
                    // Binding nulls detaches the button from this list when the setting hides it.
                    button.bindMediaSet(null, null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_float_button) {
            ActivityMusicSelect.start2(activity, mediaSet);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sectionMapper.release();
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
        indexHelper.release();
        detachLocationView();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (mediaSet.getId() == -2 || mediaSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 500);
            }
        }
        if (isResumed()) {
            adapter.highlightItem(event.getItem());
        } else {
            needsRefresh = true;
        }
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter trigger) {
        if (trigger.isNotSingleMode() && trigger.matches(mediaSet.getId())) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            adapter.highlightItem(PlayerManager.getInstance().getCurrentItem());
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // adapter and emptyState are created in initViews, so they are null if the theme changes
        // before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyState != null) {
            emptyState.applyTheme(theme);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        sectionMapper.setAdEnabled(activity instanceof MainActivity && DebugFlags.enabled);
        adapter.notifyDataSetChanged();
    }

    /**
     * items holds the raw list, and every position the adapter hands out or receives is a mapped
     * position that includes header and banner rows.
     */
    private class MediaListAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List items;
        /**
         * Mapped position of the highlighted row, or -1 for none.
         */
        private int selectedPosition = -1;
        /**
         * Persists the order after each swap, keyed by the set id.
         */
        private PlaylistOrderStore orderStore;

        MediaListAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.orderStore = new PlaylistOrderStore();
        }

        @Override
        public void onItemMove(int mappedPosition1, int mappedPosition2) {
            if (items == null || mappedPosition1 <= -1 || mappedPosition1 >= getItemCount()
                    || mappedPosition2 <= -1 || mappedPosition2 >= getItemCount()) {
                return;
            }

            if (selectedPosition == mappedPosition1) {
                selectedPosition = mappedPosition2;
            } else if (selectedPosition == mappedPosition2) {
                selectedPosition = mappedPosition1;
            }

            int dataIndex1 = sectionMapper.toDataPosition(mappedPosition1);
            int dataIndex2 = sectionMapper.toDataPosition(mappedPosition2);
            Collections.swap(items, dataIndex1, dataIndex2);

            List reorderedItems = new ArrayList<>(items);
            orderStore.saveOrder(reorderedItems, mediaSet.getId());
        }

        /**
         * Raw item count, without header or banner rows; the header shows it as the song count.
         */
        public int getSourceCount() {
            return ListUtils.size(items);
        }

        @Override
        public int getItemCount() {
            int sourceCount = getSourceCount();
            return sectionMapper.getMappedCount(sourceCount);
        }

        @Override
        public long getItemId(int position) {
            if (mediaSet.getId() < 0) {
                return position;
            } else {
                return super.getItemId(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (sectionMapper.isHeader(position)) {
                return topHeaderView != null && position == 0 ? 1 : 2;
            }
            if (sectionMapper.isBanner(position)) {
                return 5000;
            }
            return 3;
        }

        /**
         * The old selection is cleared because its position refers to the previous list.
         */
        public void setItems(List<MediaItem> items) {
            this.items = items;
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * The adapter doesn't override the payload overload of onBindViewHolder, so the boolean
         * payloads are ignored and both rows are fully rebound. Out-of-range positions such as -1
         * change the field but notify nothing.
         */
        void setSelectedPosition(int position) {
            if (selectedPosition == position) {
                return;
            }
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if (lastPosition >= 0 && lastPosition < getItemCount()) {
                notifyItemChanged(lastPosition, false);
            }
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition, true);
            }
        }

        /**
         * indexOf uses equals, so a duplicate item highlights its first occurrence. The shared
         * location view is updated only while it is attached to this fragment's RecyclerView.
         */
        void highlightItem(MediaItem item) {
            int dataPosition = (items == null || items.isEmpty()) ? -1 : items.indexOf(item);
            int mappedPosition = sectionMapper.toAdapterPosition(dataPosition);
            setSelectedPosition(mappedPosition);
            if (locationView != null && recyclerView.equals(locationView.getRecyclerView())) {
                locationView.setPosition(mappedPosition);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            int itemViewType = holder.getItemViewType();
            if (itemViewType == 1) {
                return;
            }
            if (holder.getItemViewType() == 2) {
                ((HeaderHolder) holder).bindCount(getSourceCount());
            } else if (holder.getItemViewType() == 5000) {
                ((SectionMapper.BannerHolder) holder).bind(ThemeManager.getInstance().getCurrentTheme());
            } else {
                MediaItem item = (MediaItem) items.get(sectionMapper.toDataPosition(position));
                ((MusicItemHolder) holder).bind(item, position == selectedPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new EmptyHolder(topHeaderView.getView());
            } else if (viewType == 2) {
                return new HeaderHolder(inflater.inflate(isEditable() ? R.layout.fragment_playlist_music_item_random
                        : R.layout.fragment_music_item_random, parent, false));
            } else if (viewType == 5000) {
                return new SectionMapper.BannerHolder(sectionMapper.createBannerView(R.layout.layout_music_native_banner_item));
            }
            return new MusicItemHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }
    }

    /**
     * count equals items.size(), and extraItems is filled only for set -4, the only set that
     * creates topHeaderView.
     */
    private class LoadResult {
        List extraItems;
        List items;
        int count;
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row with the count and actions; add shows only for positive ids, and sort is hidden
     * for -2 and -11.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder implements OnClickListener, ThemeListener {
        TextView countView;
        View playAllButton;
        View shuffleButton;
        ImageView sortButton;
        ImageView addButton;
        ImageView selectAllButton;

        public HeaderHolder(View view) {
            super(view);
            countView = (TextView) view.findViewById(R.id.count_text);
            sortButton = (ImageView) view.findViewById(R.id.music_item_sort);
            addButton = (ImageView) view.findViewById(R.id.music_item_add);
            addButton.setVisibility(mediaSet.getId() > 0 ? View.VISIBLE : View.GONE);
            addButton.setOnClickListener(this);

            if (mediaSet.getId() == -2 || mediaSet.getId() == -11) {
                sortButton.setVisibility(View.GONE);
            } else {
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setOnClickListener(this);
            }
            selectAllButton = (ImageView) view.findViewById(R.id.music_item_select_all);
            selectAllButton.setOnClickListener(this);
            shuffleButton = view.findViewById(R.id.shuffle);
            shuffleButton.setOnClickListener(this);
            playAllButton = view.findViewById(R.id.play_all);
            playAllButton.setOnClickListener(this);
        }

        /**
         * Passes this holder as the theme listener so interpretTag can style the tagged container;
         * a count of 12 shows as "(12)".
         */
        public void bindCount(int count) {
            ThemeManager.getInstance().applyTheme(itemView, this);
            countView.setText("(" + count + ")");
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if ("headerContainer".equals(tag)) {
                ViewUtil.setBackground(view,
                        DrawableUtil.createSelector(theme.isLightTheme() ? 0x12000000 : 0x1aFFFFFF, theme.getThemeColor(), DensityUtil.dp2px(activity, 30f)));
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            if (view == sortButton) {
                new MediaSetSortMenu((BaseActivity) activity, mediaSet).show(view);
            } else if (view == selectAllButton) {
                ActivityEdit.start(activity, mediaSet, null);
            } else if (view == shuffleButton) {
                if (ListUtils.size(adapter.items) > 0) {
                    List playMusics = new ArrayList<MediaItem>(adapter.items);
                    PlayerManager.getInstance().playShuffled(mediaSet, playMusics, 0);
                }
            } else if (view == playAllButton) {
                if (ListUtils.size(adapter.items) > 0) {
                    PlayerManager.getInstance().play(adapter.items, 0, 1);
                }
            } else if (view == addButton) {
                ActivityMusicSelect.start2(activity, mediaSet);
            }
        }
    }

    /**
     * Long click is registered only for negative ids and opens the edit screen with this item
     * already chosen.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener, ItemDragListener {
        MediaItem item;
        ImageView imageView;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        PlayStateView playStateView;

        MusicItemHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.music_item_image);
            menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            artistView = (TextView) view.findViewById(R.id.music_item_artist);
            durationView = (TextView) view.findViewById(R.id.music_item_duration);
            playStateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        /**
         * For set -4 the second line shows the album instead of the artist; the play state is
         * applied last, after theming.
         */
        public void bind(MediaItem item, boolean playing) {
            this.item = item;
            ImageLoader.load(imageView, item, MediaSetUtil.getSetIcon(-1));
            titleView.setText(item.getTitle());
            artistView.setText(mediaSet.getId() == -4 ?
                    item.getAlbum() : item.getArtist());
            durationView.setText(DateUtil.formatTime(item.getDuration()));
            ThemeManager.getInstance().applyTheme(itemView);
            updatePlayState(playing);
        }

        /**
         * The play indicator and the duration share the row, so exactly one of them is visible.
         */
        public void updatePlayState(boolean playing) {
            if (playing) {
                playStateView.setVisibility(true);
                durationView.setVisibility(View.GONE);
            } else {
                playStateView.setVisibility(false);
                durationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                MusicItemMenuDialog.newInstance(mediaSet, item).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                List mediaItems = new ArrayList(adapter.items);
                if (AppSettings.getInstance().isOpenPlayerOnItemClick()) {
                    PlayerManager.getInstance().play(mediaItems, mediaItems.indexOf(item), 1);
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                } else {
                    PlayerManager.getInstance().play(mediaItems, mediaItems.indexOf(item), 2);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mediaSet.getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return false;
            }
            ActivityEdit.start(activity, mediaSet, item);
            return true;
        }
    }
}
