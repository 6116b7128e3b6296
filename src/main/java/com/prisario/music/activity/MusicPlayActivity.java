/*
 * Hosts the play page and swaps other pages into the same container on request. open records in
 * the intent whether the screen was started from video. openFragment replaces the container's
 * fragment, optionally adding the swap to the back stack so Back returns to the page beneath. It
 * then switches the visualizer off through onPlayPageChanged. isPlayPage tells the two states
 * apart by the type of the fragment now in the container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.base.activity.CoreFragment;
import com.prisario.music.activity.base.BaseActivity;

import app.config.DebugFlags;
import app.player.PlayFragment;
import audio.MusicPlayer;
import media.video.hdplayer.videoplayer.R;

/**
 * The now-playing screen: hosts PlayFragment; the queue opens above it in the same container.
 */
public class MusicPlayActivity extends BaseActivity {

    public static void open(Context context, boolean isFromVideo) {
        Intent intent = new Intent(context, MusicPlayActivity.class);
        intent.putExtra("isFromVideo", isFromVideo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new PlayFragment(), PlayFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void openFragment(CoreFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            // An unnamed back stack entry is enough, since Back only needs to pop to the previous
            // page.
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Runs straight after commit, which is asynchronous, so the container may still hold the
        // old fragment at this point.
        onPlayPageChanged();
    }

    /**
     * True while the play page, not the queue above it, is shown.
     */
    public boolean isPlayPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // instanceof also answers false when the container is empty.
        return fragment instanceof PlayFragment;
    }

    /**
     * The album page left the screen: its visualizer stops until the page is shown again.
     */
    public void onPlayPageChanged() {
        MusicPlayer.setVisualizerEnabled(false);
    }
}
