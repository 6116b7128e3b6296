/*
 * Lets the user tick folders to scan and hands the ticked paths back to the caller as an activity
 * result. The starting paths arrive in the "selectPaths" extra and are held in an ordered set that
 * row checkboxes edit; the scan button returns that set. A LyricFileBrowser limited to directories
 * supplies the rows for each level, and entering or leaving a folder saves and restores the list's
 * scroll position per depth. Each row's song count is summed from media sets loaded off the main
 * thread and reloaded on PlaybackFilter events, while storage changes reload the root list.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.SelectBox;
import com.lb.library.storage.StorageHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.video.hdplayer.videoplayer.R;

import app.lyric.DirectoryFilter;
import app.lyric.IntPair;
import app.lyric.LyricFileBrowser;
import app.event.PlaybackFilter;
import app.media.util.MediaSetUtil;

import image.ImageLoader;
import app.storage.StorageListener;
import bus.Subscribe;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import theme.Theme;
import theme.ThemeManager;
import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.StatusBarUtil;
import util.ViewUtil;

public class ScanSettingActivity extends BaseActivity implements StorageListener {

    private LyricFileBrowser browser;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ScanItemAdapter adapter;
    /**
     * Written only on the UI thread, by onMusicListChanged, and read by sumSizeUnderPath while
     * rows bind.
     */
    private final List mediaSets = new ArrayList();
    /**
     * Insertion-ordered and duplicate-free, so the returned list keeps the caller's paths first,
     * then folders ticked here, each once.
     */
    private final Set selectedPaths = new LinkedHashSet<>();
    /**
     * Maps a list depth to the IntPair (first visible position, pixel offset of the top child)
     * captured when the user left that list.
     */
    private SparseArray scrollStates = new SparseArray();

    /**
     * Syncs the toolbar and rows with the browser's current folder; run once the browser exists
     * and after every successful enter or navigate-up.
     */
    private void refreshView() {
        LyricFile curFolder = browser.getCurrentFile();
        // Depth 0 shows the generic title with no subtitle. Any other depth shows the folder's
        // name with its path as subtitle.
        if (curFolder.getDepth() == 0) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(curFolder.getName());
            toolbar.setSubtitle(curFolder.getPath());
        }
        List files = browser.getItems();
        adapter.setItems(files);
    }

    /**
     * The caller gets the chosen folders back in onActivityResult under the same "selectPaths"
     * key, with RESULT_OK only when the scan button is used.
     */
    public static void start(Activity activity, ArrayList selectPaths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", selectPaths);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Storage callback: rebuilds the browser's root list, then redraws from whatever folder the
     * browser reports as current.
     */
    @Override
    public void refreshInfo() {
        browser.loadRoots(this);
        refreshView();
    }

    /**
     * The "scanButton" view gets a stroke selector built from 4 dp and 1.5 dp converted to pixels
     * plus the accent and border colours, and the theme's button text colour; returning true marks
     * the tag handled, and any other tag goes to the base handler.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("scanButton".equals(tag)) {
            ViewUtil.setBackground(view,
                    DrawableUtil.createStrokeSelector(DensityUtil.dp2px(view.getContext(), 4.0f), DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor(), theme.getBorderColor()));
            ((TextView) view).setTextColor(theme.getButtonTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * The event argument is never read, which lets bindView call this with null for the first
     * load. The library query runs on the background executor and only the swap into the field
     * happens on the UI thread; a null result keeps the previous list, and notifyDataSetChanged
     * rebinds rows so their counts update.
     */
    @Subscribe
    public void onMusicListChanged(PlaybackFilter p) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field, hence the qualified
                // ScanSettingActivity.this.mediaSets below.
                final List mediaSets = MediaLibrary.getMediaSets(0, -6, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaSets != null) {
                            ScanSettingActivity.this.mediaSets.clear();
                            ScanSettingActivity.this.mediaSets.addAll(mediaSets);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * toolbar is assigned only in bindView, so the subtitle colour is skipped if a theme change
     * arrives before then.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSubtitleTextColor());
        }
    }

    /**
     * Order matters: the browser and adapter must exist before refreshView, which reads one and
     * fills the other. The storage listener registered last is removed in onDestroy.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        browser = new LyricFileBrowser(getApplicationContext(), new DirectoryFilter(), 0);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScanSettingActivity.ScanItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Copies the set into a new list in its insertion order, so the result no longer
                // follows later edits to selectedPaths.
                intent.putExtra("selectPaths", new ArrayList<>(selectedPaths));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        refreshView();
        // Starts the first background load of media sets; rows show counts from an empty list
        // until it finishes.
        onMusicListChanged(null);
        StorageHelper.addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    /**
     * Fills selectedPaths before the view is built, so the first bind already shows the passed-in
     * folders ticked; a missing intent or extra leaves it empty.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> selectPaths = intent.getStringArrayListExtra("selectPaths");
            if (selectPaths != null) {
                selectedPaths.addAll(selectPaths);
            }
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Back first climbs one folder level, and only when navigateUp returns false does the activity
     * close. After climbing, the scroll state saved under the new depth is restored and removed.
     * Example: tapping a depth-2 folder from the depth-1 list saves under key 1; back lands on
     * depth 1 and restores that entry.
     */
    @Override
    public void onBackPressed() {
        if (browser.navigateUp(browser.getCurrentFile())) {
            refreshView();
            int type = browser.getCurrentFile().getDepth();
            if (AppConfig.debug) {
                Log.i("ActivityBrowser", "back depth : " + type);
            }
            IntPair pair = (IntPair) scrollStates.get(type, null);
            scrollStates.delete(type);
            if (pair != null) {
                layoutManager.scrollToPositionWithOffset(pair.first, pair.second);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        StorageHelper.removeListener(this);
        super.onDestroy();
    }

    /**
     * Shows the browser's list as it is; setItems replaces the reference and redraws every row.
     */
    private class ScanItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List items;

        public void setItems(List items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        ScanItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reapplies the current theme on every bind so recycled rows follow theme changes.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((ScanItemHolder) holder).bind((LyricFile) items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ScanItemHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, viewGroup, false));
        }
    }

    private class ScanItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private SelectBox checkBox;
        private ImageView icon;
        private TextView titleView;
        private TextView extraView;
        private LyricFile item;

        /**
         * Adds up the song counts of all media sets whose name starts with the given path, so a
         * folder's total includes its subfolders' sets; e.g. sets named "/a/x" (5 songs) and
         * "/a/y" (3) give 8 for "/a". Sets with a null name are skipped.
         */
        private int sumSizeUnderPath(String path) {
            int size = 0;
            for (MediaSet mediaSet : (List<MediaSet>) ScanSettingActivity.this.mediaSets) {
                if (mediaSet.getName() != null && mediaSet.getName().startsWith(path)) {
                    size += mediaSet.getMusicCount();
                }
            }
            return size;
        }

        public void bind(LyricFile lyricFile) {
            item = lyricFile;
            // Depth-1 rows are storage roots and get an SD-card or internal-storage icon by
            // isExternal; deeper rows get the set icon for -6, the same argument the media-set
            // query uses.
            ImageLoader.load(this.icon, lyricFile.getDepth() == 1 ? lyricFile.isExternal() ? R.drawable.vector_sd_card : R.drawable.vector_internal_storage : MediaSetUtil.getSetIcon(-6));
            // Only changes flagged checkByUser alter selectedPaths, so setting the state here does
            // not write back into the set.
            checkBox.setSelected(selectedPaths.contains(lyricFile.getPath()));
            titleView.setText(lyricFile.getName());
            extraView.setText(MediaSetUtil.formatSongCount(sumSizeUnderPath(lyricFile.getPath())));
        }

        /**
         * Ticking adds or removes just this row's exact path; parent and child folders keep their
         * own entries.
         */
        @Override
        public void onSelectChanged(SelectBox selectBox, boolean checkByUser, boolean selected) {
            if (checkByUser) {
                Set set = selectedPaths;
                String path = item.getPath();
                if (selected) {
                    set.add(path);
                } else {
                    set.remove(path);
                }
            }
        }

        ScanItemHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.scan_setting_item_checkbox);
            icon = view.findViewById(R.id.scan_setting_item_image);
            titleView = view.findViewById(R.id.scan_setting_item_title);
            extraView = view.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Taps on non-directories, or a failed enterDirectory, change nothing.
         */
        @Override
        public void onClick(View view) {
            if (item.isDirectory()) {
                if (browser.enterDirectory(item, false)) {
                    int depth = item.getDepth();
                    if (AppConfig.debug) {
                        Log.i("ActivityBrowser", "forward depth : " + depth);
                    }
                    IntPair pair = new IntPair();
                    // The position of the list being left is captured after enterDirectory succeeds
                    // but before refreshView swaps the items.
                    pair.first = layoutManager.findFirstVisibleItemPosition();
                    View topView = layoutManager.getChildAt(0);
                    pair.second = topView != null ? topView.getTop() : 0;
                    // Keyed by the depth of the list being left, one less than the entered item's
                    // depth, which is the depth onBackPressed reads after navigating up.
                    scrollStates.put(depth - 1, pair);
                    refreshView();
                }
            }
        }
    }
}
