/*
 * Shows a list of media groups until the user types, then swaps to a child VideoSearchFragment and
 * forwards each query to it. loadData produces the groups in loadInBackground, and onDataLoaded
 * hands them to the MultiTypeAdapter built in setupRecycler. Bus events about playback lists and
 * recent-show state trigger a reload. SearchBarController reports state changes to onStateChanged,
 * which sets immersive mode, and onDestroyView releases it.
 */
package app.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.mediaplayer.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.VideoEqualizerPopup;

import app.media.SearchBarController;
import app.media.VideoPreferences;
import app.media.WindowHelper;

import app.config.DebugFlags;

import app.data.RecentShowEvent;

import app.event.PlaybackFilter;

import app.media.util.MediaSetUtil;

import adapter.MultiTypeAdapter;

import model.MediaGroup;

import video.delegate.RecentItemDelegate;
import video.delegate.VideoPlaylistDelegate;

import app.library.MediaLibrary;

import bus.Subscribe;

import theme.Theme;

import util.KeyboardUtil;
import util.StatusBarUtil;

public class SearchFragment extends BaseFragment implements SearchView.QueryTextListener, View.OnClickListener, SearchBarController.StateListener {
    private FrameLayout searchContainer;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SearchBarController searchHelper;
    /**
     * Set on every load from VideoPreferences.isShowRecentOnHome; when it is false, the optional
     * first group is left out.
     */
    private boolean hasLocalMedia;
    /**
     * The last list handed to the adapter, replaced on each onDataLoaded.
     */
    private List results;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Returns null until the child transaction from initViews has been committed.
     */
    private VideoSearchFragment findSearchResultFragment() {
        return (VideoSearchFragment) getChildFragmentManager().findFragmentById(R.id.fl_search);
    }

    /**
     * The adapter starts with no items and gets a RecentItemDelegate and a VideoPlaylistDelegate.
     * Rows appear only after onDataLoaded calls setItems.
     */
    private void setupRecycler() {
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        adapter = new MultiTypeAdapter((BaseActivity) activity, null);
        RecentItemDelegate recentDelegate = new RecentItemDelegate();
        VideoPlaylistDelegate playlistDelegate = new VideoPlaylistDelegate();
        adapter.addDelegate(recentDelegate);
        adapter.addDelegate(playlistDelegate);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_bottom_search;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // For an empty query, the keyboard is hidden, and focus is cleared only when hideKeyboard
        // reports true.
        if (TextUtils.isEmpty(query)) {
            if (KeyboardUtil.hideKeyboard(searchView.getEditText(), activity)) {
                searchView.clearFocus();
            }
        }
        // Example: typing "a" shows the search container and filters the child; deleting it again
        // hides the container and brings back the group list.
        if (TextUtils.isEmpty(query)) {
            searchContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // If the child commit from initViews has not taken effect yet, the query is not
            // forwarded.
            VideoSearchFragment fragment = findSearchResultFragment();
            if (fragment != null) {
                fragment.filterItems(query);
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    protected Object loadInBackground(Object params) {
        // Builds three or four groups in fixed order: recently played (only when
        // isShowRecentOnHome is true), recently added, favorites, then playlists. Each MediaGroup
        // gets its own constructor value from 0 to 3. Each of the first three pairs a query result
        // with a header set from MediaSetUtil; the playlist group has no header set.
        hasLocalMedia = VideoPreferences.getInstance().isShowRecentOnHome();
        List items = new ArrayList();
        if (hasLocalMedia) {
            MediaGroup localItem = new MediaGroup(0);
            List localMedia = MediaLibrary.queryMediaItems(1, new MediaSet(-2), true);
            localItem.setMediaSet(MediaSetUtil.createRecentPlaySet(activity, 1));
            localItem.setMediaList(localMedia);
            items.add(localItem);
        }
        MediaGroup recentItem = new MediaGroup(1);
        List recentMedia = MediaLibrary.queryMediaItems(1, new MediaSet(-3), true);
        recentItem.setMediaSet(MediaSetUtil.createRecentAddSet(activity, 1));
        recentItem.setMediaList(recentMedia);
        items.add(recentItem);
        MediaGroup favoriteItem = new MediaGroup(2);
        List favoriteMedia = MediaLibrary.queryMediaItems(1, new MediaSet(3), true);
        favoriteItem.setMediaSet(MediaSetUtil.createFavoriteSetTracked(activity));
        favoriteItem.setMediaList(favoriteMedia);
        items.add(favoriteItem);
        MediaGroup folderItem = new MediaGroup(3);
        folderItem.setMediaList(MediaLibrary.queryPlaylists(1, false, true));
        items.add(folderItem);
        return items;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchContainer = (FrameLayout) view.findViewById(R.id.fl_search);
        // After recreation the FragmentManager restores the child itself. Adding it only on a
        // first creation avoids stacking a second VideoSearchFragment in fl_search.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_search, VideoSearchFragment.newInstance(), VideoSearchFragment.class.getName())
                    .commit();
        }
        view.findViewById(R.id.menu).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.requestFocus();
        // The adapter must exist before loadData, because onDataLoaded hands it the results.
        setupRecycler();
        loadData();
        // Created after the list and the child are set up; onDestroyView releases it.
        searchHelper = new SearchBarController(view, this);
        searchHelper.init();
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        results = (List) result;
        adapter.setItems(results);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("searchView".equals(tag)) {
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onStateChanged(boolean dim) {
        // With DebugFlags.enabled false, the argument is always true, so immersive mode stays on
        // regardless of dim. With it true, immersive mode follows dim.
        WindowHelper.setImmersiveMode(activity, dim || !DebugFlags.enabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu) {
            // The popup needs a BaseActivity host for the cast and is given the tapped view.
            new VideoEqualizerPopup((BaseActivity) activity).show(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attach in initViews.
        if (searchHelper != null) {
            searchHelper.release();
        }
    }

    @Subscribe
    public void onMediaListChanged(PlaybackFilter event) {
        // Only events where isNotSingleMode is true reload the groups; all others are ignored.
        if (event.isNotSingleMode()) {
            loadData();
        }
    }

    @Subscribe
    public void onRecentShowStateChanged(RecentShowEvent event) {
        // The next loadInBackground rereads isShowRecentOnHome, so the optional first group is
        // added or dropped.
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // These fields stay null until initViews runs, and the theme can change before that.
        if (searchView != null) {
            searchView.applyTheme(theme);
        }
        if (adapter != null) {
            // Rebinds every row so existing rows are redrawn under the new theme.
            adapter.notifyDataSetChanged();
        }
    }
}
