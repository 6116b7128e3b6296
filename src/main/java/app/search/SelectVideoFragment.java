/*
 * Lists videos for picking: either selects items to add to a playlist through the shared
 * SelectedItems queue, or, when no playlist set is given, starts MP3 conversion of a tapped video.
 * loadInBackground queries the source set and the playlist's current contents and keeps, in
 * candidateItems, the source items not yet in the playlist. onDataLoaded stores both lists and
 * reapplies the keyword filter, which hands the rows to the adapter and recomputes the select-all
 * state. Selection changes go to the SelectedItems singleton and are posted on the EventBus as a
 * PositionHolder carrying this set's id. sycSelectChange refreshes on events with any other id,
 * and any PlaybackFilter event reloads everything.
 */
package app.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.PositionHolder;
import app.data.ValueHolder;
import app.dialog2.VideoSortMenu;
import app.event.PlaybackFilter;
import app.media.MediaItemUtil;
import app.media.StorageUtils;
import app.media.TimeFormatter;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.ui.HeaderFooterAdapter;
import app.ui.HeaderFooterAdapter.HeaderViewHolder;

import image.ImageLoader;
import app.image.ImageRequest;

import widget.EmptyViewHelper;

import bus.EventBus;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.library.MediaLibrary;

import theme.Theme;
import theme.ThemeManager;

import util.DateUtil;
import util.DrawableUtil;
import app.util.FileUtil;
import app.util.ListUtils;
import util.ViewUtil;

public class SelectVideoFragment
        extends BaseFragment implements View.OnClickListener {

    /**
     * Source set to pick from; its id also tags the PositionHolder events this fragment posts and
     * ignores.
     */
    private MediaSet mediaSet;
    /**
     * Target playlist; when null, rows hide their selector and a tap converts the video to MP3
     * instead of toggling it.
     */
    private MediaSet playlistSet;
    private MusicRecyclerView recyclerView;
    private VideoAdapter adapter;
    private List queueItems = new ArrayList<>();
    /**
     * Full source query result, the list that keyword filtering reads from.
     */
    private List allItems = new ArrayList<>();
    /**
     * Reused list: cleared and refilled on each non-empty keyword, then passed to the adapter by
     * reference.
     */
    private List filteredItems = new ArrayList<>();
    private LinearLayout selectLayout;
    private String keyword = "";
    private View rootView;
    private ImageView selectAllImage;
    private ImageView sortImage;
    private EmptyViewHelper emptyView;
    /**
     * Items already in the playlist; their rows show a disabled selector that ignores taps.
     */
    private final ArrayList selectedItems = new ArrayList();
    /**
     * Source items not in the playlist, the only items that select-all adds, removes and counts;
     * assigned on the background load.
     */
    private List candidateItems = new ArrayList();

    /**
     * Arguments are read back in initViews; the keyword travels under "editString".
     */
    public static SelectVideoFragment newInstance(MediaSet set, MediaSet set2, String keyword) {
        SelectVideoFragment fragment = new SelectVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        bundle.putParcelable("playlistset", set2);
        bundle.putString("editString", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    @Override
    protected Object loadInBackground(Object args) {
        SelectData result = new SelectData();
        // The source set is used only when it is non-null with an id of at most zero other than
        // -14; for example, id 5 queries MediaSet(-1) instead, while id -3 queries the set itself.
        result.allMedia = MediaLibrary.queryMediaItems(1,
                this.mediaSet != null && this.mediaSet.getId() <= 0 && this.mediaSet.getId() != -14 ? this.mediaSet : new MediaSet(-1), true);
        // A null playlist or one with id -14 yields an empty list, so nothing is excluded and
        // every source item becomes a candidate.
        result.playlistMedia = this.playlistSet == null || this.playlistSet.getId() == -14 ?
                new ArrayList() : MediaLibrary.queryMediaItems(1, this.playlistSet, false);
        // Computed here, before onDataLoaded runs, so the select-all logic has its candidates as
        // soon as rows appear.
        candidateItems = this.excludeItems(result.allMedia, result.playlistMedia);
        return result;
    }

    // Returns the items of "all" that do not appear in "exclude".
    private List excludeItems(List all, List exclude) {
        // With nothing to exclude, the same list object is returned, not a copy.
        if (ListUtils.isEmpty(exclude)) {
            return all;
        }
        // Membership is a HashMap lookup keyed by MediaItem, so matching relies on MediaItem's
        // equals and hashCode; the order of "all" is kept.
        Map excludeMap = new HashMap();
        List result = new ArrayList();
        for (Object o : exclude) {
            MediaItem item = (MediaItem) o;
            excludeMap.put(item, item);
        }
        for (Object o : all) {
            MediaItem item = (MediaItem) o;
            if (excludeMap.get(item) == null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Both sets present means selection mode; this gates the header click listeners and the
     * visibility of the select layout.
     */
    private boolean hasSets() {
        return mediaSet != null && playlistSet != null;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedState) {
        // Arguments must be read first, because hasSets below depends on both sets.
        if (this.getArguments() != null) {
            this.mediaSet = this.getArguments().getParcelable("set");
            this.playlistSet = this.getArguments().getParcelable("playlistset");
            this.keyword = this.getArguments().getString("editString");
        }
        this.queueItems = SelectedItems.getInstance().getItems();
        this.rootView = root;
        this.selectLayout = (LinearLayout) root.findViewById(R.id.layout_select);
        this.selectAllImage = (ImageView) root.findViewById(R.id.selected_all_image);
        this.sortImage = (ImageView) root.findViewById(R.id.sort_image);
        // The sort icon is always shown, but only becomes clickable in selection mode.
        this.sortImage.setVisibility(View.VISIBLE);
        if (this.hasSets()) {
            this.selectAllImage.setOnClickListener(this);
            this.sortImage.setOnClickListener(this);
        }
        this.recyclerView = root.findViewById(R.id.recyclerview);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setFastScrollEnabled(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.adapter = new VideoAdapter(inflater);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = new EmptyViewHelper(this.recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyText(((BaseActivity) this.activity).getString(R.string.no_video_file_tips_main));
        this.emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        // Starts the load whose SelectData result reaches onDataLoaded.
        this.loadData();
    }

    @Override
    protected void onDataLoaded(Object args, Object data) {
        SelectData result = (SelectData) data;
        this.allItems = result.allMedia;
        // The playlist snapshot replaces the previous one on every load.
        this.selectedItems.clear();
        this.selectedItems.addAll(result.playlistMedia);
        // Reapplying the stored keyword keeps the current search after a reload.
        this.filterByKeyword(this.keyword);
        // Select-all is disabled when every source item is already in the playlist.
        this.selectAllImage.setEnabled(ListUtils.size(this.candidateItems) > 0);
    }

    /**
     * Theme hook for tagged views: returns true for the three tags handled here and defers the
     * rest to the base class; -1 is opaque white on light themes and 0xff666666 is gray on dark
     * ones.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
            return true;
        } else if ("sortIcon".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, !theme.isDark() ? -1 : 0xff666666);
            // Only the clickable sort icon, the one with a listener in selection mode, gets a
            // ripple background.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getRippleColor()));
            }
            return true;
        } else if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isDark() ? -1 : 0xff666666);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_all_image) {
            List items = this.candidateItems;
            // With no candidates there is nothing to toggle, so the click is ignored.
            if (ListUtils.isEmpty(items)) {
                return;
            }
            if (this.selectAllImage.isSelected()) {
                // Unchecking removes only the candidates, so items queued from other sets stay
                // selected.
                this.selectAllImage.setSelected(false);
                if (this.adapter != null) {
                    SelectedItems.getInstance().removeAll(items);
                }
            } else {
                this.selectAllImage.setSelected(true);
                if (this.adapter != null) {
                    // Candidates are removed before being added back so that those already queued
                    // are not added a second time.
                    SelectedItems.getInstance().removeAll(items);
                    SelectedItems.getInstance().addAll(items);
                }
            }
            this.updateSelectAllState();
            this.adapter.notifyDataSetChanged();
            // Other subscribers refresh from this event, while sycSelectChange here skips it
            // because the id matches this set.
            EventBus.getDefault().post(new PositionHolder(this.mediaSet.getId()));
        } else if (v.getId() == R.id.sort_image) {
            new VideoSortMenu((BaseActivity) this.activity).show(v);
        }
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter event) {
        this.loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().applyTheme(this.rootView, this);
    }

    @Subscribe
    public void sycSelectChange(PositionHolder event) {
        if (this.mediaSet == null || event.getPosition() != this.mediaSet.getId()) {
            this.updateSelectAllState();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    // Checks "select all" only when every candidate is selected, then broadcasts the selection size.
    private void updateSelectAllState() {
        // Counting runs over a copy of the queue rather than the live list.
        List queueCopy = new ArrayList(SelectedItems.getInstance().getItems());
        List items = this.candidateItems;
        Map itemMap = new HashMap();
        int selectedCount = 0;
        for (Object o : items) {
            MediaItem item = (MediaItem) o;
            itemMap.put(item, item);
        }
        for (Object o : queueCopy) {
            MediaItem item = (MediaItem) o;
            if (itemMap.get(item) != null) {
                selectedCount++;
            }
        }
        // For example, three candidates with two of them queued gives 2 ≠ 3, so the box is
        // unchecked; no candidates gives a count of 0, which also unchecks it.
        if (selectedCount <= 0 || selectedCount != ListUtils.size(items)) {
            this.selectAllImage.setSelected(false);
        } else {
            this.selectAllImage.setSelected(true);
        }
        // The posted count is the whole queue size, including items selected from other sets.
        EventBus.getDefault().post(new ValueHolder(SelectedItems.getInstance().getItems().size()));
    }

    /**
     * Filtering is a case-insensitive substring match on getTitle(). Items with a null title
     * never match a non-empty keyword. A null or empty keyword shows every item with no highlight.
     */
    public void filterByKeyword(String keyword) {
        this.keyword = keyword;
        this.filteredItems.clear();
        List source;
        String kw;
        if (!TextUtils.isEmpty(keyword)) {
            for (Object o : this.allItems) {
                MediaItem item = (MediaItem) o;
                // Both sides are lowercased with the default locale; for example, keyword "Cat"
                // matches the title "my cat clip".
                if (item.getTitle() != null && item.getTitle().toLowerCase().contains(this.keyword.toLowerCase())) {
                    this.filteredItems.add(item);
                }
            }
            source = this.filteredItems;
            kw = this.keyword;
        } else {
            source = this.allItems;
            kw = "";
        }
        this.showItems(source, kw);
    }

    /**
     * Does nothing until initViews has created the adapter, and always ends by recomputing the
     * select-all state.
     */
    public void showItems(List items, String keyword) {
        if (this.adapter != null) {
            this.adapter.setItems(items, keyword);
            if (this.selectLayout != null) {
                // A value of 0 is View.VISIBLE: the select layout shows only in selection mode
                // with at least one row.
                this.selectLayout.setVisibility(this.hasSets() && !ListUtils.isEmpty(items) ? 0 : View.GONE);
            }
            if (this.adapter.getItemCount() > 0) {
                this.emptyView.hide();
            } else {
                this.emptyView.show();
            }
            this.updateSelectAllState();
        }
    }

    /**
     * Carries both query results from the background load to onDataLoaded.
     */
    private class SelectData {
        List allMedia;
        List playlistMedia;
    }

    /**
     * Binds the current row list and keeps the keyword so that rows can highlight matches.
     */
    private class VideoAdapter
            extends HeaderFooterAdapter {

        private List items;
        private String keyword;
        private LayoutInflater inflater;
        private String unknownText;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // The fallback label is resolved once, when the adapter is created.
            this.unknownText = SelectVideoFragment.this.getString(R.string.text_unknown);
        }

        @Override
        public int getDataCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public void onBindDataViewHolder(HeaderViewHolder holder, int position) {
            ((VideoViewHolder) holder).bind((MediaItem) this.items.get(position), this.unknownText);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change whenever the list is filtered.
            return position;
        }

        @Override
        public HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(this.inflater.inflate(R.layout.layout_select_media_video_list, parent, false));
        }

        public String getKeyword() {
            return this.keyword;
        }

        /**
         * Stores the caller's list by reference and redraws every row.
         */
        public void setItems(List items, String keyword) {
            this.items = items;
            this.keyword = keyword;
            this.notifyDataSetChanged();
        }
    }

    private class VideoViewHolder
            extends HeaderViewHolder
            implements View.OnClickListener {

        TextView nameView;
        TextView timeView;
        TextView dateView;
        TextView sizeView;
        ImageView frameView;
        ImageView selectorView;
        private MediaItem item;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_video_name);
            this.dateView = itemView.findViewById(R.id.tv_video_date);
            this.timeView = itemView.findViewById(R.id.tv_video_time);
            this.selectorView = itemView.findViewById(R.id.image_video_selector);
            this.frameView = itemView.findViewById(R.id.image_video_frame);
            this.sizeView = itemView.findViewById(R.id.tv_video_size);
            this.itemView.setOnClickListener(this);
        }

        /**
         * Fills one row from the item; the keyword is read back from the adapter rather than
         * passed in.
         */
        public void bind(MediaItem item, String unknownText) {
            this.item = item;
            this.nameView.setText(TextUtils.isEmpty(item.getTitle()) ? unknownText : MediaItemUtil.getDisplayName(item));
            this.sizeView.setVisibility(View.INVISIBLE);
            // Name precedence: an empty title shows the unknown label, a non-empty keyword shows
            // the display name with matches highlighted, and otherwise the plain display name is
            // shown.
            if (TextUtils.isEmpty(item.getTitle())) {
                this.nameView.setText(unknownText);
            } else if (!TextUtils.isEmpty(SelectVideoFragment.this.adapter.getKeyword())) {
                this.nameView.setText(AppUtils.highlightKeyword(MediaItemUtil.getDisplayName(item),
                        SelectVideoFragment.this.adapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getHighlightColor()));
            } else {
                this.nameView.setText(MediaItemUtil.getDisplayName(item));
            }
            // Sizes of zero or less show the unknown label instead of a formatted size.
            this.sizeView.setText(item.getSize() > 0L ? TimeFormatter.formatSize(item.getSize()) : SelectVideoFragment.this.getString(R.string.text_unknown));
            // getDuration() is passed to formatTime as is; zero or negative shows the unknown
            // label.
            this.timeView.setText(item.getDuration() <= 0 ? SelectVideoFragment.this.getString(R.string.text_unknown) :
                    TimeFormatter.format(item.getDuration()));
            // Dates of zero or less show the unknown label; any other date is formatted as
            // year-month-day.
            this.dateView.setText(item.getDateTaken() <= 0L ? SelectVideoFragment.this.getString(R.string.text_unknown) :
                    DateUtil.format(item.getDateTaken(), "yyyy-MM-dd"));
            // Without a playlist this is conversion mode, so there is no selector to show.
            if (SelectVideoFragment.this.playlistSet == null) {
                this.selectorView.setVisibility(View.GONE);
            } else {
                this.selectorView.setVisibility(View.VISIBLE);
                // Playlist members are drawn disabled; every other item shows whether it is
                // currently in the queue.
                if (SelectVideoFragment.this.selectedItems.contains(item)) {
                    ViewUtil.setEnabled(this.selectorView, false);
                } else {
                    ViewUtil.setEnabled(this.selectorView, true);
                    boolean selected = SelectedItems.getInstance().getItems().contains(item);
                    ViewUtil.setSelected(this.selectorView, selected);
                }
            }
            // Loads the thumbnail, with the default icon as placeholder.
            ImageLoader.load(this.frameView, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            // Reapplies the theme to each bound row so that recycled views pick up the current
            // theme and the tags handled by interpretTag.
            ThemeManager.getInstance().applyTheme(this.itemView, SelectVideoFragment.this);
        }

        @Override
        public void onClick(View v) {
            // Same test as hasSets: selection mode needs both sets.
            if (SelectVideoFragment.this.mediaSet != null && SelectVideoFragment.this.playlistSet != null) {
                // A disabled selector marks an item already in the playlist, so the tap is
                // ignored.
                if (!this.selectorView.isEnabled()) {
                    return;
                }
                // The selector state and the queue are flipped together so that they stay in step.
                if (this.selectorView.isSelected()) {
                    this.selectorView.setSelected(false);
                    SelectedItems.getInstance().remove(this.item);
                } else {
                    this.selectorView.setSelected(true);
                    SelectedItems.getInstance().add(this.item);
                }
                SelectVideoFragment.this.updateSelectAllState();
                EventBus.getDefault().post(new PositionHolder(SelectVideoFragment.this.mediaSet.getId()));
            } else {
                // The output path is built from the convert directory, the base name of
                // getPath(), and the "_MP3.mp3" suffix.
                String outputFile = StorageUtils.getUniqueFilePath(StorageUtils.getOutputDirectory() + FileUtil.getName(this.item.getPath(), false), "_MP3.mp3");
                // Opens the converter with the source path, the unique output path, the duration
                // and 1000, then drops the transition animation.
                ActivityConvertToMp3.openVideoToMp3((BaseActivity) SelectVideoFragment.this.activity, this.item.getPath(), outputFile, this.item.getDuration(), 1000);
                ((BaseActivity) SelectVideoFragment.this.activity).overridePendingTransition(0, 0);
            }
        }
    }
}
