/*
 * Shows a search screen over the local music library, with tracks, albums and artists in
 * expandable sections. The toolbar hosts a SearchView whose submitted query is trimmed, lowercased
 * and passed to the adapter for filtering. loadInBackground builds the three sections and
 * onDataLoaded installs them, and both paths end in updateEmptyState. Clicking a row either opens
 * a menu or starts playback or an album screen. Bus events refresh the rows or rebuild the
 * sections.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import bus.Subscribe;
import concurrent.ThreadPool;
import app.config.DebugFlags;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import app.library.MediaLibrary;
import app.menu.MediaItemMenu;
import app.menu.MediaSetMenu;
import player.PlayerManager;
import app.popup.MenuPopup;
import search.AlbumSearchItem;
import search.SearchItem;
import search.SearchResultAdapter;
import search.SearchSection;
import search.SongSearchItem;
import app.media.SearchBarController;
import util.StatusBarUtil;
import util.KeyboardUtil;
import widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class SearchFragment extends BaseFragment implements SearchView.QueryTextListener, SearchResultAdapter.SearchItemClickListener, SearchBarController.StateListener {
    private SearchView searchView;
    /**
     * Created up front so that its id can be read before any view exists; the sign of that id is
     * passed to queryMediaItems both when loading and when playing.
     */
    private MediaSet mediaSet = MediaSet.create();
    private SearchResultAdapter resultAdapter;
    private EmptyViewHelper emptyView;
    private SearchBarController stateController;

    /**
     * Does nothing until initViews has created the adapter; emptyView is assigned in the same
     * method, so it is set whenever the adapter is.
     */
    private void updateEmptyState() {
        if (resultAdapter != null) {
            if (resultAdapter.getItemCount() > 0) {
                emptyView.hide();
            } else {
                emptyView.show();
            }
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onItemClick(View view, final SearchItem searchItem) {
        // The keyboard is hidden before any branch, so every kind of click dismisses it.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        MenuPopup menu;
        if (searchItem.isSongItem()) {
            final MediaItem mediaItem = ((SongSearchItem) searchItem).getMediaItem();
            if (view.getId() == R.id.music_item_menu) {
                menu = new MediaItemMenu((BaseActivity) activity, mediaItem, mediaSet, false);
            } else {
                // The library query runs on the shared pool rather than the main thread; playback
                // starts at the clicked item's index in the freshly queried list.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> data = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() < 0);
                        PlayerManager.getInstance().play(data, data.indexOf(mediaItem), 2);
                    }
                });
                // Returning here skips menu.show, which is reached only when one of the two menu
                // branches assigned menu.
                return;
            }
        } else {
            MediaSet set = ((AlbumSearchItem) searchItem).getMediaSet();
            if (view.getId() == R.id.music_item_menu) {
                menu = new MediaSetMenu((BaseActivity) activity, set);
            } else {
                ActivityAlbumMusic.open(activity, set);
                return;
            }
        }
        menu.show(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        resultAdapter.search(query.trim().toLowerCase());
        updateEmptyState();
        // Returning false leaves the submit event unconsumed, so the view's own submit handling
        // still runs.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected Object loadInBackground(Object argument) {
        // Earlier sections keep their expanded state in the new result
        List<SearchSection> old = new ArrayList<>();
        if (resultAdapter.getSectionCount() > 0) {
            old.addAll(resultAdapter.getSections());
        }
        // The order of the three sections must match the indices used for the expanded-state
        // lookup.
        List<SearchSection> sections = new ArrayList<>(3);
        SearchSection section = new SearchSection(R.string.tracks);
        section.setItems(MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() < 0));
        section.setExpanded(old.size() <= 0 || old.get(0).isExpanded());
        sections.add(section);

        section = new SearchSection(R.string.albums);
        section.setSets(MediaLibrary.getMediaSets(0, -5, true));
        section.setExpanded(old.size() <= 1 || old.get(1).isExpanded());
        sections.add(section);

        section = new SearchSection(R.string.artists);
        section.setSets(MediaLibrary.getMediaSets(0, -4, true));
        section.setExpanded(old.size() <= 2 || old.get(2).isExpanded());
        sections.add(section);
        return sections;
    }

    @Override
    public void onBack() {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.onBack();
    }

    @Override
    protected void initViews(View parent, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(parent.findViewById(R.id.status_bar_space));
        Toolbar toolbar = parent.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The SearchView is built in code and added to the toolbar at full width instead of being
        // declared in the layout.
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT
        );
        toolbar.addView(searchView, layoutParams);

        MusicRecyclerView recyclerView = parent.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        resultAdapter = new SearchResultAdapter(activity);
        resultAdapter.setItemClickListener(this);
        recyclerView.setAdapter(resultAdapter);

        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) parent.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.vector_main_search_empty);
        // Called only after the adapter and emptyView exist, because onDataLoaded and
        // updateEmptyState use both.
        loadData();

        stateController = new SearchBarController(parent, this);
        stateController.init();
    }

    @Override
    protected void onDataLoaded(Object input, Object result) {
        // The cast relies on loadInBackground returning a List of SearchSection.
        resultAdapter.setSections((List<SearchSection>) result);
        updateEmptyState();
    }

    @Override
    public void onStateChanged(boolean loading) {
        // The status bar is light only while not loading and only when the debug flag is enabled.
        StatusBarUtil.setLightStatusBar(activity, !loading && DebugFlags.enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against a view destroyed before initViews created the controller.
        if (stateController != null) {
            stateController.release();
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        resultAdapter.notifyDataSetChanged();
        // The content view is looked up on each event rather than kept in a field.
        final ViewGroup contentView = ((BaseActivity) activity).findViewById(android.R.id.content);
        // Drop focus shortly after the list has been refreshed
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        }, 50);
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter filter) {
        // Reloads only for events that are not single mode and whose filter matches this
        // fragment's set id.
        if (filter.isNotSingleMode() && filter.matches(mediaSet.getId())) {
            loadData();
        }
    }

}
