/*
 * Hosts the playlist fragment together with a music and a video controller pane. It can be opened
 * plainly or with media items passed through BundleHelper under "key_video_items". When items are
 * passed, the title switches to the add-to-list text and the more and app-wall menu items are
 * hidden. The items are read in interceptBeforeSetContentView, before the layout is built, so both
 * bindView and onCreateOptionsMenu see them. Controller visibility follows the mode in
 * MediaDisplayEvent and is applied once at start from the player's present state.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.search.VideoPlaylistFragment;
import app.search.VideoToAudioControlFragment;

import java.util.List;

import app.dialog.NewPlaylistDialog;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.PlaylistCreateMenu;

import bus.Subscribe;

import theme.ThemeManager;

import app.util.ListUtils;
import app.util.BundleHelper;

import display.MediaDisplayEvent;

import player.PlayerManager;

import app.localmusic.MainControlFragment;

import app.config.DebugFlags;

public class VideoPlayListActivity extends BaseActivity implements View.OnClickListener {

    private CustomToolbarLayout toolbarLayout;
    /**
     * Null after a plain start; otherwise it holds the items passed in by the start helpers.
     */
    private List items;

    public static void start(Context context) {
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    public static void startWithItem(Context context, MediaItem item) {
        // A single item is wrapped in a list so the screen always reads a list under the key.
        BundleHelper.put("key_video_items", ListUtils.asList(item));
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    public static void startWithItems(Context context, List items) {
        BundleHelper.put("key_video_items", items);
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    // 4 shows the video controller, 3 the music controller, anything else hides both
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int mode = event.getState().getMode();
        switch (mode) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default: {
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, items == null ? getResources().getString(R.string.video_play_list) : getResources().getString(R.string.add_to_list));
        if (savedInstanceState == null) {
            // A single transaction places all three fragments. It runs only on a fresh start,
            // since the fragment manager restores them after recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_container, VideoPlaylistFragment.newInstance(), VideoPlaylistFragment.class.getName())
                    .replace(R.id.music_controller_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }
        // Builds an event from the current list state so the same visibility rules apply at start.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_play_list;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        items = (List) BundleHelper.get("key_video_items", false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        // Immersive navigation bar only when the debug flag is on.
        return DebugFlags.enabled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_more: {
                new PlaylistCreateMenu(this).show(v);
                break;
            }
            case R.id.menu_add: {
                NewPlaylistDialog.newInstance(3, 1).show(getSupportFragmentManager(), VideoPlayListActivity.class.getName());
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_play_list_activity, menu);
        // The more item uses a custom action view, so its clicks are caught by a listener on the
        // icon itself. The item shows only when no items were passed in.
        View moreIcon = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreIcon.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(moreIcon);
        menu.findItem(R.id.menu_more).setVisible(items == null);

        AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            // The app wall view refreshes 100 ms after the menu is built.
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 100);
        }
        // The app wall shows only on a plain start with the debug flag on.
        menu.findItem(R.id.menu_appwall).setVisible(items == null && DebugFlags.enabled);
        return super.onCreateOptionsMenu(menu);
    }
}
