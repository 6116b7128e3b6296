/*
 * Supplies the rows of a home-screen list widget from the player's play queue. The service hands
 * out a QueueFactory, which copies PlayerManager's play list on each onDataSetChanged and builds
 * one RemoteViews row per item. Each row highlights the current index and carries a fill-in intent
 * with its position for the widget's click template.
 */
package com.prisario.music.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

/** The rows of the list widget: the play queue; a tap plays that row through MusicPlayService. */
public class WidgetMusicService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QueueFactory(getApplicationContext());
    }

    /**
     * Static and holding only the application context, so the factory keeps no reference to the
     * service instance.
     */
    private static class QueueFactory implements RemoteViewsFactory {
        private final Context context;
        private List<MediaItem> items = new ArrayList<>();

        QueueFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // A copy, so later queue changes alter neither the count nor the rows until the next
            // onDataSetChanged; getViewAt reads only this snapshot.
            items = new ArrayList<MediaItem>(PlayerManager.getInstance().getPlayList());
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            MediaItem item = items.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
            row.setTextViewText(R.id.widget_list_item_title, item.getTitle());
            row.setTextViewText(R.id.widget_list_item_artist, item.getArtist());
            // Compares against the player's live current index, while position refers to the
            // snapshot.
            boolean current = position == PlayerManager.getInstance().getCurrentIndex();
            // The current track's title is drawn in amber and every other title in white.
            row.setTextColor(R.id.widget_list_item_title, current ? 0xffffc107 : 0xffffffff);
            Intent fillIn = new Intent("music_action_play_item");
            // The fill-in intent is merged into the click template set on the list, so a tap sends
            // the play-item action with this row's position as music_action_data.
            fillIn.putExtra("music_action_data", position);
            row.setOnClickFillInIntent(R.id.widget_list_item, fillIn);
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the widget host show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and hasStableIds is false, because rows shift whenever the
            // queue is re-read.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
