/*
 * Shows the video folders from the media library, filterable by a keyword matched against each
 * folder's description, and hands a tapped folder to the parent VideoTabFragment to open its
 * videos. loadData runs loadInBackground, then onDataLoaded stores the list and reapplies the
 * current keyword through filterFolders. filterFolders picks the full or filtered list and passes
 * it, with the keyword, to showFolders and the adapter; rows read the keyword back from the
 * adapter to highlight matches. Reloads happen on creation and on each PlaybackFilter event.
 */
package app.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.List;

import app.event.PlaybackFilter;
import app.media.util.AppUtils;
import app.ui.HeaderFooterAdapter.HeaderViewHolder;

import image.ImageLoader;

import widget.EmptyViewHelper;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.library.MediaLibrary;

import theme.Theme;
import theme.ThemeManager;

import util.DateUtil;
import app.util.ListUtils;

public class VideoFolderFragment
        extends BaseFragment {

    private MusicRecyclerView recyclerView;
    private FolderAdapter adapter;
    /**
     * Full query result, the list that filterFolders reads from.
     */
    private List allFolders = new ArrayList();
    /**
     * Reused list, cleared and refilled on each non-empty keyword and handed to the adapter by
     * reference.
     */
    private List filteredFolders = new ArrayList();
    private String keyword = "";

    private EmptyViewHelper emptyView;
    private MediaSet mediaSet;
    private SwipeRefreshLayout swipeRefresh;

    public static VideoFolderFragment newInstance(MediaSet set, String keyword) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        bundle.putString("editString", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    protected Object loadInBackground(Object args) {
        // The result is treated as a List of MediaSet in onDataLoaded and filterFolders.
        return MediaLibrary.getMediaSets(1, -6, true);
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedState) {
        if (this.getArguments() != null) {
            this.mediaSet = this.getArguments().getParcelable("set");
            this.keyword = this.getArguments().getString("editString");
        }
        DateUtil.init();
        // Enables the options menu that onThemeChanged later invalidates.
        this.setHasOptionsMenu(true);
        this.recyclerView = root.findViewById(R.id.recyclerview);
        this.recyclerView.setFastScrollEnabled(true);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new FolderAdapter(inflater);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.swipeRefresh = root.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is switched off; reloads come only from loadData(), here and on
        // PlaybackFilter events.
        this.swipeRefresh.setEnabled(false);
        this.emptyView = new EmptyViewHelper(this.recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyText(this.getString(R.string.no_video_file_tips_main));
        this.emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        this.loadData();
    }

    @Override
    protected void onDataLoaded(Object args, Object data) {
        // The list is replaced on each load, and the stored keyword is reapplied so the search
        // survives the reload.
        this.allFolders = (List) data;
        this.filterFolders(this.keyword);
    }

    /**
     * Keeps the custom floating button from auto-hiding and stops the location view from showing.
     */
    @Override
    public void bindFloatingButton(FloatingButtonBinder binder, RecyclerLocationView view) {
        super.bindFloatingButton(binder, view);
        if (binder instanceof CustomFloatingActionButton) {
            ((CustomFloatingActionButton) binder).setAutoHide(false);
        }
        view.setAllowShown(false);
    }

    /**
     * Case-insensitive substring match on getDescription(); for example, "cam" matches "Camera". A
     * null description never matches a non-empty keyword, and an empty or null keyword shows every
     * folder with no highlight.
     */
    public void filterFolders(String keyword) {
        this.keyword = keyword;
        this.filteredFolders.clear();
        List source;
        String kw;
        if (!TextUtils.isEmpty(keyword)) {
            for (Object o : this.allFolders) {
                MediaSet set = (MediaSet) o;
                if (set.getDescription() != null && set.getDescription().toLowerCase().contains(keyword.toLowerCase())) {
                    this.filteredFolders.add(set);
                }
            }
            source = this.filteredFolders;
            kw = this.keyword;
        } else {
            source = this.allFolders;
            kw = "";
        }
        this.showFolders(source, kw);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe
    public void onMediaQueueChanged(PlaybackFilter event) {
        this.loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ((BaseActivity) this.activity).supportInvalidateOptionsMenu();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the adapter exists; the empty view shows exactly when the given list has
     * no folders.
     */
    public void showFolders(List folders, String keyword) {
        if (this.adapter != null) {
            this.adapter.setData(folders, keyword);
            if (ListUtils.size(folders) == 0) {
                this.emptyView.show();
            } else {
                this.emptyView.hide();
            }
        }
    }

    private class FolderAdapter
            extends RecyclerView.Adapter {

        private List folders;
        private String keyword;
        private LayoutInflater inflater;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public String getKeyword() {
            return this.keyword;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindFolder((HeaderViewHolder) holder, position);
        }

        public void bindFolder(HeaderViewHolder holder, int position) {
            ((FolderViewHolder) holder).bind((MediaSet) this.folders.get(position));
        }

        @Override
        public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(this.inflater.inflate(R.layout.layout_video_folder_play_list_select, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.folders == null ? 0 : this.folders.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when the list is filtered.
            return position;
        }

        /**
         * Stores the caller's list by reference and redraws every row.
         */
        public void setData(List folders, String keyword) {
            this.folders = folders;
            this.keyword = keyword;
            this.notifyDataSetChanged();
        }
    }

    private class FolderViewHolder extends HeaderViewHolder implements View.OnClickListener {

        TextView countView;
        TextView nameView;
        ImageView coverView;
        private MediaSet folder;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(R.id.video_folder_item_image);
            this.nameView = itemView.findViewById(R.id.video_folder_item_name);
            this.countView = itemView.findViewById(R.id.video_folder_item_count);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ((VideoTabFragment) VideoFolderFragment.this.getParentFragment()).switchFragment(1, this.folder);
        }

        public void bind(MediaSet folder) {
            // The folder is kept for onClick before the row is filled.
            this.folder = folder;
            if (!TextUtils.isEmpty(VideoFolderFragment.this.adapter.getKeyword())) {
                this.nameView.setText(AppUtils.highlightKeyword(folder.getDescription(),
                        VideoFolderFragment.this.adapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getHighlightColor()));
            } else {
                this.nameView.setText(folder.getDescription());
            }
            // Both texts are the count, two spaces and a label; a count of exactly 1 takes the
            // singular label, and 0 or 3 takes the plural.
            String countText = folder.getMusicCount() + "  " + ((BaseActivity) VideoFolderFragment.this.activity).getResources().getString(R.string.des_video_count);
            String countTextMultiple = folder.getMusicCount() + "  " + ((BaseActivity) VideoFolderFragment.this.activity).getResources().getString(R.string.des_videos_count);
            if (folder.getMusicCount() == 1) {
                this.countView.setText(countText);
            } else {
                this.countView.setText(countTextMultiple);
            }
            // The folder icon variant is chosen by whether the current theme is dark.
            ImageLoader.load(this.coverView,
                    ThemeManager.getInstance().getCurrentTheme().isDark() ? R.drawable.vector_main_folder_white_ :
                            R.drawable.vector_main_folder_theme_);
            ThemeManager.getInstance().applyTheme(this.itemView);
        }
    }
}
