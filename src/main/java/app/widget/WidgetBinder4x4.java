/*
 * Builds the largest, square widget for the current item, times the work, and pushes it to all
 * stored widget ids. bind wires each control to a pending intent, reads the background, panel
 * color and placeholder for key 5 from WidgetUtils, chooses dark or light text and icons from the
 * background, fills title, artist-album and artwork, then updates through AppWidgetManager. In
 * debug builds it logs the elapsed milliseconds at the end.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;

import media.video.hdplayer.videoplayer.R;

import app.media.util.AppUtils;

import util.AppConfig;
import util.ScreenUtils;

import artwork.AlbumArt;

public class WidgetBinder4x4 implements WidgetBinder {
    /**
     * The full screen width, set once at construction; a 1080-pixel-wide screen gives 1080.
     */
    private int cellSize;
    private Context context;
    /**
     * All ids receive the same views in one update call.
     */
    private int[] appWidgetIds;

    public WidgetBinder4x4(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public void bind(MediaItem item, AlbumArt albumArt) {
        // elapsedRealtime is monotonic, so the measured duration is not affected by changes to the
        // wall clock.
        long startTime = SystemClock.elapsedRealtime();
        if (AppConfig.debug)
            Log.e("WidgetBinder4x4", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);
        // 201326592 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        views.setOnClickPendingIntent(R.id.btnPlay, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_play_pause"), 201326592));
        // Request codes are the current millisecond time cast to int, so they may repeat within a
        // bind; the pending intents stay distinct only because their intents differ.
        views.setOnClickPendingIntent(R.id.btnPrevious, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_previous"), 201326592));
        views.setOnClickPendingIntent(R.id.btnNext, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_next"), 201326592));
        views.setOnClickPendingIntent(R.id.btnMode, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "opraton_action_change_mode"), 201326592));
        views.setOnClickPendingIntent(R.id.btnFavourite, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "opraton_action_change_favourite"), 201326592));
        Intent intent = AppUtils.createIntent(this.context, "music_action_change_widget_skin");
        // The extra 5 is the key this binder uses for every WidgetUtils lookup; keep them aligned.
        intent.putExtra("music_action_data", 5);
        views.setOnClickPendingIntent(R.id.btnSkin, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), intent, 201326592));
        // Tapping outside the controls opens the activity from createWelcomeIntent.
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(this.context), 201326592));
        int background = WidgetUtils.getBackgroundResource(5);
        // white backgrounds use dark text and icons
        boolean darkStyle = false;
        // Only the two white backgrounds give dark text and icons.
        if ((background == R.drawable.widget_bg_w) || (background == R.drawable.widget_bg_w_t))
            darkStyle = true;
        views.setInt(R.id.widget_layout, "setBackgroundResource", background);
        // The panel color is always taken from WidgetUtils under key 5, with or without album art.
        views.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(5));
        views.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        views.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " \u2022 " + item.getAlbum());
        views.setTextColor(R.id.widget_tv_small_music_title, darkStyle ? -16777216 : -1);
        // Integer.MIN_VALUE is 0x80000000, half-transparent black, and -2130706433 is 0x80FFFFFF,
        // half-transparent white, so the artist line is dimmer than the title.
        views.setTextColor(R.id.widget_tv_small_music_artist, darkStyle ? Integer.MIN_VALUE : -2130706433);
        // Without a bitmap, the placeholder comes from key 5 and the background.
        if (albumArt.hasBitmap())
            views.setImageViewBitmap(R.id.widget_iv_album_pic, albumArt.getBitmap());
        else
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(5, background));
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(darkStyle));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(darkStyle));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(darkStyle));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(darkStyle));
        // The favourite icon depends on the style and the item's favourite flag.
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(darkStyle, item.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(darkStyle));
        try {
            // Exceptions from the update are caught and logged only in debug builds, so the timing
            // log below still runs after a failure.
            AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetIds, views);
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("IWidgetBinder", e.getMessage());
        }
        // The logged figure is the whole bind in milliseconds, including the widget manager call.
        if (AppConfig.debug)
            Log.e("WidgetBinder4x4", "bind:" + (SystemClock.elapsedRealtime() - startTime));
    }

    @Override
    public int getCellSize() {
        return this.cellSize;
    }

    @Override
    public int getCellSpan() {
        return this.cellSize;
    }
}
