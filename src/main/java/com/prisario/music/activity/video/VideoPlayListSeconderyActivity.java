/*
 * Shows the videos of one MediaSet, with a toolbar titled after the set and a "more" menu for that
 * set. start puts the set into the intent under "key_video_set", and bindView reads it back. On
 * first creation bindView adds the list fragment and both playback-controller fragments. It then
 * applies the player's current list state so the right controller is visible before any event
 * arrives. After that, onMediaDisplayChanged keeps the controllers in step as an event-bus
 * subscriber, and the menu's "more" image goes through onClick to a VideoListMenu built for the
 * same set.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.config.DebugFlags;
import app.dialog2.VideoListMenu;
import display.MediaDisplayEvent;
import bus.Subscribe;
import app.localmusic.MainControlFragment;
import player.PlayerManager;
import app.search.VideoFragment;
import app.search.VideoToAudioControlFragment;
import theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import media.video.hdplayer.videoplayer.R;

public class VideoPlayListSeconderyActivity extends BaseActivity implements View.OnClickListener {
    private MediaSet mediaSet;

    /**
     * The extra key here must match the one read in bindView, or the activity receives a null set.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, VideoPlayListSeconderyActivity.class);
        intent.putExtra("key_video_set", mediaSet);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_play_list_secendery_activity;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // This is null when the activity is started without the extra. The title then falls back
        // to "Unknown", but the list fragment and the "more" menu still receive the null set.
        mediaSet = getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(VideoPlayListSeconderyActivity.this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        toolbarLayout.setTitle(mediaSet != null ? mediaSet.getName() : "Unknown");

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them itself, and replacing them again would discard the restored instances.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, VideoFragment.newInstance(mediaSet, false), VideoFragment.class.getName())
                    .replace(R.id.music_controller_container, new MainControlFragment(), MainControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }
        // The subscriber only reacts to later events, so the current player state is pushed
        // through it once here to set the initial controller visibility.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Mode 4 shows the video controller, mode 3 the music controller, any other mode hides both
        switch (event.getState().getMode()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_list_secendery, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_more);
        // The "more" item uses a custom action view. Its clicks therefore arrive through the inner
        // image and this activity's onClick, not through onOptionsItemSelected.
        View image = menuItem.getActionView().findViewById(R.id.main_title_image_more);
        image.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(image);

        final AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        // The app-wall item is shown only when DebugFlags.enabled is set, but it is themed and
        // refreshed either way.
        menu.findItem(R.id.menu_appwall).setVisible(DebugFlags.enabled);
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            // The refresh is posted to the view with a 100 ms delay instead of running during menu
            // inflation.
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 100L);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_title_image_more) {
            // The popup is built with the set from the intent and anchored to the tapped image.
            new VideoListMenu(this,mediaSet).show(v);
        }
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        // The immersive navigation bar follows the same debug flag that controls the app-wall
        // item.
        return DebugFlags.enabled;
    }

}
