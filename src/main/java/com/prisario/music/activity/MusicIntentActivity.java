/*
 * Handles an incoming media intent and shows an audio-permission tip while access is missing.
 * IntentHandler.handle runs on each resume while the permission is held, and also when a
 * ToggleState event arrives with isEnabled false. Its outcome comes back as an IndexedMediaItem
 * event whose index decides whether to open MusicPlayActivity, show a toast, or just finish.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.localmusic.AudioPermissionTipFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.hdplayer.videoplayer.R;

import bus.Subscribe;

import app.data.ToggleState;

import intent.IntentHandler;

import app.event.IndexedMediaItem;

import app.media.util.PermissionHelper;

import util.ToastUtil;

public class MusicIntentActivity extends BaseActivity {
    private FrameLayout permissionTipView;
    @Subscribe
    public void onAudioPermissionChanged(ToggleState toggleAudioNotificationEvent) {
        if (!toggleAudioNotificationEvent.isEnabled()) {
            IntentHandler.handle(this, getIntent());
        }
    }

    @Subscribe
    public void onIntentResult(IndexedMediaItem intentResultEvent) {
        // Index 1 opens the player only for audio items but finishes either way; index 2 shows a
        // toast and falls through to index 0, which finishes; any other index leaves the activity
        // open.
        switch (intentResultEvent.getIndex()) {
            case 1:
                if (intentResultEvent.getItem().isAudio()) {
                    AndroidUtil.start(this, MusicPlayActivity.class);
                }
                finish();
                break;
            case 2:
                ToastUtil.show(getApplicationContext(), R.string.music_not_scanned);
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The tip fragment is added only on first creation; after recreation the fragment manager
        // already holds it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.permission_tip,
                            AudioPermissionTipFragment.newInstance(false),
                            AudioPermissionTipFragment.class.getName())
                    .commit();
        }
        permissionTipView = (FrameLayout) findViewById(R.id.permission_tip);
        // Visibility is decided once here from the current permission; it is not updated in
        // onResume.
        permissionTipView.setVisibility(PermissionHelper.hasAudioPermission(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_intent_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionHelper.hasAudioPermission(this)) {
            IntentHandler.handle(this, getIntent());
        }
    }
}
