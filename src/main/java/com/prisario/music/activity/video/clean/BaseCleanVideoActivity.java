/*
 * Lists the media items of one clean category, chosen by the integer "type" extra, and lets the
 * user select some of them for deletion. The background load asks CleanManager for a CleanResult
 * of that type. onDataLoaded copies its items into CleanListAdapter, which draws a summary header
 * row followed by one row per item. Row taps and the menu's select-all toggle edit the adapter's
 * selected list, and refreshSelectionState then syncs the toolbar, the bottom delete bar and the
 * menu. A ListWrapper event removes its items from the list and clears the selection, and the
 * screen closes once nothing is left.
 */
package com.prisario.music.activity.video.clean;

import image.ImageLoader;
import app.image.ImageRequest;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import widget.EmptyViewHelper;

import i8.CleanResult;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoDialogs;

import app.media.MediaItemUtil;
import app.media.TimeFormatter;

import app.config.DebugFlags;

import app.data.ListWrapper;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import theme.ThemeListener;
import theme.ThemeManager;
import theme.Theme;

import app.util.ClickGuard;
import app.util.ListUtils;
import util.DensityUtil;
import util.DateUtil;

public class BaseCleanVideoActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private CleanResult cleanResult;
    private CleanListAdapter listAdapter;
    /**
     * Clean category from the launching intent, 0 when the extra is absent. It picks the title,
     * the data loaded and whether rows show a percentage.
     */
    private int type;
    /**
     * True only while a non-empty selection covers every source item. It is set in
     * refreshSelectionState and read by the menu's select view and by the select-all toggle.
     */
    private boolean allSelected;
    private ConstraintLayout bottomLayout;
    private TextView fileCountView;
    private TextView fileSizeView;
    private EmptyViewHelper emptyViewHelper;

    /**
     * The adapter is created here, so this must run before loadData delivers items.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CleanListAdapter(getLayoutInflater());
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Launch entry point; type travels as the "type" extra that interceptBeforeSetContentView
     * reads back.
     */
    public static void start(BaseActivity activity, int type) {
        Intent i = new Intent(activity, BaseCleanVideoActivity.class);
        i.putExtra("type", type);
        activity.startActivity(i);
    }

    /**
     * Recomputes every selection-driven part of the screen from the adapter's selected list. With
     * nothing selected the toolbar shows a back icon and the category title, and the bottom bar is
     * hidden. Otherwise it shows a close icon, an "N selected" title and the bar with the count
     * and summed size. For example, selecting 3 of 3 rows makes allSelected true, while 2 of 3
     * leaves it false.
     */
    private void refreshSelectionState() {
        int size = ListUtils.size(listAdapter.getSelectedList());
        Toolbar toolbar = toolbarLayout.getToolbar();
        if (size == 0) {
            toolbar.setNavigationIcon(R.drawable.vector_menu_back);
            toolbarLayout.setTitle(getResources().getString(CleanManager.getInstance().getTitleResId(type)));
        } else {
            toolbar.setNavigationIcon(R.drawable.video_close);
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, size));
        }
        allSelected = size > 0 && size == ListUtils.size(listAdapter.getSourceList());
        bottomLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        fileCountView.setText(getResources().getString(R.string.video_dulpicete_file_count, size));
        fileSizeView.setText(getResources().getString(R.string.video_dulpicete_file_size, TimeFormatter.formatSize(listAdapter.getTotalSize())));
        // Rebuilds the menu so onCreateOptionsMenu re-reads allSelected for the select-all view.
        invalidateOptionsMenu();
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // type is already set by this point, so the title matches the category.
        toolbarLayout.setup(this, CleanManager.getInstance().getTitleResId(type));
        recyclerView = findViewById(R.id.recyclerview);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.vector_main_search_empty);
        emptyViewHelper.setEmptyText(getString(R.string.no_video_file_tips_main));
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountView = findViewById(R.id.file_count);
        fileSizeView = findViewById(R.id.file_size);
        // Only the delete button is wired here; the select-all view is wired when the menu is
        // created.
        findViewById(R.id.delete).setOnClickListener(this);
        // The adapter must exist before loadData, since onDataLoaded hands the items to it.
        initRecyclerView();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_clean_layout;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Read before the content view is built, so bindView and the background load see the right
        // type.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }


    /**
     * Runs off the main thread; the CleanResult it returns arrives in onDataLoaded as data.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return CleanManager.getInstance().loadResult(type);
    }


    @Override
    protected void onDataLoaded(Object param, Object data) {
        // A null result, or one with no items, shows the empty view and closes the screen at once.
        // Otherwise the items are copied into a new list, so later removals in onCustomEvent
        // change only the adapter's list and not the CleanResult's.
        cleanResult = (CleanResult) data;
        if (cleanResult == null || ListUtils.isEmpty(cleanResult.getItems())) {
            emptyViewHelper.show();
            finish();
        } else {
            List<Object> list = new ArrayList<>();
            list.addAll(cleanResult.getItems());
            listAdapter.setItems(list);
            emptyViewHelper.hide();
        }
    }


    @Override
    public void onBackPressed() {
        // A visible bottom bar means something is selected, so back clears the selection instead
        // of leaving.
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            listAdapter.getSelectedList().clear();
            listAdapter.notifyDataSetChanged();
            refreshSelectionState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all toggle: the selection is cleared first and refilled with every source item
        // only when not everything was selected. A second tap therefore empties it again.
        if (v.getId() == R.id.multi_select) {
            listAdapter.getSelectedList().clear();
            if (!allSelected) {
                // The raw cast lets the Object source list be added to the MediaItem selection;
                // onBindViewHolder casts the same entries to MediaItem.
                listAdapter.getSelectedList().addAll((List) listAdapter.getSourceList());
            }
            refreshSelectionState();
            listAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.delete) {
            if (ClickGuard.isAllowed()) {
                // The dialog receives the adapter's own selected list, not a copy.
                VideoDialogs.showDeleteDuplicateVideos(this, listAdapter.getSelectedList());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu brings the menu back here on each selection
        // change, so repeated calls do not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_activity_base_clean_select, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_mult_select);
        View selectView = menuItem.getActionView().findViewById(R.id.multi_select);
        selectView.setOnClickListener(this);
        // Mirrors allSelected so the select-all view shows its checked state.
        selectView.setSelected(allSelected);
        ThemeManager.getInstance().applyTheme(menuItem.getActionView(), this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Theme hook: each recognised tag is styled here and reported with true, and unknown tags
     * return false.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("filter_background".equals(tag)) {
            // Translucent black on dark themes, translucent white otherwise.
            view.setBackgroundColor(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("themeDrawable".equals(tag)) {
            float radius = DensityUtil.dp2px(this, 20f);
            // RoundRectShape takes eight values, an x and a y radius for each corner, so all four
            // corners get the same 20dp rounding.
            float[] outRadio = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outRadio, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(theme.getColor());
            view.setBackground(shapeDrawable);
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
            return true;
        }
        return false;
    }

    @Override
    public void onCustomEvent(Object object) {
        // Items carried by a ListWrapper event are removed from the shown list in place, since
        // getSourceList returns the adapter's own list. The selection is then cleared, and the
        // header and rows are redrawn. The screen closes when the list ends up empty.
        if (object instanceof ListWrapper) {
            List list = ((ListWrapper) object).getItems();
            List<Object> sourceList = listAdapter.getSourceList();
            sourceList.removeAll(list);
            listAdapter.getSelectedList().clear();
            listAdapter.setItems(sourceList);
            refreshSelectionState();
            if (ListUtils.isEmpty(listAdapter.getSourceList())) {
                finish();
            }
        }
    }

    /**
     * Position 0 is a header summarising the whole list; each later position maps to the item at
     * position minus one.
     */
    public class CleanListAdapter extends RecyclerView.Adapter {
        private List<Object> items = new ArrayList<>();
        /**
         * Shared with the activity, which edits it directly and then calls refreshSelectionState.
         */
        private List<MediaItem> selectedItems = new ArrayList<>();
        private LayoutInflater inflater;

        /**
         * @return 原始数据
         */
        private List<Object> getSourceList() {
            return items;
        }

        /**
         * Sums only the selected items, not the whole list; for example, selected sizes of 100 and
         * 250 give 350.
         */
        public long getTotalSize() {
            long totalSize = 0;
            for (MediaItem mediaItem : selectedItems) {
                totalSize = totalSize + mediaItem.getSize();
            }
            return totalSize;
        }

        /**
         * @return 选中的列表
         */
        public List<MediaItem> getSelectedList() {
            return selectedItems;
        }

        public void setItems(List<Object> items) {
            // Keeps the reference it is given, so later edits to that list show up in the adapter.
            this.items = items;
            notifyDataSetChanged();
        }

        public CleanListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. An empty list gives 0, so no lone header is shown; 3
            // items give 4 rows.
            return ListUtils.isEmpty(items) ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 2 is the header and 1 is a media row; onCreateViewHolder switches on the
            // same two values.
            if (position == 0) {
                return 2;
            } else {
                return 1;
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                final CleanTopViewHolder cleanTopViewHolder = (CleanTopViewHolder) holder;
                cleanTopViewHolder.bindList(getSourceList());
            } else {
                // Shifted by one for the header, so position 1 shows items.get(0).
                MediaItem mediaItem = (MediaItem) items.get(position - 1);
                final CleanMediaViewHolder mediaViewHolder = (CleanMediaViewHolder) holder;
                mediaViewHolder.bindMediaItem(mediaItem);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new CleanTopViewHolder(inflater.inflate(R.layout.layout_video_list_item_top, parent, false));
            }
            return new CleanMediaViewHolder(inflater.inflate(R.layout.layout_video_list_item_list, parent, false));
        }
    }

    /**
     * Row for one media item. Its selector reflects membership in the adapter's selected list, and
     * a tap on the row toggles it.
     */
    private class CleanMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem mediaItem;
        ImageView moreImage;
        ImageView selectorImage;
        TextView recentFlag;
        TextView nameView;
        TextView timeView;
        ImageView frameImage;
        TextView dateView;
        TextView sizeView;
        LinearLayout percentLayout;
        TextView percentView;
        ProgressBar progressBar;

        public void bindMediaItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            moreImage.setVisibility(View.GONE);
            recentFlag.setVisibility(View.GONE);
            selectorImage.setVisibility(View.VISIBLE);
            // Set on every bind because holders are reused across items.
            selectorImage.setSelected(listAdapter.getSelectedList().contains(mediaItem));
            nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? getString(R.string.text_unknown) : MediaItemUtil.getDisplayName(mediaItem));
            // The getDuration() value is formatted as a duration here. Zero or below shows
            // "unknown".
            timeView.setText(mediaItem.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.format(mediaItem.getDuration()));
            sizeView.setText(mediaItem.getSize() > 0 ? TimeFormatter.formatSize(mediaItem.getSize()) : getString(R.string.text_unknown));
            dateView.setText(mediaItem.getDateTaken() <= 0 ? getString(R.string.text_unknown) : DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd"));
            // list type 2 shows the played percentage
            if (type == 2) {
                // percent is getFileType() times 100 divided by the duration in integer math, and
                // 0 when the duration is not positive; for example, 30 and 120 give 25.
                int fileType = mediaItem.getFileType();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = mediaItem.getDuration() > 0 ? fileType * 100 / mediaItem.getDuration() : 0;
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.GONE);
            }

            // The placeholder icon shows until the frame image is loaded.
            ImageLoader.load(frameImage, new ImageRequest(mediaItem).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));

        }

        public CleanMediaViewHolder(View itemView) {
            super(itemView);
            moreImage = itemView.findViewById(R.id.image_more);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            // Clips the percentage area's children to the view's outline.
            percentLayout.setClipToOutline(true);
            ThemeManager.getInstance().applyTheme(itemView, BaseCleanVideoActivity.this);
        }

        @Override
        public void onClick(View v) {
            // The selector's current state decides the toggle, and the image is updated directly
            // rather than by rebinding the row.
            if (selectorImage.isSelected()) {
                selectorImage.setSelected(false);
                listAdapter.getSelectedList().remove(mediaItem);
            } else {
                selectorImage.setSelected(true);
                listAdapter.getSelectedList().add(mediaItem);
            }
            refreshSelectionState();
        }
    }

    /**
     * Header row showing the count and total size of all source items, with its selector hidden.
     */
    private class CleanTopViewHolder extends RecyclerView.ViewHolder implements ThemeListener {
        TextView countView;
        TextView sizeView;
        ImageView selectorImage;

        void bindList(List<Object> list) {
            // Exactly one item uses a separate fixed string; any other count, including 0, is
            // passed into the formatted string.
            if (list.size() == 1) {
                countView.setText(R.string.video_list_video_count);
            } else {
                countView.setText(getString(R.string.video_list_videos_count, "" + list.size()));
            }
            // Covers the whole list, unlike the adapter's getTotalSize, which sums only the
            // selection.
            sizeView.setText(TimeFormatter.formatSize(MediaItemUtil.getTotalSize(list)));
            selectorImage.setVisibility(View.GONE);
            // Themed on each bind, with this holder interpreting its own tags.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public boolean interpretTag(Theme theme, Object tag, View view) {
            if (tag.equals("videoCheckBox")) {
                AppUtils.applyVideoCheckBoxWithTitle(theme, tag, view);
                return true;
            } else if ("listTopHolderText".equals(tag)) {
                // Only TextViews are recoloured, but the tag is reported as handled either way.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(theme.isDark() ? 0x99000000 : 0x73FFFFFF);
                }
                return true;
            }
            return false;
        }

        public CleanTopViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.tv_video_count);
            sizeView = itemView.findViewById(R.id.tv_videos_size);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
        }
    }
}
