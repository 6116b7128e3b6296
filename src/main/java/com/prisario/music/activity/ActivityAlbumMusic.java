/*
 * Hosts one media-set detail page alongside two control bars, showing the bar that fits the
 * player's current display mode. open carries the set in the intent. On first creation, bindView
 * places the detail fragment and both control fragments, falling back to an all-music set. Bar
 * visibility is set once at bind time from the player's list state and again on each
 * MediaDisplayEvent from the bus. The location view starts hidden and is handed to the detail
 * fragment after the fragment transaction has had a chance to run.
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
import app.localmusic.MainControlFragment;
import app.localmusic.MediaSetDetailFragment;
import app.media.util.MediaSetUtil;
import app.search.VideoToAudioControlFragment;
import bus.Subscribe;
import display.MediaDisplayEvent;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

/**
 * Shows one album, artist, genre or folder page, together with the audio and video control bars.
 */
public class ActivityAlbumMusic extends BaseActivity {
    private RecyclerLocationView locationView;

    public static void open(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        // The set travels as a Parcelable extra under the same key that bindView reads back.
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        int mode = event.getState().getMode();
        // Mode 3 shows the main control bar and mode 4 the video bar; any other mode hides both.
        findViewById(R.id.main_control_container).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.video_control_container).setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomFloatingActionButton floatButton = (CustomFloatingActionButton) view.findViewById(R.id.main_float_button);
        floatButton.setVisibility(View.GONE);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        // Stays hidden until resetFloatingViewState binds it to the detail fragment.
        locationView.setAllowShown(false);
        // Only on first creation: after recreation the fragment manager restores the three
        // fragments, and replacing them again would throw away their state.
        if (savedInstanceState == null) {
            MediaSet mediaSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
            if (mediaSet == null) {
                // An intent without the extra falls back to the all-music set, with 0 as
                // createAllMusicSet's second argument.
                mediaSet = MediaSetUtil.createAllMusicSet(this, 0);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MediaSetDetailFragment.newInstance(mediaSet),
                            MediaSetDetailFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, MainControlFragment.newInstance(),
                            MainControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioControlFragment(),
                            VideoToAudioControlFragment.class.getSimpleName()).commit();
        }
        // Applies the current mode at once instead of waiting for the next MediaDisplayEvent.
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
        // Posted to the view's queue so the asynchronous commit in bindView can run before
        // findFragmentById looks in the container.
        locationView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.bindFloatingButton(null, locationView);
                } else {
                    // With the container empty, the location view stays hidden.
                    locationView.setAllowShown(false);
                }
            }
        });
    }
}
