/*
 * Routes launcher shortcut intents either to a playback action or to a screen hosted in the main
 * fragment container. Play and shuffle intents are caught before any layout is set and close the
 * activity at once. Other actions reach handleIntent from bindView on a fresh start, or from
 * onNewIntent when the activity is already running. bindView also installs the music and video
 * control fragments, then shows one of their containers to match the player's display mode, and
 * onMediaDisplayChanged keeps that in step as bus events arrive. openFragment replaces whatever
 * occupies the main container, and resetFloatingViewState lets that fragment bind the location
 * view.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import bus.Subscribe;

import com.prisario.base.activity.CoreFragment;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.config.DebugFlags;

import display.MediaDisplayEvent;

import app.localmusic.MainControlFragment;
import app.localmusic.MediaSetDetailFragment;
import app.localmusic.PlaylistDetailFragment;
import app.localmusic.SearchFragment;

import media.video.hdplayer.videoplayer.R;

import app.media.util.MediaSetUtil;

import player.PlayerManager;

import refresh.RefreshManager;

import util.AppHolder;

import app.search.VideoToAudioControlFragment;

public class ActivityShortcutLauncher extends BaseActivity {
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatingButton;

    /**
     * Chooses a screen from the intent action. For any other action it reads a type and a JSON
     * payload from the extras. Only the "music_set" type is parsed, and a null set falls back to
     * the recently added set.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            // Shuffles the whole-library set built by MediaSetUtil and closes the activity, since
            // this action needs no screen.
            PlayerManager.getInstance().playShuffled(MediaSetUtil.createAllMusicSet(this, 0), null, 0);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            PlayerManager.getInstance().play();
            finish();
        } else if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            openFragment(SearchFragment.newInstance(), false);
        } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
            openFragment(MediaSetDetailFragment.newInstance(MediaSetUtil.createRecentAddSet(this, 0)), false);
        } else {
            String id = intent.getStringExtra("extra_type");
            String shortcut = intent.getStringExtra("extra_data");
            MediaSet set = "music_set".equals(id) ? MediaSetUtil.setFromJson(shortcut) : null;
            MediaSet mediaSet = set != null ? set : MediaSetUtil.createRecentAddSet(this, 0);
            // Positive ids and the ids -2, -11 and -3 open the playlist detail screen, and every
            // other id opens the generic set detail screen. For example, id 7 goes to
            // PlaylistDetailFragment and id -5 to MediaSetDetailFragment. Passing false keeps the
            // change off the back stack.
            openFragment(mediaSet.getId() > 0 || mediaSet.getId() == -2 || mediaSet.getId() == -11 || mediaSet.getId() == -3 ? PlaylistDetailFragment.newInstance(mediaSet) : MediaSetDetailFragment.newInstance(mediaSet), false);
        }
    }


    /**
     * In mode 3 only the main control container is visible, in mode 4 only the video control
     * container, and in every other mode both are hidden. The early return in mode 4 skips the
     * last line, which would hide the video container again.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        int mediaType = mediaDisplayEvent.getState().getMode();
        if (mediaType == 3) {
            findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
        } else if (mediaType == 4) {
            findViewById(R.id.main_control_container).setVisibility(View.GONE);
            findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
            return;
        } else {
            findViewById(R.id.main_control_container).setVisibility(View.GONE);
        }
        findViewById(R.id.video_control_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        floatingButton = (CustomFloatingActionButton) view.findViewById(R.id.main_float_button);
        floatingButton.setVisibility(View.GONE);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // Fragments and intent handling are set up only on a fresh start. After recreation the
        // fragment manager restores the fragments itself, and handling the intent again would
        // replace the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getSimpleName())
                    .commit();
            handleIntent(getIntent());
        }
        // Runs on every bind so the container visibility matches the player's state after
        // recreation, even if no new event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getListState()));
        resetFloatingViewState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    // Play and shuffle shortcuts run without showing any UI.
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            PlayerManager.getInstance().playShuffled(MediaSetUtil.createAllMusicSet(this, 0), null, 0);
            finish();
            return true;
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            PlayerManager.getInstance().play();
            finish();
            return true;
        }
        // When the app holder is not yet initialised, a refresh is requested before the layout is
        // built.
        if (!AppHolder.getInstance().isInitialized()) {
            RefreshManager.getInstance().refresh();
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void openFragment(CoreFragment fragment, boolean addToStack) {
        // Tags the transaction with the fragment's simple class name, so a lookup by tag finds the
        // newest fragment of that class.
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, name);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void resetFloatingViewState() {
        // Posting delays the lookup until work already queued on the main thread has run, such as
        // the commit from openFragment. The current fragment then decides how the location view is
        // shown, and with no fragment the view stays hidden.
        locationView.post(() -> {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (fragment != null) {
                fragment.bindFloatingButton(null, locationView);
            } else {
                locationView.setAllowShown(false);
            }
        });
    }

}
