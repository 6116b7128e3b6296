/*
 * Shows one media set as a collapsing header, with artwork and title, above a child
 * MediaListFragment that lists the set's items. initViews reads the set from the arguments and
 * wires the toolbar and app bar. It then calls refreshHeader, which draws the header, calls
 * loadData and installs the child list. loadInBackground fills the shared items field and may
 * attach an album net path to the set. onDataLoaded reads items to redraw the header and to
 * collapse it while the set is empty. Bus and custom events reload the data or rename the title,
 * and app-bar scrolling fades the artwork.
 */
package app.localmusic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import image.ImageLoader;
import app.data.MediaSetPair;
import app.event.PlaybackFilter;
import app.media.ToolbarThemer;
import app.media.util.CoordinatorUtil;
import app.media.util.MediaSetUtil;
import app.menu.MediaSetMenu2;
import db.AdsManager;
import bus.Subscribe;
import app.library.MediaLibrary;
import theme.Theme;
import util.DensityUtil;
import app.util.ListUtils;

public class PlaylistDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView albumImage;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Comes from getMediaSetArgs in initViews, and every later method reads it, so none of them
     * may run before initViews.
     */
    private MediaSet mediaSet;
    /**
     * Written by loadInBackground and read by onDataLoaded, which uses it to decide whether to
     * collapse the header and allow dragging.
     */
    private List items;
    /**
     * True only while the header is collapsed because the list was empty, so a later non-empty
     * load re-expands only a header this code collapsed.
     */
    private boolean collapsedForEmpty;

    public static PlaylistDetailFragment newInstance(MediaSet mediaSet) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle bundle = new Bundle();
        // The key "set" must match the one getMediaSetArgs reads back.
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MediaSet getMediaSetArgs() {
        Bundle arguments = getArguments();
        MediaSet object = arguments != null ? arguments.getParcelable("set") : null;
        // A missing arguments bundle or a missing "set" entry both fall back to an all-music set,
        // so mediaSet is not left null.
        return object == null ? MediaSetUtil.createAllMusicSet(activity, 0) : object;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist_music;
    }

    @Override
    protected Object loadInBackground(Object s) {
        String albumNetPath = MediaLibrary.getAlbumNetPath(mediaSet);
        items = MediaLibrary.queryMediaItems(0, mediaSet, true);
        // The album net path is only overwritten when the query returned a non-empty value, so an
        // empty result keeps any path the set already holds.
        if (!TextUtils.isEmpty(albumNetPath)) {
            mediaSet.setAlbumNetPath(albumNetPath);
        }
        return mediaSet;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // mediaSet must be assigned before refreshHeader, because refreshHeader reads it for the
        // title, icon and child list.
        mediaSet = getMediaSetArgs();

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        ToolbarThemer.apply(toolbar);

        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        albumImage = view.findViewById(R.id.album);

        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this); // 添加监听

        refreshHeader();
    }

    private void refreshHeader() {
        toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
        ImageLoader.load(albumImage, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
        toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
        loadData();
        // The child list is only installed while the fragment has a host, and replace keeps a
        // single MediaListFragment in the container across repeated calls.
        if (getHost() != null)
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MediaListFragment.newInstance(mediaSet), MediaListFragment.class.getName()).commit();
    }

    @Override
    protected void onDataLoaded(Object data, Object extra) {
        // Artwork is reloaded only when the collapsing title is enabled and the hosting activity
        // is not destroyed.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
            ImageLoader.load(albumImage, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
        }
        toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
        collapsingToolbar.setTitle(toolbar.getTitle());

        // Example: an empty list collapses the header without animation and sets the flag; the
        // next non-empty load expands it once and clears the flag, while a header the user
        // collapsed by scrolling stays collapsed.
        if (ListUtils.isEmpty(items)) {
            collapsedForEmpty = true;
            appBarLayout.setExpanded(false, false);
        } else {
            if (collapsedForEmpty) {
                appBarLayout.setExpanded(true, false);
            }
            collapsedForEmpty = false;
        }
        // Coordinator dragging is enabled only when there is at least one item.
        CoordinatorUtil.setDragEnabled(coordinatorLayout, ListUtils.size(items) > 0);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The "itemImageBackgroundColor" tag gets a theme-coloured background with 12 dp rounded
        // corners; returning true marks the tag handled, and other tags go to the base class.
        if ("itemImageBackgroundColor".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(theme.getBackgroundColor());
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 12.0F));
            view.setBackground(drawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void bindFloatingButton(final FloatingButtonBinder binder, final RecyclerLocationView locationView) {
        super.bindFloatingButton(binder, locationView);
        if (rootView != null) {
            // Posted so the lookup runs on a later pass of the message loop, because the child
            // list from refreshHeader is committed asynchronously and may not be findable yet.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                    if (fragment != null) {
                        fragment.bindFloatingButton(binder, locationView);
                    } else {
                        // With no child list, the floating button is unbound and the location view
                        // is hidden.
                        binder.bind(null, null);
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    @Override
    public void onCustomEvent(Object customEvent) {
        super.onCustomEvent(customEvent);
        if (customEvent instanceof MediaSetPair) {
            MediaSetPair result = (MediaSetPair) customEvent;
            MediaSet first = result.getFirst();
            MediaSet second = result.getSecond();
            // A rename pair matching this set on either side takes the second set's name, and both
            // the toolbar and collapsing titles are updated together.
            if (first.equals(mediaSet) || second.equals(mediaSet)) {
                mediaSet.setName(second.getName());
                toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        AdsManager.release();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more: {
                View view = toolbar.findViewById(item.getItemId());
                // The popup menu is anchored to the toolbar's own view for the tapped item and is
                // skipped if that view cannot be found.
                if (view != null)
                    new MediaSetMenu2((BaseActivity) activity, mediaSet, false).show(view);
                break;
            }
            case R.id.menu_search: {
                ActivitySearch.open(activity);
                break;
            }
        }
        // Returns true for every item id, including ids not handled above.
        return true;
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter playbackFilter) {
        // Any playback-list change reloads this set, with no check that the filter concerns it.
        loadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 获取 AppBarLayout 的滚动范围
        int totalScrollRange = Math.abs(verticalOffset);
        float scrollRange = appBarLayout.getTotalScrollRange();

        // 根据偏移量计算透明度
        float alpha = scrollRange > 0.0f ? Math.abs(totalScrollRange) / scrollRange : 0.0f;
        albumImage.setAlpha(Math.max(0.0f, 1.0f - alpha * 2.0f)); // 透明度逐渐变化
    }
}
