/*
 * Builds and pushes the full view tree of the list-style home-screen widget from one media item
 * plus its album art bitmap and tint color. bind unpacks AlbumArt and hands off to bindViews,
 * which wires every control button to an action intent from AppUtils, styles the widget from skin
 * slot 6 through WidgetUtils, and attaches a remote list adapter served by WidgetMusicService. The
 * finished views go to every id in appWidgetIds, after which the list is told to reload. The
 * quarter-screen itemWidth is reported as both cell size and span, so image loaders request square
 * art of that edge.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;

import media.video.hdplayer.videoplayer.R;

import artwork.AlbumArt;
import app.media.util.AppUtils;

import util.AppConfig;
import util.ScreenUtils;

public class ListWidgetBinder implements WidgetBinder {

    /**
     * Every bind updates all of these ids together, and the same array travels to the list adapter
     * as an extra.
     */
    private int[] appWidgetIds;
    private Context context;
    /**
     * Computed once at construction from the screen width; for example, a 1080-pixel-wide screen
     * gives 270.
     */
    private int itemWidth;

    public ListWidgetBinder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.itemWidth = ScreenUtils.getScreenWidth(context) / 4;
    }

    /**
     * Creates a fresh RemoteViews on every call, so each update replaces the widget's whole
     * previous state rather than patching it.
     */
    private void bindViews(MediaItem mediaItem, Bitmap albumArt, int backgroundColor) {
        if (AppConfig.debug) Log.e("WidgetBinderList", "bind");
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        /* init play controll listener */
        PendingIntent playPause = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), AppUtils.createIntent(context, "music_action_play_pause"), 0x0c000000);
        // Intent equality compares actions, so these PendingIntents stay distinct from one another
        // even if the time-based request codes coincide within one millisecond.
        widgetView.setOnClickPendingIntent(R.id.btnPlay, playPause);
        PendingIntent lastPlay = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), AppUtils.createIntent(context, "music_action_previous"), 0x0c000000);
        widgetView.setOnClickPendingIntent(R.id.btnPrevious, lastPlay);
        PendingIntent nextPlay = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), AppUtils.createIntent(context, "music_action_next"), 0x0c000000);
        widgetView.setOnClickPendingIntent(R.id.btnNext, nextPlay);
        PendingIntent changeMode = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), AppUtils.createIntent(context, "opraton_action_change_mode"), 0x0c000000);
        widgetView.setOnClickPendingIntent(R.id.btnMode, changeMode);
        PendingIntent favourite = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), AppUtils.createIntent(context, "opraton_action_change_favourite"), 0x0c000000);
        widgetView.setOnClickPendingIntent(R.id.btnFavourite, favourite);
        Intent skinIntent = AppUtils.createIntent(context, "music_action_change_widget_skin");
        // The extra 6 names this widget's skin slot, the same slot read by
        // getBackgroundResource(6) below.
        skinIntent.putExtra("music_action_data", 6);
        PendingIntent switchSkin = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), skinIntent, 0x0c000000);
        widgetView.setOnClickPendingIntent(R.id.btnSkin, switchSkin);
        /* init widget click listener that opens an activity */
        PendingIntent openMainActivity = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(context), 0x0c000000);
        // A tap anywhere on the root layout that no button consumes starts the welcome activity.
        widgetView.setOnClickPendingIntent(R.id.widget_layout, openMainActivity);
        int id = WidgetUtils.getBackgroundResource(6);
        // Only the two white backgrounds count as white; this choice later flips the empty-list
        // text and icon to their dark variants.
        boolean isWhite = id == R.drawable.widget_bg_w || id == R.drawable.widget_bg_w_t;
        widgetView.setInt(R.id.widget_layout, "setBackgroundResource", id);
        // The top strip takes the color extracted with the album art, while the overall background
        // comes from the skin.
        widgetView.setInt(R.id.widget_top_layout, "setBackgroundColor", backgroundColor);
        widgetView.setTextViewText(R.id.widget_tv_small_music_title, mediaItem.getTitle());
        widgetView.setTextViewText(R.id.widget_tv_small_music_artist, mediaItem.getArtist() + " \u2022 " + mediaItem.getAlbum());
        widgetView.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());
        // set image
        if (albumArt != null && !albumArt.isRecycled()) {
            // A recycled bitmap can no longer be drawn, so it falls back to the slot-6 default
            // cover matched to the chosen background.
            widgetView.setImageViewBitmap(R.id.widget_iv_album_pic, albumArt);
        } else {
            widgetView.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(6, id));
        }
        // All icons use the non-black variants; play/pause and mode read live player state, so
        // they are correct only as of this bind.
        widgetView.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(false));
        widgetView.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(false));
        widgetView.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(false));
        widgetView.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(false));
        widgetView.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(false, mediaItem.isFavorite()));
        widgetView.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(false));
        Intent adapterIntent = new Intent(context, WidgetMusicService.class);
        // Intent equality ignores extras but compares data, so a data URI is what tells adapter
        // intents apart.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        // Rows come from WidgetMusicService, not from this class.
        widgetView.setRemoteAdapter(R.id.widget_listview, adapterIntent);
        Intent playServiceIntent = new Intent(context, MusicPlayService.class);
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent itemClickIntent = AppUtils.createPendingIntent(context, (int) System.currentTimeMillis(), playServiceIntent, 0xA000000);
        // Each row supplies a fill-in intent that is merged into this template, so row taps are
        // delivered to MusicPlayService.
        widgetView.setPendingIntentTemplate(R.id.widget_listview, itemClickIntent);
        // Shown in place of the list whenever the adapter reports zero rows.
        widgetView.setEmptyView(R.id.widget_listview, R.id.widget_listview_empty);
        widgetView.setTextColor(R.id.list_empty_text, isWhite ? 0x80000000 : 0x80ffffff);
        widgetView.setImageViewResource(R.id.image_empty, isWhite ? R.drawable.widget_music_empty_image_black : R.drawable.widget_music_empty_image);
        try {
            // The update goes first so the list view exists before it is told to re-query its
            // rows.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, widgetView);
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
        } catch (Exception e) {
            // Failures are swallowed and logged only in debug builds; the widget then keeps
            // whatever views it showed before.
            if (AppConfig.debug) Log.e("IWidgetBinder", e.getMessage());
        }
    }

    @Override
    public void bind(MediaItem mediaItem, AlbumArt albumArt) {
        // Callers pass AlbumArt.empty() rather than null when there is no art, as
        // WidgetImageTarget does; a null or recycled bitmap leads to the default cover.
        bindViews(mediaItem, albumArt.getBitmap(), albumArt.getColor());
    }

    @Override
    public int getCellSize() {
        // Both dimensions return the same value, so image targets built from this binder are
        // square.
        return itemWidth;
    }

    @Override
    public int getCellSpan() {
        return itemWidth;
    }

}
