/*
 * Shows the songs of one playlist in PlaylistDetailFragment, with MainControlFragment and
 * VideoToAudioControlFragment in two control containers. The playlist is resolved from the
 * launching intent on a fresh start, and onMediaDisplayChanged picks which control container is
 * visible from the player's display mode, once while binding and again on each MediaDisplayEvent.
 * resetFloatingViewState lets the detail fragment take over the location view once it is in place.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.config.DebugFlags;

import display.MediaDisplayEvent;

import bus.Subscribe;

import app.localmusic.MainControlFragment;
import app.localmusic.PlaylistDetailFragment;

import media.video.hdplayer.videoplayer.R;

import app.media.util.MediaSetUtil;

import player.PlayerManager;

import theme.Theme;

import app.search.VideoToAudioControlFragment;

public class ActivityPlaylistMusic extends BaseActivity {
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;
    private MediaSet playlist;

    /**
     * The set travels as a parcelable extra under "KEY_MUSIC_SET", the second source
     * resolvePlaylist checks.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityPlaylistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Three sources are tried in order: JSON in "extra_data" when "extra_type" is "music_set",
     * then the parcelable under "KEY_MUSIC_SET", then an all-music set built here, so a launch
     * with no extras still has a set to show.
     */
    private MediaSet resolvePlaylist(Intent intent) {
        final String type = intent.getStringExtra("extra_type");
        final String data = intent.getStringExtra("extra_data");
        MediaSet mediaSet = null;
        if ("music_set".equals(type)) {
            mediaSet = MediaSetUtil.setFromJson(data);
        }
        if (mediaSet == null) {
            mediaSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createAllMusicSet(this, 0);
        }
        return mediaSet;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(Theme theme) {
        // Sets with id -5, -4 or -8 return false; any other set, or no set, uses the base class's
        // choice.
        if (playlist != null
                && (playlist.getId() == -5
                || playlist.getId() == -4
                || playlist.getId() == -8)) {
            return false;
        }
        return super.isUseBlackStatusTextBar(theme);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Mode 3 shows the main control and hides the video control, mode 4 shows only the video
        // control and returns early to skip the final hide, and any other mode hides both.
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_control_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        floatButton = (CustomFloatingActionButton) view.findViewById(R.id.main_float_button);
        floatButton.setVisibility(View.GONE);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        // Fragments are added only on a fresh start, since the fragment manager restores them
        // after recreation. In that case playlist is not resolved again and stays null.
        if (savedInstanceState == null) {
            playlist = resolvePlaylist(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, PlaylistDetailFragment.newInstance(playlist),
                            PlaylistDetailFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, MainControlFragment.newInstance(),
                            MainControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioControlFragment(),
                            VideoToAudioControlFragment.class.getSimpleName()).commit();
        }
        // Applies the player's current state once here, because no display event may arrive before
        // the screen is shown.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
        resetFloatingViewState();
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    public void resetFloatingViewState() {
        // Posted so it runs after the current pass; without a fragment in the container the
        // location view stays hidden.
        locationView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main_fragment_container);
                if (baseFragment != null) {
                    baseFragment.bindFloatingButton(null, locationView);
                } else {
                    locationView.setAllowShown(false);
                }
            }
        });
    }

}
