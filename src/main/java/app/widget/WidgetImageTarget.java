/*
 * Glide target that receives album art for one media item and forwards it to a WidgetBinder.
 * Success, failure and clearing all rebind the widget only while that item is still the player's
 * current item, so a late load for an earlier track cannot overwrite the widget.
 */
package app.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import artwork.AlbumArt;
import player.PlayerManager;
import util.AppConfig;

public class WidgetImageTarget extends CustomTarget<Object> {
    private WidgetBinder binder;
    private MediaItem item;

    public WidgetImageTarget(WidgetBinder binder, MediaItem mediaItem) {
        // The span is passed as width and the size as height; ListWidgetBinder makes these equal.
        super(binder.getCellSpan(), binder.getCellSize());
        this.binder = binder;
        this.item = mediaItem;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, AlbumArt.empty());
        }
    }

    @Override
    public void onResourceReady(Object obj, Transition<? super Object> transition) {
        // Assumes the request was built to decode AlbumArt; any other resource type throws
        // ClassCastException here.
        AlbumArt albumArt = (AlbumArt) obj;
        handleResource(albumArt, transition);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // After clearing, Glide's resource must no longer be used, so the widget falls back to
        // empty art instead of keeping the old bitmap.
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, AlbumArt.empty());
        }
    }

    public void handleResource(AlbumArt albumArt, Transition<? super Object> transition) {
        if (AppConfig.debug) Log.e("WidgetImageTarget", "onResourceReady");
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, albumArt);
        }
    }
}
