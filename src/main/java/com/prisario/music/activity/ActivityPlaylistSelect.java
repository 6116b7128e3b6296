/*
 * Lets the user check playlists and add a list of media items to all of them. Callers hand the
 * items over through BundleHelper under "ActivityPlaylistSelect", either directly or, with
 * startWithMediaSet, after a background query of the set's music. bindView reads them back and
 * calls loadData, whose background step queries the playlists and whose onDataLoaded fills
 * PlaylistSelectAdapter. The adapter reports the checked count through SelectionListener, which
 * marks the add button, and addSelectedToPlaylist saves on BackgroundExecutor and then finishes
 * with RESULT_OK. Each PlaybackFilter event reloads the playlists.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.audio.PlaylistUpdater;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import app.library.MediaLibrary;
import app.library.BackgroundExecutor;

import listadapter.PlaylistSelectAdapter;
import adapter.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import player.PlayerManager;

import app.event.PlaybackFilter;

import theme.Theme;

import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;
import app.util.BundleHelper;

import bus.Subscribe;

public class ActivityPlaylistSelect extends BaseActivity implements SelectionListener {
    private RecyclerView recyclerView;
    private PlaylistSelectAdapter adapter;
    private View addButton;
    /**
     * Raw list handed over by the caller; addSelectedToPlaylist treats its entries as MediaItem.
     */
    private List items;

    public static void startWithItem(Activity activity, MediaItem item) {
        startWithItemList(activity, ItemBuilder.toList(item));
    }

    public static void startWithItemList(Activity activity, List items) {
        // A request code of -1 starts the activity with no result delivered back to the caller.
        startWithItems(activity, items, -1);
    }

    /**
     * The items go through BundleHelper under "ActivityPlaylistSelect"; a non-negative request
     * code gets RESULT_OK back once they are added.
     */
    public static void startWithItems(Activity activity, List items, int requestCode) {
        BundleHelper.put("ActivityPlaylistSelect", items);
        activity.startActivityForResult(new Intent(activity, ActivityPlaylistSelect.class), requestCode);
    }

    /**
     * The set's music is queried on BackgroundExecutor; the screen opens when there is any.
     */
    public static void startWithMediaSet(final Activity activity, final MediaSet mediaSet) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> list = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() < 0);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty query only shows a toast and does not open the screen.
                        if (list.isEmpty()) {
                            ToastUtil.show(activity, R.string.list_is_empty);
                        } else {
                            startWithItemList(activity, list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Nothing happens beyond a toast if there are no items or no playlist is checked. The database
     * work runs on BackgroundExecutor, and the result is shown on the UI thread.
     */
    private void addSelectedToPlaylist() {
        if (items == null || items.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // Copied so the background task works on a fixed selection.
        final List<MediaSet> selectedList = new ArrayList<>(adapter.getSelected());
        if (selectedList.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final boolean succeed = MediaLibrary.addToPlaylists(items, selectedList);
                // When the selection contains a set equal to new MediaSet(1), each item's state is
                // set to 1 and the player's copies are refreshed through updateItems, whose
                // updater copies the new item's fields into the existing one.
                if (selectedList.contains(new MediaSet(1))) {
                    for (MediaItem mediaItem : (List<MediaItem>) items) {
                        mediaItem.setState(1);
                    }
                    PlayerManager.getInstance().updateItems(0, items, new PlaylistUpdater.MediaItemUpdater() {
                        public void updateItem(MediaItem item, MediaItem newItem) {
                            item.copyFrom(newItem);
                        }

                        @Override
                        public void update(Object o, Object o1) {
                            updateItem((MediaItem) o, (MediaItem) o1);
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // RESULT_OK is sent whatever addToPlaylists returned; the toast is the
                        // only place that shows the outcome, either succeed or
                        // list_contains_music.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        AudioController.getInstance().notifyMusicListChanged();
                        ToastUtil.show(ActivityPlaylistSelect.this, succeed ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }

    public void selectPlaylist(MediaSet entity) {
        adapter.select(entity);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // The add button is marked selected only while at least one playlist is checked.
        addButton.setSelected(count > 0);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Selected draws a filled theme-colour shape and default an outline in the content colour,
        // with a 4 dp corner radius and the outline 1.5 dp wide; -1 in the text colour list is
        // opaque white.
        if ("themeStrokeButton".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 4f);
            int strokeWidth = DensityUtil.dp2px(view.getContext(), 1.5f);
            Drawable drawableDisable = DrawableUtil.createStrokeSelector(radius, strokeWidth, theme.getContentColor(), theme.getPressedColor());
            Drawable drawableEnable = DrawableUtil.createSelector(theme.getThemeColor(), theme.getPressedColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, drawableEnable);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawableDisable);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);

            ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getContentColor(), -1));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void onMusicListChanged(PlaybackFilter event) {
        // Any PlaybackFilter event, such as the one posted after sorting or deleting playlists,
        // reloads the list.
        loadData();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        items = (List) BundleHelper.get("ActivityPlaylistSelect", true);
        // With no items handed over the screen closes at once, and the return skips all view
        // setup, so adapter stays null; onDataLoaded checks for that.
        if (items == null) {
            onBackPressed();
            return;
        }

        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new PlaylistSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        addButton = view.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSelectedToPlaylist();
            }
        });
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_select;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return MediaLibrary.queryPlaylists(0, true, true);
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Guards against a load result arriving when bindView returned early without creating the
        // adapter.
        if (adapter != null) {
            adapter.setData((List) result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the items back under the key bindView reads.
        BundleHelper.put("ActivityPlaylistSelect", items);
    }
}
