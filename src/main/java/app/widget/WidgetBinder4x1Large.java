/*
 * Builds the larger one-row widget, with title and artist on separate lines, and pushes it to all
 * stored widget ids. bind wires the playback, favourite, skin and root taps, derives a dark or
 * light style from the background WidgetUtils returns for key 2, fills both text lines and the
 * artwork, then sends the views through AppWidgetManager. Each call starts from a new RemoteViews,
 * so nothing from an earlier bind carries over.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;

import media.video.hdplayer.videoplayer.R;

import app.media.util.AppUtils;

import util.AppConfig;
import util.ScreenUtils;

import artwork.AlbumArt;

public class WidgetBinder4x1Large
        implements WidgetBinder {
    private int[] appWidgetIds;
    private Context context;
    /**
     * A quarter of the screen width, fixed at construction; a 720-pixel-wide screen gives 180.
     */
    private int cellSize;

    public WidgetBinder4x1Large(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = (ScreenUtils.getScreenWidth(context) / 4);
    }

    @Override
    public void bind(MediaItem item, AlbumArt albumArt) {
        if (AppConfig.debug)
            Log.e("WidgetBinder4x1Large", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_large);
        // 201326592 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        views.setOnClickPendingIntent(R.id.btnPlay, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_play_pause"), 201326592));
        // Each request code is the current time in milliseconds cast to int, so codes can repeat
        // within one bind and distinct intents keep the pending intents apart.
        views.setOnClickPendingIntent(R.id.btnPrevious, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_previous"), 201326592));
        views.setOnClickPendingIntent(R.id.btnNext, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_next"), 201326592));
        // This layout has no mode control; only play, previous, next, favourite, skin and the root
        // get click targets.
        views.setOnClickPendingIntent(R.id.btnFavourite, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "opraton_action_change_favourite"), 201326592));
        Intent intent = AppUtils.createIntent(this.context, "music_action_change_widget_skin");
        // The extra 2 matches the key passed to WidgetUtils for background and placeholder below;
        // keep them in step.
        intent.putExtra("music_action_data", 2);
        views.setOnClickPendingIntent(R.id.btnSkin, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), intent, 201326592));
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(this.context), 201326592));
        int background = WidgetUtils.getBackgroundResource(2);
        // white backgrounds use dark text and icons
        boolean darkStyle = false;
        // Dark text and icons are used only on the two white backgrounds.
        if ((background == R.drawable.widget_bg_w) || (background == R.drawable.widget_bg_w_t))
            darkStyle = true;
        views.setInt(R.id.widget_layout, "setBackgroundResource", background);
        views.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        // The second line reads "Artist • Album" joined with U+2022; a null artist or album prints
        // as "null".
        views.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " \u2022 " + item.getAlbum());
        views.setTextColor(R.id.widget_tv_small_music_title, darkStyle ? -16777216 : -1);
        // Integer.MIN_VALUE is 0x80000000, half-transparent black, and -2130706433 is 0x80FFFFFF,
        // half-transparent white, so this line shows dimmer than the title in either style.
        views.setTextColor(R.id.widget_tv_small_music_artist, darkStyle ? Integer.MIN_VALUE : -2130706433);
        // With no bitmap the placeholder comes from WidgetUtils, chosen by key 2 and the current
        // background.
        if (albumArt.hasBitmap())
            views.setImageViewBitmap(R.id.widget_iv_album_pic, albumArt.getBitmap());
        else
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(2, background));
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(darkStyle));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(darkStyle));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(darkStyle));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(darkStyle, item.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(darkStyle));
        try {
            // Failures in the update are caught and logged only when debugging, so bind returns
            // normally either way.
            AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetIds, views);
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("IWidgetBinder", e.getMessage());
        }
    }

    @Override
    public int getCellSize() {
        return this.cellSize;
    }

    @Override
    public int getCellSpan() {
        // Returns the same quarter-width value as getCellSize.
        return this.cellSize;
    }
}
