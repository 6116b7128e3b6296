/*
 * Posts a BackgroundPlayEvent when the system dialogs close because of the home or recent-apps
 * key; any other reason, or none, is ignored.
 */
package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bus.EventBus;
import uievent.BackgroundPlayEvent;

/**
 * The home or recent-apps key (CLOSE_SYSTEM_DIALOGS with that reason) asks the player to go on in
 * the background.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // The constant comes first in equals, so a missing reason extra compares as false without
        // a null check.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            EventBus.getDefault().post(new BackgroundPlayEvent());
        }
    }
}
