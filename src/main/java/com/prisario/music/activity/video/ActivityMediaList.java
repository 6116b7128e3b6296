/*
 * Shows a media set's video list on a screen with two controller containers, and shows or hides
 * those containers according to the player's list-state mode. The static start method packs the
 * MediaSet into the intent, and bindView reads it back to build the list fragment. On first
 * creation bindView installs three fragments. It then applies the current list state through the
 * same handler that the event bus calls for each MediaDisplayEvent.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.localmusic.MainControlFragment;

import display.MediaDisplayEvent;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import player.PlayerManager;

import theme.Theme;

import app.search.VideoFragment;
import app.search.VideoToAudioControlFragment;

public class ActivityMediaList extends BaseActivity {
    /**
     * The media set travels as a parcelable extra under "key_media_set", the same key bindView
     * reads back.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityMediaList.class);
        intent.putExtra("key_media_set", mediaSet);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        MediaSet mediaSet = getIntent().getParcelableExtra("key_media_set");
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragments, and a new transaction would replace them with fresh instances.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.play_controller_container, new MainControlFragment(),
                MainControlFragment.class.getName()).replace(R.id.video_controller_container,
                new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).replace(R.id.fragment_container,
                VideoFragment.newInstance(mediaSet, false), VideoFragment.class.getName()).commit();
        }
        // Without this the containers would keep their layout visibility until the next event
        // arrived.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
    }

    @Override
    protected boolean isSwipeBackEnabled(Theme theme) {
        // Swipe-back is off for every theme; the argument is ignored.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fixed_queue;
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Mode 3 shows the play controller, mode 4 the video controller, anything else hides both.
        switch (event.getState().getMode()) {
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // Returning here skips the final line, which would otherwise hide the video
                // controller that was just shown.
                return;
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }
}
