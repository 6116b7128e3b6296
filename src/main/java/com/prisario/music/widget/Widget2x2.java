/*
 * Refreshes every placed instance of this widget with the player's current item. Update broadcasts
 * are widened to all ids registered for this provider. onUpdate then passes the current MediaItem,
 * plus a WidgetImageTarget wrapping a WidgetBinder4x4 for those ids, to
 * WidgetRenderer.loadArtwork.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import player.PlayerManager;

import app.widget.WidgetBinder4x4;
import app.widget.WidgetImageTarget;

import y8.WidgetRenderer;

import util.AppConfig;

public class Widget2x2 extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // Overwrites any ids in the broadcast with every id bound to this class. The base
            // onReceive calls onUpdate only when this extra holds ids, so a bare update broadcast
            // still refreshes all instances.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget2x2.class)));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if(AppConfig.debug)
            Log.e("Widget4x4", "onUpdate");
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        WidgetRenderer.loadArtwork(context, item, new WidgetImageTarget(new WidgetBinder4x4(context, appWidgetIds), item));
    }
}
