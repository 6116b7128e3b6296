/*
 * Lists media items from a library query so the user can pick some into the shared SelectedItems
 * selection, or convert one item to MP3 when either set argument is missing. newInstance stores
 * two sets and a keyword as arguments. initViews reads them back, builds the list and calls
 * loadData, whose background step returns a SelectResult that onDataLoaded hands on through
 * filterByKeyword and showItems to the adapter. Items returned by the playlist-set query are kept
 * in selectedItems and shown disabled. Each selection change posts the selection count and this
 * set's id, and sycSelectChange refreshes instances whose set id differs. PlaybackFilter events
 * trigger a reload.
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
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoSortMenu;
import app.media.MediaItemUtil;
import app.media.StorageUtils;
import app.media.TimeFormatter;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.data.PositionHolder;
import app.data.ValueHolder;
import app.ui.HeaderFooterAdapter;
import app.ui.HeaderFooterAdapter.HeaderViewHolder;
import app.event.PlaybackFilter;

import widget.EmptyViewHelper;
import bus.EventBus;
import bus.Subscribe;
import app.library.MediaLibrary;
import theme.Theme;
import theme.ThemeManager;
import image.ImageLoader;
import app.image.ImageRequest;
import util.DateUtil;
import util.DrawableUtil;
import app.util.FileUtil;
import app.util.ListUtils;
import util.ViewUtil;

/**
 * Has two modes, chosen by hasBothSets: with both sets, rows toggle membership in SelectedItems;
 * otherwise a row tap opens MP3 conversion and the select controls stay inactive.
 */
public class SelectMediaToPrivacyFragment extends BaseFragment implements View.OnClickListener {
    private MediaSet mediaSet;
    private MediaSet playlistSet;
    private ImageView selectAllImage;
    private LinearLayout selectLayout;
    private ImageView sortImage;
    private MusicRecyclerView recyclerView;
    private List allItems = new ArrayList<>();
    private View rootView;
    private EmptyViewHelper emptyView;
    private MediaAdapter adapter;
    /**
     * Full result of the last media query, replaced on every load; filterByKeyword reads it as its
     * source.
     */
    private List mediaItems = new ArrayList<>();
    /**
     * Reused buffer for keyword matches; the adapter can hold this same list, so clearing it
     * changes the rows until setData is called again.
     */
    private List filteredItems = new ArrayList<>();
    private String searchKeyword = "";
    /**
     * Items that the playlist-set query returned. It is final because the adapter and row binding
     * read this same instance; onDataLoaded refills it in place.
     */
    private final ArrayList selectedItems = new ArrayList<>();

    /**
     * The keys "set", "playlistset" and "editString" must match the ones initViews reads, and the
     * keyword becomes the first filter applied after loading.
     */
    public static SelectMediaToPrivacyFragment newInstance(MediaSet mediaSet, MediaSet mediaSet2, String keyword) {
        SelectMediaToPrivacyFragment fragment = new SelectMediaToPrivacyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("playlistset", mediaSet2);
        bundle.putString("editString", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The same test gates the select-all and sort listeners, the select layout's visibility and
     * the choice of tap behaviour in MediaViewHolder.onClick.
     */
    private boolean hasBothSets() {
        return mediaSet != null && playlistSet != null;
    }

    /**
     * "Unselected" here means shown items not already in the playlist set. Example: shown
     * candidates {A,B,C} and SelectedItems holds {A,B,C,X}: the intersection has 3 items, which
     * equals 3, so the icon is checked. If SelectedItems holds {A,B}, 2 ≠ 3 and the icon is
     * cleared. With no candidates, the size is 0 and the icon is cleared. The posted count covers
     * the whole shared selection, including picks from other lists.
     */
    private void updateSelectAllState() {
        List selected = new ArrayList<>(SelectedItems.getInstance().getItems());
        List unselected = adapter.getUnselectedItems();
        selected.retainAll(unselected);
        selectAllImage.setSelected(selected.size() == unselected.size() && selected.size() != 0);
        EventBus.getDefault().post(new ValueHolder(SelectedItems.getInstance().getItems().size()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media_to_privacy;
    }

    @Override
    protected Object loadInBackground(Object keyword) {
        SelectResult result = new SelectResult();
        // mediaSet is used only if its id is zero or below and not -14; otherwise a MediaSet(-1)
        // is queried. For example, a set with id 5 is replaced by MediaSet(-1).
        List items = MediaLibrary.queryMediaItems(
                1, mediaSet != null && mediaSet.getId() <= 0 && mediaSet.getId() != -14
                        ? mediaSet : new MediaSet(-1), true);
        result.items = items;
        // With no playlist set, or one with id -14, nothing counts as already added, so every row
        // stays selectable.
        List selected = playlistSet != null && playlistSet.getId() != -14 
                ? MediaLibrary.queryMediaItems(1, playlistSet, false) 
                : new ArrayList<>();
        result.selected = selected;
        return result;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without arguments, both sets stay null and searchKeyword keeps its "" default, which
        // puts the fragment in conversion mode.
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
            playlistSet = getArguments().getParcelable("playlistset");
            searchKeyword = getArguments().getString("editString");
        }
        allItems = SelectedItems.getInstance().getItems();
        rootView = view;
        selectLayout = view.findViewById(R.id.layout_select);
        selectAllImage = view.findViewById(R.id.selected_all_image);
        sortImage = view.findViewById(R.id.sort_image);
        sortImage.setVisibility(View.VISIBLE);
        // The sort icon is always visible but is only clickable with both sets. interpretTag uses
        // that clickability to decide whether it gets a selector background.
        if (hasBothSets()) {
            selectAllImage.setOnClickListener(this);
            sortImage.setOnClickListener(this);
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new MediaAdapter(inflater);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_video_file_tips_main));
        emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        // This must run last because onDataLoaded calls showItems, which needs adapter,
        // selectLayout and emptyView.
        loadData();
    }

    @Override
    protected void onDataLoaded(Object keyword, Object result) {
        SelectResult data = (SelectResult) result;
        mediaItems = data.items;
        selectedItems.clear();
        selectedItems.addAll(data.selected);
        filterByKeyword(searchKeyword);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
            return true;
        } else if ("sortIcon".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, !theme.isLight() ? -1 : -10066330);
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getSelectorColor()));
            }
            return true;
        } else if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isLight() ? -1 : -10066330);
            }
            return true;
        } else {
            return super.interpretTag(theme, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        // Returning early when nothing can be toggled keeps select-all from being switched on for
        // an empty list.
        List unselected = adapter.getUnselectedItems();
        if (unselected.isEmpty()) return;
        
        if (view.getId() == R.id.selected_all_image) {
            if (selectAllImage.isSelected()) {
                selectAllImage.setSelected(false);
                if (adapter != null) {
                    // Unchecking removes only this list's candidates, so picks made in other lists
                    // survive.
                    SelectedItems.getInstance().removeAll(unselected);
                }
            } else {
                selectAllImage.setSelected(true);
                if (adapter != null) {
                    // Removing these items before adding them back keeps an item picked earlier
                    // from being added a second time.
                    SelectedItems.getInstance().removeAll(unselected);
                    SelectedItems.getInstance().addAll(unselected);
                }
            }
            // Recomputes the icon from what SelectedItems actually holds, so the state set just
            // above can be overridden.
            updateSelectAllState();
            adapter.notifyDataSetChanged();
            // Carries this set's id so this fragment's own sycSelectChange ignores it. mediaSet is
            // non-null here because the listener is only registered when both sets exist.
            EventBus.getDefault().post(new PositionHolder(mediaSet.getId()));
        } else if (view.getId() == R.id.sort_image) {
            new VideoSortMenu((BaseActivity) activity).show(view);
        }
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter filter) {
        // Repeats both queries. The keyword is reapplied in onDataLoaded.
        loadData();
    }

    @Subscribe
    public void sycSelectChange(PositionHolder holder) {
        // Events carrying this set's id came from this fragment and are skipped. With a null
        // mediaSet, every event causes a refresh.
        if (mediaSet == null || holder.getPosition() != mediaSet.getId()) {
            updateSelectAllState();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on getTitle(), and items with a null
     * category never match. A null or empty keyword shows every item with no highlight.
     * filteredItems is reused and cleared on every call.
     */
    public void filterByKeyword(String keyword) {
        searchKeyword = keyword;
        filteredItems.clear();
        List source = mediaItems;
        String searchText = "";
        if (!TextUtils.isEmpty(keyword)) {
            for (Object item : mediaItems) {
                MediaItem mediaItem = (MediaItem) item;
                // Example: the keyword "Cat" matches the title "my cat clip" because both sides
                // are lower-cased first.
                if (mediaItem.getTitle() != null && 
                        mediaItem.getTitle().toLowerCase().contains(searchKeyword.toLowerCase())) {
                    filteredItems.add(mediaItem);
                }
            }
            // With an empty keyword, source stays mediaItems itself and searchText stays "", so
            // rows are not highlighted.
            source = filteredItems;
            searchText = searchKeyword;
        }
        showItems(source, searchText);
    }

    public void showItems(List items, String keyword) {
        if (adapter != null) {
            adapter.setData(items, keyword);
            if (selectLayout != null) {
                // The select bar appears only in selection mode with at least one row. emptyView
                // is then toggled on the same count.
                selectLayout.setVisibility(hasBothSets() && !ListUtils.isEmpty(items) ? View.VISIBLE : View.GONE);
            }
            if (ListUtils.size(items) > 0) {
                emptyView.hide();
            } else {
                emptyView.show();
            }
            // The set of candidates changes with the filter, so the select-all icon is recomputed
            // each time.
            updateSelectAllState();
        }
    }

    /**
     * Keeps a reference to whichever list setData received, either mediaItems or filteredItems,
     * without copying it.
     */
    private class MediaAdapter extends HeaderFooterAdapter {
        private String unknownText;
        private List items;
        private String keyword;
        private LayoutInflater inflater;

        public MediaAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            unknownText = getString(R.string.text_unknown);
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindDataViewHolder(HeaderViewHolder holder, int position) {
            MediaViewHolder viewHolder = (MediaViewHolder) holder;
            viewHolder.bind((MediaItem) items.get(position), unknownText);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes whenever filtering moves it.
            return position;
        }

        @Override
        public HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(
                    inflater.inflate(R.layout.layout_select_media_video_to_privacy, parent, false));
        }

        /**
         * Works on a copy, so the adapter's list is untouched. Example: shown {A,B,C} and
         * selectedItems {B} gives {A,C}. With no data set, the result is empty. Matching relies on
         * MediaItem equality.
         */
        public List getUnselectedItems() {
            List unselected = new ArrayList<>();
            if (items != null) {
                unselected.addAll(items);
            }
            unselected.removeAll(selectedItems);
            return unselected;
        }

        public String getKeyword() {
            return keyword;
        }

        /**
         * Redraws every row, because both the list and the highlight keyword may change.
         */
        public void setData(List items, String keyword) {
            this.items = items;
            this.keyword = keyword;
            notifyDataSetChanged();
        }
    }

    private class MediaViewHolder extends HeaderViewHolder implements View.OnClickListener {
        TextView dateText;
        TextView nameText;
        ImageView frameImage;
        TextView timeText;
        TextView sizeText;
        ImageView menuImage;
        private MediaItem item;

        public MediaViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.video_item_name);
            dateText = itemView.findViewById(R.id.tv_video_date);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            timeText = itemView.findViewById(R.id.tv_video_time);
            menuImage = view.findViewById(R.id.video_item_menu);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            view.setOnClickListener(this);
        }

        public void bind(MediaItem mediaItem, String unknownText) {
            item = mediaItem;
            nameText.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? unknownText : MediaItemUtil.getDisplayName(mediaItem));
            sizeText.setVisibility(View.INVISIBLE);
            
            // This branch decides the final name: an empty title shows the unknown text, a
            // non-empty adapter keyword highlights matches in the theme's accent colour, and
            // otherwise the plain display name is shown.
            if (TextUtils.isEmpty(mediaItem.getTitle())) {
                nameText.setText(unknownText);
            } else if (!TextUtils.isEmpty(adapter.getKeyword())) {
                nameText.setText(AppUtils.highlightKeyword(
                        MediaItemUtil.getDisplayName(mediaItem), adapter.getKeyword(),
                        ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            } else {
                nameText.setText(MediaItemUtil.getDisplayName(mediaItem));
            }
            
            // getDuration() is formatted as a duration here. Zero or negative values show as
            // unknown, as do a size of 0 or below and dateTaken of 0 or below.
            timeText.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) 
                    : TimeFormatter.format(mediaItem.getDuration()));
            sizeText.setText(mediaItem.getSize() > 0 ? TimeFormatter.formatSize(mediaItem.getSize()) 
                    : getString(R.string.text_unknown));
            dateText.setText(mediaItem.getDateTaken() <= 0 ? getString(R.string.text_unknown) 
                    : DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd"));
            
            // Without a playlist set, no toggle is shown. Items already in the playlist get a
            // disabled toggle; the others show whether SelectedItems contains them.
            if (playlistSet == null) {
                menuImage.setVisibility(View.GONE);
            } else {
                menuImage.setVisibility(View.VISIBLE);
                if (selectedItems.contains(mediaItem)) {
                    menuImage.setEnabled(false);
                } else {
                    menuImage.setEnabled(true);
                    boolean selected = SelectedItems.getInstance().getItems().contains(mediaItem);
                    menuImage.setSelected(selected);
                }
            }
            
            // Rows are recycled, so the thumbnail and theme are reapplied on every bind.
            ImageLoader.load(frameImage, new ImageRequest(mediaItem)
                    .setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            ThemeManager.getInstance().applyTheme(itemView, SelectMediaToPrivacyFragment.this);
        }

        @Override
        public void onClick(View view) {
            // Conversion mode: the output path joins the output directory with FileUtil.getName of
            // the item path and is made unique with the "_MP3.mp3" suffix. Passing 0, 0 to
            // overridePendingTransition removes the transition animation.
            if (mediaSet == null || playlistSet == null) {
                // Navigate to MP3 conversion
                String outputPath = StorageUtils.getUniqueFilePath(
                        StorageUtils.getOutputDirectory() + FileUtil.getName(item.getPath(), false), "_MP3.mp3");
                ActivityConvertToMp3.openVideoToMp3(
                        (BaseActivity) activity, item.getPath(), outputPath, item.getDuration(), 1000);
                ((BaseActivity) activity).overridePendingTransition(0, 0);
                return;
            }
            
            // Disabled rows are items already in the playlist set, so taps on them do nothing.
            if (!menuImage.isEnabled()) return;
            
            // Toggles the row and its SelectedItems membership together, then syncs the select-all
            // icon and tells other instances through the posted id.
            if (menuImage.isSelected()) {
                menuImage.setSelected(false);
                SelectedItems.getInstance().remove(item);
            } else {
                menuImage.setSelected(true);
                SelectedItems.getInstance().add(item);
            }
            updateSelectAllState();
            EventBus.getDefault().post(new PositionHolder(mediaSet.getId()));
        }
    }

    /**
     * Carries both query results from loadInBackground to onDataLoaded in one object.
     */
    private class SelectResult {
        List items;
        List selected;
    }
}
