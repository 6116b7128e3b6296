/*
 * Lets the user pick media items from a list with checkboxes and a select-all toggle. The list and
 * a highlight keyword arrive from outside through setMediaList. Row clicks and the select-all bar
 * both edit one shared selectedItems list. After each change, updateSelectAllState refreshes the
 * toggle icon and hands that list to the hosting ActivitySelectMedia. The view holder and adapter
 * are inner classes, so they read selectedItems and the adapter directly.
 */
package app.localmusic;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivitySelectMedia;

import app.ui.HeaderFooterAdapter;
import app.media.util.AppUtils;
import app.media.util.MediaDisplayUtil;
import res.ResourceUtil;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import app.media.util.ColorUtil;
import app.util.ListUtils;
import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class SelectMediaFragment extends BaseFragment implements View.OnClickListener {
    private ImageView selectAllImage;
    private EmptyViewHelper emptyView;
    private LinearLayout selectLayout;
    private MusicRecyclerView recyclerView;
    private SelectMediaAdapter selectAdapter;
    /**
     * Shared by the select-all bar and every row holder; it is never cleared when a new list
     * arrives, so earlier picks remain in it.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();


    /**
     * Hides the select-all bar together with the list when there is nothing to show.
     */
    private void updateEmptyState() {
        if (selectAdapter != null) {
            if (selectAdapter.getItemCount() > 0) {
                selectLayout.setVisibility(View.VISIBLE);
                emptyView.hide();
            } else {
                selectLayout.setVisibility(View.GONE);
                emptyView.show();
            }
        }
    }

    public static SelectMediaFragment newInstance() {
        return new SelectMediaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    /**
     * Compares only sizes: with 3 items loaded and 3 entries selected it reports true, and an
     * empty selection always reports false, even when the list is empty too.
     */
    private boolean isAllSelected() {
        List<MediaItem> list = selectAdapter.getItems();
        return !ListUtils.isEmpty(selectedItems) && ListUtils.size(selectedItems) == ListUtils.size(list);
    }

    /**
     * Requires the host activity to be an ActivitySelectMedia; the icon follows the selected flag
     * that was just set.
     */
    private void updateSelectAllState() {
        selectAllImage.setSelected(isAllSelected());
        selectAllImage.setImageResource(selectAllImage.isSelected() ? R.drawable.vector_folder_select : R.drawable.vector_folder_unselect);
        ((ActivitySelectMedia) activity).setSelectedItems(selectedItems);
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {

        selectLayout = parent.findViewById(R.id.layout_select);
        selectLayout.setOnClickListener(this);
        selectAllImage = parent.findViewById(R.id.selected_all_image);
        recyclerView = parent.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        selectAdapter = new SelectMediaAdapter(inflater);
        recyclerView.setAdapter(selectAdapter);

        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) parent.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
    }

    @Override
    public void onClick(View view) {
        if (view == selectLayout) {
            // The bar acts as a toggle. When everything is already selected it clears the
            // selection; otherwise it replaces the selection with every loaded item.
            if (selectAllImage.isSelected()) {
                selectedItems.clear();
            } else {
                selectedItems.clear();
                selectedItems.addAll(selectAdapter.getAllItems());
            }
            updateSelectAllState();
            // A full rebind is needed because each row's selector state is read from selectedItems
            // only in bind.
            selectAdapter.notifyDataSetChanged();
        }
    }


    private class SelectMediaViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener, ThemeListener {
        ImageView selectorView;
        TextView nameText, artistText;
        ImageView menuButton;

        private MediaItem item;

        public SelectMediaViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.music_item_name);
            artistText = itemView.findViewById(R.id.music_item_artist);
            menuButton = itemView.findViewById(R.id.item_menu);
            selectorView = itemView.findViewById(R.id.music_item_selector);
            itemView.setOnClickListener(this);
        }

        /**
         * The final name text is the unknown placeholder when the title is empty. Otherwise it is
         * the display name with the adapter's keyword highlighted in the current theme's highlight
         * color.
         */
        public void bind(MediaItem item, String unknown) {
            this.item = item;
            nameText.setText(TextUtils.isEmpty(item.getTitle()) ? unknown : MediaDisplayUtil.getDisplayName(item));
            if (TextUtils.isEmpty(item.getTitle())) {
                nameText.setText(unknown);
            } else {
                nameText.setText(AppUtils.highlightKeyword(MediaDisplayUtil.getDisplayName(item), selectAdapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getHighlightColor()));
            }
            artistText.setText(item.getArtist());
            // The checkbox state is derived from membership in selectedItems, so recycled rows
            // show the right state.
            selectorView.setSelected(selectedItems.contains(item));
            // Passing this registers the holder as the ThemeListener, so interpretTag handles its
            // custom tags.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public void onClick(View v) {
            // The selector view's own selected flag is used as the current state, and
            // selectedItems is kept in step with it.
            if (selectorView.isSelected()) {
                selectorView.setSelected(false);
                selectedItems.remove(item);
            } else {
                selectorView.setSelected(true);
                selectedItems.add(item);
            }
            updateSelectAllState();
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            // For views tagged videoCheckBox, builds a two-state image. The selected state is a
            // check mark over a background tinted with the theme highlight, and the unselected
            // state uses an empty box whose variant depends on dark or light theme. Returning true
            // marks the tag as handled; any other tag returns false.
            if ("videoCheckBox".equals(tag)) {
                Drawable uncheckDrawable = ResourceUtil.getDrawable(view.getContext(), theme.isDarkTheme() ? R.drawable.vector_checked_none : R.drawable.vector_checked_none_gray);
                Drawable bg = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
                if (bg != null) {
                    bg = DrawableCompat.wrap(bg);
                    DrawableCompat.setTintList(bg, ColorStateList.valueOf(theme.getHighlightColor()));
                }
                Drawable checked = ResourceUtil.getDrawable(view.getContext(), R.drawable.vector_checked);
                LayerDrawable checkedDrawable = new LayerDrawable(new Drawable[]{bg, checked});
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(ColorUtil.STATE_SELECTED, checkedDrawable);
                drawable.addState(ColorUtil.STATE_UNSELECTED, uncheckDrawable);
                ((ImageView) view).setImageDrawable(drawable);
                return true;
            }
            return false;
        }
    }

    private class SelectMediaAdapter extends HeaderFooterAdapter {

        private List<MediaItem> items = new ArrayList<>();
        private LayoutInflater inflater;
        private String keyword;
        private String unknownText;

        public SelectMediaAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            unknownText = getString(R.string.text_unknown);
        }

        /**
         * Both getters return the same list object that was passed to setItems.
         */
        public List<MediaItem> getItems() {
            return items;
        }

        public List<MediaItem> getAllItems() {
            return items;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setItems(List<MediaItem> items, String keyword) {
            // Stores the caller's list reference itself, so the adapter reads whatever that list
            // holds.
            this.items = items;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindDataViewHolder(HeaderViewHolder holder, int position) {
            SelectMediaViewHolder h = (SelectMediaViewHolder) holder;
            h.bind(items.get(position), unknownText);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they do not stay tied to an item when the list changes.
            return position;
        }

        @Override
        public HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new SelectMediaViewHolder(inflater.inflate(R.layout.layout_select_media_music_list, parent, false));
        }
    }

    /**
     * Calls made before initViews has created the adapter are ignored. Otherwise the rows, the
     * empty state and the select-all icon are refreshed in that order, and the current selection
     * is pushed to the activity.
     */
    public void setMediaList(List<MediaItem> mediaItemList, String keyword) {
        if (selectAdapter != null) {
            selectAdapter.setItems(mediaItemList, keyword);
            updateEmptyState();
            updateSelectAllState();
        }
    }

}
