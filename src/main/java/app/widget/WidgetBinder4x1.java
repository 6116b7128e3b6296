/*
 * Builds the one-line widget for the current item and pushes it to every widget id it was given.
 * Each bind call creates fresh RemoteViews, attaches a pending intent to each control, picks light
 * or dark text and icons from the background WidgetUtils reports for key 1, fills the combined
 * title and the artwork, then hands the views to AppWidgetManager. Only the context, ids and cell
 * size are kept between calls.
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

public class WidgetBinder4x1 implements WidgetBinder {
    /**
     * A quarter of the screen width, computed once in the constructor; a 1080-pixel-wide screen
     * gives 270.
     */
    private int cellSize;
    private Context context;
    /**
     * Every id in this array receives the same views in one update call.
     */
    private int[] appWidgetIds;

    public WidgetBinder4x1(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = (ScreenUtils.getScreenWidth(context) / 4);
    }

    @Override
    public void bind(MediaItem item, AlbumArt albumArt) {
        if (AppConfig.debug)
            Log.e("WidgetBinder4x1", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
        // 201326592 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        views.setOnClickPendingIntent(R.id.btnPlay, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_play_pause"), 201326592));
        // Request codes are the current millisecond time cast to int, so controls bound in the
        // same millisecond share a code and rely on their intents differing to stay distinct under
        // FLAG_UPDATE_CURRENT.
        views.setOnClickPendingIntent(R.id.btnPrevious, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_previous"), 201326592));
        views.setOnClickPendingIntent(R.id.btnNext, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "music_action_next"), 201326592));
        views.setOnClickPendingIntent(R.id.btnMode, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "opraton_action_change_mode"), 201326592));
        views.setOnClickPendingIntent(R.id.btnFavourite, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntent(this.context, "opraton_action_change_favourite"), 201326592));
        Intent intent = AppUtils.createIntent(this.context, "music_action_change_widget_skin");
        // The extra carries 1, the same key this binder passes to WidgetUtils below; change them
        // together.
        intent.putExtra("music_action_data", 1);
        views.setOnClickPendingIntent(R.id.btnSkin, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), intent, 201326592));
        // A tap on the widget root opens the activity from createWelcomeIntent through
        // PendingIntent.getActivity, not the AppUtils helper the buttons use.
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(this.context), 201326592));
        int background = WidgetUtils.getBackgroundResource(1);
        // white backgrounds use dark text and icons
        boolean darkStyle = false;
        // Only the two white backgrounds switch to dark text and icons; any other drawable keeps
        // the light style.
        if ((background == R.drawable.widget_bg_w) || (background == R.drawable.widget_bg_w_t))
            darkStyle = true;
        views.setInt(R.id.widget_layout, "setBackgroundResource", background);
        // Title and artist share one line as "Title - Artist"; a null part prints as "null"
        // through string concatenation.
        views.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle() + " - " + item.getArtist());
        // -16777216 is opaque black (0xFF000000) and -1 is opaque white (0xFFFFFFFF).
        views.setTextColor(R.id.widget_tv_small_music_title, darkStyle ? -16777216 : -1);
        if (albumArt.hasBitmap())
            views.setImageViewBitmap(R.id.widget_iv_album_pic, albumArt.getBitmap());
        else
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(1, background));
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(darkStyle));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(darkStyle));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(darkStyle));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(darkStyle));
        // The favourite icon depends on the item's favourite flag as well as the style.
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(darkStyle, item.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(darkStyle));
        try {
            // Any exception here is caught and logged only in debug builds, so the caller gets no
            // sign that the update failed.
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
        return this.cellSize;
    }
}
