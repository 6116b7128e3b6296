/*
 * Lets the user browse storage for lyric or subtitle files for one MediaItem and attach one to it.
 * The item arrives as the "KEY_MUSIC" extra and is read in interceptBeforeSetContentView. bindView
 * then uses it to build the LyricFileBrowser, which holds the current directory and its entries.
 * Tapping a directory enters it and saves the scroll position of the level being left, keyed by
 * depth; back climbs one level and restores that position, or falls back to the default back
 * handling. Tapping a file sets it as the item's lyric through LrcLoader and finishes every lyric
 * browser and lyric list screen in AudioController's queue list. Long-pressing a file opens
 * LrcFileOperationDialog.
 */
package com.prisario.music.activity;

import android.content.Context;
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

import app.audio.AudioController;
import app.dialog.LrcFileOperationDialog;
import app.lyric.IntPair;
import app.lyric.LyricFileBrowser;
import app.lyric.LyricFileFilter;
import app.media.util.MediaSetUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.ViewInterface;
import com.prisario.music.entity.LyricFile;

import loader.LrcLoader;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.AppConfig;
import util.StatusBarUtil;

import image.ImageLoader;

public class ActivityLrcBrowser extends BaseActivity {
    private LyricFileBrowser lyricBrowser;
    private LrcBrowserAdapter adapter;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Maps a depth to an IntPair holding the first visible position and that row's top offset. An
     * entry is written when a level is left and removed when that level is shown again.
     */
    private SparseArray scrollStates = new SparseArray();
    private MediaItem mediaItem;
    private Toolbar toolbar;

    public static abstract class LrcBrowserBase {
    }

    private class LrcBrowserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LyricFile lyricFile;
        ImageView iconView;
        TextView titleView;

        public void bind(LyricFile lyricFile) {
            this.lyricFile = lyricFile;
            // Depth-1 entries get a storage icon, chosen by isExternal.
            if (lyricFile.getDepth() == 1) {
                ImageLoader.load(this.iconView, lyricFile.isExternal() ? R.drawable.vector_sd_card : R.drawable.vector_internal_storage);
            } else {
                // For deeper entries, directories get the getSetIcon(-6) image and files get an
                // icon chosen by their type.
                ImageLoader.load(this.iconView, lyricFile.isDirectory() ? MediaSetUtil.getSetIcon(-6) : MediaSetUtil.getLrcOrSubtitleIcon(lyricFile.getType()));
            }
            this.titleView.setText(lyricFile.getName());
        }

        LrcBrowserViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.lrc_browser_item_image);
            this.titleView = (TextView) view.findViewById(R.id.lrc_browser_item_title);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.lyricFile.isDirectory()) {
                // When enterDirectory returns false, nothing changes and no scroll state is saved.
                if (ActivityLrcBrowser.this.lyricBrowser.enterDirectory(this.lyricFile, true)) {
                    if (AppConfig.debug) {
                        Log.e("ActivityBrowser", "forward depth : " + this.lyricFile.getDepth());
                    }
                    // Remember the scroll position of the parent level to restore it on back
                    IntPair intPair = new IntPair();
                    intPair.first = ActivityLrcBrowser.this.layoutManager.findFirstVisibleItemPosition();
                    View childAt = ActivityLrcBrowser.this.recyclerView.getChildAt(0);
                    // With no visible child, the offset falls back to 0.
                    intPair.second = childAt != null ? childAt.getTop() : 0;
                    // The key is the tapped entry's depth minus one, which matches the current
                    // directory's depth after going back. For example, tapping a folder at depth 3
                    // stores key 2, and onBackPressed looks up key 2 once the current file's depth
                    // is 2 again.
                    ActivityLrcBrowser.this.scrollStates.put(this.lyricFile.getDepth() - 1, intPair);
                    // Called after the position is saved, because setting the new list changes
                    // what layoutManager reports.
                    ActivityLrcBrowser.this.updateTitleAndList();
                    return;
                }
                return;
            }
            // A file was tapped: its path is stored as the lyric for the item this screen was
            // opened with.
            LrcLoader.setLyric(ActivityLrcBrowser.this.mediaItem, this.lyricFile.getPath());
            // Finishes every lyric browser and lyric list found in the queue list, this one
            // included.
            for (ViewInterface viewInterface : AudioController.getInstance().getQueueList()) {
                if (viewInterface instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) viewInterface).finish();
                } else if (viewInterface instanceof ActivityLyricList) {
                    ((ActivityLyricList) viewInterface).finish();
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (this.lyricFile.isDirectory()) {
                // Directories return false, so their long-press is not consumed; only files get
                // the dialog.
                return false;
            }
            LrcFileOperationDialog.newInstance(this.lyricFile).show(ActivityLrcBrowser.this.getSupportFragmentManager(), null);
            return true;
        }

    }

    private class LrcBrowserAdapter extends RecyclerView.Adapter {
        private List lyricFiles;
        private LayoutInflater inflater;

        LrcBrowserAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public void setLyricFiles(List list) {
            this.lyricFiles = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The list is null until the first setLyricFiles call, so the count is 0 until then.
            List list = this.lyricFiles;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            ((LrcBrowserViewHolder) viewHolder).bind((LyricFile) this.lyricFiles.get(index));
        }

        @Override
        public LrcBrowserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new LrcBrowserViewHolder(this.inflater.inflate(R.layout.activity_lrc_browser_list_item, viewGroup, false));
        }

    }

    private void updateTitleAndList() {
        LyricFile file = this.lyricBrowser.getCurrentFile();
        // Depth 0 gets a generic title and no subtitle; deeper levels show the directory name,
        // with its path as the subtitle.
        if (file.getDepth() == 0) {
            this.toolbar.setTitle(R.string.file_choose);
            this.toolbar.setSubtitle(null);
        } else {
            this.toolbar.setTitle(file.getName());
            this.toolbar.setSubtitle(file.getPath());
        }
        // The browser's entries for the current directory replace the whole list.
        this.adapter.setLyricFiles(this.lyricBrowser.getItems());
    }

    public static void open(Context context, MediaItem item) {
        Intent intent = new Intent(context, ActivityLrcBrowser.class);
        intent.putExtra("KEY_MUSIC", item);
        context.startActivity(intent);
    }

    public void reload() {
        // Re-reads the current directory and redraws it, keeping the depth and any saved scroll
        // states.
        this.lyricBrowser.refresh();
        updateTitleAndList();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The toolbar is null until bindView runs, so a theme change before then reaches only the
        // base class.
        if (this.toolbar != null) {
            this.toolbar.setSubtitleTextColor(theme.getSubtitleTextColor());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.file_choose);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLrcBrowser.this.onBackPressed();
            }
        });
        // Built with the application context; the last argument is 0 for audio items and 1
        // otherwise. mediaItem is dereferenced here, so it must already have been set by
        // interceptBeforeSetContentView.
        this.lyricBrowser = new LyricFileBrowser(getApplicationContext(), new LyricFileFilter(this.mediaItem), this.mediaItem.getAlbumPicture(), this.mediaItem.isAudio() ? 0 : 1);
        this.recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new LrcBrowserAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        // Shows the starting level before any navigation.
        updateTitleAndList();
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.mediaItem = (MediaItem) getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // Without a media item, this returns true instead of deferring to the base class.
        if (this.mediaItem == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // navigateUp returns true when it moved to a parent. The title and list are updated first,
        // so getCurrentFile then gives the parent's depth.
        if (this.lyricBrowser.navigateUp(this.lyricBrowser.getCurrentFile())) {
            updateTitleAndList();
            int depth = this.lyricBrowser.getCurrentFile().getDepth();
            if (AppConfig.debug) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            IntPair position = (IntPair) this.scrollStates.get(depth, null);
            // Removed after reading so that a later visit to this depth does not reuse a stale
            // position.
            this.scrollStates.delete(depth);
            if (position != null) {
                this.layoutManager.scrollToPositionWithOffset(position.first, position.second);
                return;
            }
            return;
        }
        // When navigateUp returns false, the default back handling runs.
        super.onBackPressed();
    }

}
