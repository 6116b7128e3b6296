/*
 * Maps the key event in a media button broadcast to an action string and sends it to
 * MusicPlayService through sendAction.
 */
package com.prisario.mediaplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset and media keys into the service's play actions.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key down is handled, so a press that also delivers an up event acts once.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                MusicPlayService.sendAction(context, "music_action_next");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                MusicPlayService.sendAction(context, "music_action_previous");
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            // The play and pause keys do not set a state; like the headset hook, they toggle.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                MusicPlayService.sendAction(context, "music_action_play_pause");
                break;
            // Stop leads the service to release the player.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                MusicPlayService.sendAction(context, "music_action_stop");
                break;
        }
    }
}
