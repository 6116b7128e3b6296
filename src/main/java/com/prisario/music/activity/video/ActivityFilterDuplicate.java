/*
 * Shows groups of duplicate media items, lets the user select items across groups, and deletes the
 * selected ones. The groups come from one of two places: a background re-query through
 * MediaLibrary and MediaManager.findDuplicates, or a cached CleanManager result that onDataLoaded
 * shows. In the re-query path the background step returns null, so onDataLoaded leaves the display
 * to showDuplicateGroups, one of the overridden methods of the interfaces this class implements
 * and registers with MediaManager. The SelectionManager singleton holds the selection, and its
 * callbacks switch selectMode and refresh the toolbar and bottom bar. onCustomEvent handles bulk
 * selection (Integer events) and pruning after deletion (FilterDuplicateEvent).
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DuplicateGroupBinder;
import adapter.MultiTypeAdapter;
import i8.CleanResult;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.clean.CleanManager;
import app.config.DebugFlags;
import app.media.MediaItemUtil;
import core.MediaManager;
import app.media.TimeFormatter;
import app.data.FilterDuplicateEvent;
import app.dialog2.VideoDialogs;
import app.dialog2.VideoDuplicatePopup;
import duplicate.DuplicateGroup;
import app.library.MediaLibrary;
import media.video.hdplayer.videoplayer.R;
import app.media.util.MediaSetUtil;
import video.overlay.SelectionManager;
import app.ad.DelayedRunner;
import theme.Theme;
import theme.ThemeManager;
import app.util.ClickGuard;
import util.DensityUtil;
import app.util.ListUtils;
import util.ToastUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityFilterDuplicate extends BaseActivity implements android.view.View.OnClickListener, SelectionManager.OnSelectionChangeListener, MediaManager.OnMediaChangeListener {
    private CustomToolbarLayout toolbarLayout;

    private LinearLayout emptyView;
    private ImageView emptyImage;
    private LinearLayout loadingParent;
    private ImageView loadingImage;
    private RecyclerView recyclerView;


    private boolean selectMode;
    private boolean loadDataOnStart;  // true 时在后台重新查询媒体, 否则读取清理结果

    private MultiTypeAdapter adapter;


    private TextView videoCountText;
    private TextView videoSizeText;
    /**
     * Flattened items of every group, rebuilt whenever groups are shown or pruned; drives the
     * video count, total size and empty view.
     */
    private List allMedias = new ArrayList();
    /**
     * Raw list of DuplicateGroup; showDuplicateGroups replaces it with the caller's list
     * reference, so pruning in onCustomEvent mutates that same list.
     */
    private List duplicateGroups = new ArrayList();


    private ConstraintLayout bottomLayout;
    private TextView fileCountText;
    private TextView fileSizeText;
    /**
     * Set false only in loadData and true only in showDuplicateGroups; the multi-select button
     * refuses to open its popup while false.
     */
    private boolean loaded = false; // 是否加载完

    /**
     * Always asks for a fresh background query.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        intent.putExtra("loadData", true);
        context.startActivity(intent);
    }


    /**
     * Passing false makes the screen read CleanManager's cached result instead of re-querying.
     */
    public static void start(Context context, boolean loadDataOnStart) {
        Intent intent = new Intent(context, ActivityFilterDuplicate.class);
        intent.putExtra("loadData", loadDataOnStart);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_duplicate;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Defaults to re-querying when the extra is absent.
        loadDataOnStart = getIntent().getBooleanExtra("loadData", true);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The navigation icon routes through onBackPressed, so in select mode it leaves selection
        // instead of closing the screen.
        toolbarLayout.setup(this, getString(R.string.video_settings_filter_duplicate), R.drawable.vector_menu_back, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomLayout = findViewById(R.id.bottom_layout);
        fileCountText = findViewById(R.id.file_count);
        fileSizeText = findViewById(R.id.file_size);
        findViewById(R.id.delete).setOnClickListener(this);

        emptyView = findViewById(R.id.layout_empty_view);
        emptyImage = findViewById(R.id.image_empty);
        emptyImage.setImageResource(R.drawable.vector_no_video);
        loadingImage = findViewById(R.id.image_loading);
        loadingParent = findViewById(R.id.loading_parent);

        recyclerView = findViewById(R.id.recyclerview);
        initRecyclerView();

        videoCountText = findViewById(R.id.tv_video_count);
        videoSizeText = findViewById(R.id.tv_videos_size);
        // Registered before loadData starts the background work, so MediaManager callbacks raised
        // during that work reach this listener.
        MediaManager.getInstance().addListener(this);
        loadData();
        // From here on, selection changes arrive as onMediaSelected and onMediaDeselected.
        SelectionManager.getInstance().setListener(this);
    }

    /**
     * In select mode the title shows the selected count and the navigation icon becomes a close
     * icon; the bottom bar appears only in select mode, but its count and size texts are updated
     * from SelectionManager every time.
     */
    private void refreshTitleAndCounts() {
        if (selectMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, ListUtils.size(SelectionManager.getInstance().getSelectedItems())));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.video_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.video_settings_filter_duplicate));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_menu_back);
        }
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        fileCountText.setText(getResources().getString(R.string.video_dulpicete_file_count, ListUtils.size(SelectionManager.getInstance().getSelectedItems())));
        fileSizeText.setText(getResources().getString(R.string.video_dulpicete_file_size, TimeFormatter.formatSize(SelectionManager.getInstance().getSelectedSize())));

    }

    /**
     * Clears only the per-group selections the binder draws; callers clear SelectionManager
     * separately.
     */
    private void resetSelections() {
        DuplicateGroup group;
        for (int i = 0; i < duplicateGroups.size(); i++) {
            group = (DuplicateGroup) duplicateGroups.get(i);
            if (!ListUtils.isEmpty(group.getSelected())) {
                group.clearSelected();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no items; they are supplied later through setItems.
        adapter = new MultiTypeAdapter(this, null);
        DuplicateGroupBinder binder = new DuplicateGroupBinder();
        binder.setOnChangedListener(new DuplicateGroupBinder.OnChangedListener() {
            @Override
            public void onChanged(DuplicateGroup selectedGroup) {
                // Copies the binder's selection into the matching group of duplicateGroups, found
                // by indexOf, which uses DuplicateGroup equality.
                int index = duplicateGroups.indexOf(selectedGroup);
                ((DuplicateGroup) duplicateGroups.get(index)).setSelected(selectedGroup.getSelected());
            }
        });
        adapter.addDelegate(binder);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewUtil.setBackground(view, theme.isLight() ? new ColorDrawable(0xFFF2F2F2) : theme.getBackgroundDrawable());
            return true;
        } else if ("filter_background".equals(tag)) {
            // An alpha of 0x0D (13 of 255, about 5%) gives a faint black tint on light themes and
            // a faint white one on dark themes.
            view.setBackgroundColor(theme.isLight() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("themeDrawable".equals(tag)) {
            // RoundRectShape takes an x and y radius per corner, hence eight copies of the 20 dp
            // radius; the null inset makes the shape solid.
            float radius = DensityUtil.dp2px(this, 20);
            float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius,};
            RoundRectShape shape = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setColor(theme.getThemeColor());
            view.setBackground(drawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_duplicate_file_activity, menu);
        // The select item uses a custom action view, so the click is handled on its inner
        // multi_select view, not through onOptionsItemSelected.
        View selectView = menu.findItem(R.id.menu_select).getActionView();
        View multiSelect = selectView.findViewById(R.id.multi_select);
        multiSelect.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Blocks the popup until loading has finished and again when no groups exist.
                if (!loaded) {
                    ToastUtil.show(ActivityFilterDuplicate.this, R.string.duplicate_files_loading);
                    return;
                }
                if (ListUtils.isEmpty(duplicateGroups)) {
                    ToastUtil.show(ActivityFilterDuplicate.this, R.string.no_video_file_tips_main);
                    return;
                }
                VideoDuplicatePopup popup = new VideoDuplicatePopup(ActivityFilterDuplicate.this);
                popup.show(v);
            }
        });
        ThemeManager.getInstance().applyTheme(multiSelect);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.delete) {
            if (ClickGuard.isAllowed()) {
                // Passes the live selection list from SelectionManager to the delete dialog.
                VideoDialogs.showDeleteDuplicateVideos(this, SelectionManager.getInstance().getSelectedItems());
            }
        }
    }

    @Override
    protected void loadData() {
        // Resets the loaded flag and shows the spinner before the base class starts background
        // work.
        loaded = false;
        loadingParent.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        super.loadData();
    }


    @SuppressWarnings("unchecked")
    @Override
    protected Object loadDataInBackgroundThread(Object parameter) {
        // Every load starts with an empty selection.
        SelectionManager.getInstance().clear();
        if (loadDataOnStart) {
            // 在子线程中 手动查询数据
            List list = MediaLibrary.queryMediaItems(1, MediaSetUtil.createAllMusicSet(this, 1), false);
            // Duplicates are computed by MediaManager; returning null means onDataLoaded shows
            // nothing in this path and the spinner stays until showDuplicateGroups runs.
            MediaManager.getInstance().findDuplicates(list);
            return null;
        } else {
            // 获取全局数据
            CleanResult cleanResult = CleanManager.getInstance().getResult(1);
            // A missing result or empty groups both yield null, which onDataLoaded turns into an
            // empty list.
            if (cleanResult != null && !ListUtils.isEmpty(cleanResult.getGroups())) {
                return cleanResult.getGroups();
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves select mode. selectMode flips at once, so another press
        // within the 220 ms delay closes the screen.
        if (selectMode) {
            selectMode = false;
            DelayedRunner.runDelayed("changeState", new Runnable() {
                @Override
                public void run() {
                    refreshTitleAndCounts();
                    SelectionManager.getInstance().clear();
                    resetSelections();
                }
            }, 220);


        } else {
            // The shared selection is released only when the screen is actually left.
            SelectionManager.getInstance().release();
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object parameter, Object result) {
        // A null result while reading the clean result (no cached groups, or an empty list)
        // shows an empty list.
        if (result != null) {
            // When re-querying, a null result does nothing here.
            showDuplicateGroups((List) result);
        } else if (!loadDataOnStart) {
            showDuplicateGroups(new ArrayList());
        }
    }


    @Override
    public void onMediaSelected(MediaItem item) {
        // Any single selection enters select mode.
        selectMode = true;
        refreshTitleAndCounts();
    }

    @Override
    public void onMediaDeselected(MediaItem item) {
        // Select mode ends only when the last item is deselected.
        if (ListUtils.isEmpty(SelectionManager.getInstance().getSelectedItems())) {
            selectMode = false;
        }
        refreshTitleAndCounts();
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    public void onCustomEvent(Object event) {
        // Integer events carry a string resource id used as a selection mode. Both branches
        // replace the whole selection with a range of each group's items ending at size - 1,
        // starting at index 1 for video_duplicate_filter_1 and at 0 otherwise. For a group of 3
        // items the arguments are (1, 2) or (0, 2), as ListUtils.copyRange interprets them.
        if (event instanceof Integer) {
            int selectType = (Integer) event;
            List list;
            // The old selection is discarded first, so the counts reflect only the new picks;
            // select mode turns on even when there are no groups.
            SelectionManager.getInstance().clear();
            selectMode = true;
            if (selectType == R.string.video_duplicate_filter_1) {
                for (DuplicateGroup group : (List<DuplicateGroup>) duplicateGroups) {
                    list = group.getItems();
                    List selectedList = new ArrayList();
                    ListUtils.copyRange(list, selectedList, 1, list.size() - 1);
                    group.setSelected(selectedList);
                    SelectionManager.getInstance().addAll(selectedList);
                }
            } else {
                for (DuplicateGroup group : (List<DuplicateGroup>) duplicateGroups) {
                    list = group.getItems();
                    List selectedList = new ArrayList();
                    ListUtils.copyRange(list, selectedList, 0, list.size() - 1);
                    group.setSelected(selectedList);
                    SelectionManager.getInstance().addAll(selectedList);
                }
            }
            // Redraws every group with its new selection.
            adapter.notifyDataSetChanged();
        } else if (event instanceof FilterDuplicateEvent) {
            // Removes each group's selected items from its item list, and drops any group left
            // with fewer than two items. For example, items [a,b,c] with b and c selected leave
            // [a], so the group goes; i-- keeps the loop on the group that shifted into slot i.
            // Groups with no selection are untouched.
            for (int i = 0; i < duplicateGroups.size(); i++) {
                DuplicateGroup duplicateGroup = (DuplicateGroup) duplicateGroups.get(i);
                List beans = duplicateGroup.getItems();
                List list = duplicateGroup.getSelected();
                if (!ListUtils.isEmpty(list)) {
                    beans.removeAll(list);
                    if (ListUtils.size(beans) < 2) {
                        duplicateGroups.remove(duplicateGroup);
                        i--;
                    }
                }
            }
            // Then rebuilds the flat list, count and size texts the same way showDuplicateGroups
            // does.
            SelectionManager.getInstance().clear();
            this.allMedias.clear();
            selectMode = false;
            int groupCount = duplicateGroups.size();
            for (int i = 0; i < groupCount; i++) {
                this.allMedias.addAll(((DuplicateGroup) duplicateGroups.get(i)).getItems());
            }
            int size = ListUtils.size(this.allMedias);
            // Exactly one item uses the singular string; zero falls through to the plural form.
            if (size == 1) {
                this.videoCountText.setText(R.string.video_list_video_count);
            } else {
                this.videoCountText.setText(getString(R.string.video_list_videos_count, "" + size));
            }
            this.videoSizeText.setText(TimeFormatter.formatSize(MediaItemUtil.getTotalSize(allMedias)));
            adapter.setItems(duplicateGroups);
            // The empty view appears once pruning removes every group.
            emptyView.setVisibility(allMedias.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // Other event types return before refreshTitleAndCounts.
            return;
        }
        refreshTitleAndCounts();
    }

    @Override
    public void showDuplicateGroups(List duplicateGroups) {
        this.allMedias.clear();
        this.selectMode = false;
        loadingParent.setVisibility(View.GONE);
        this.duplicateGroups = duplicateGroups;
        int groupCount = this.duplicateGroups.size();
        for (int i = 0; i < groupCount; i++) {
            this.allMedias.addAll(((DuplicateGroup) this.duplicateGroups.get(i)).getItems());
        }
        int size = ListUtils.size(this.allMedias);
        if (size == 1) {
            this.videoCountText.setText(R.string.video_list_video_count);
        } else {
            this.videoCountText.setText(getString(R.string.video_list_videos_count, "" + size));
        }
        this.videoSizeText.setText(TimeFormatter.formatSize(MediaItemUtil.getTotalSize(allMedias)));
        this.adapter.setItems(this.duplicateGroups);
        // Set only after the adapter has its items, which enables the multi-select popup.
        loaded = true;
        this.emptyView.setVisibility(this.allMedias.isEmpty() ? View.VISIBLE : View.GONE);
        refreshTitleAndCounts();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing MediaManager, so no callback reaches this destroyed screen
        // afterward.
        MediaManager.getInstance().removeListener(this);
        MediaManager.getInstance().release();
        super.onDestroy();
    }
}
