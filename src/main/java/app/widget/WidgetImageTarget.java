package app.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import a3.b_2;
import artwork.AlbumArt;
import player.PlayerManager;
import util.AppConfig;
import z2.c_2;

/**
 * Binds the loaded art only if its item is still the current one, so a late load for a track that
 * was skipped is dropped.
 */
public class WidgetImageTarget extends c_2 {
    private WidgetBinder binder;
    private MediaItem item;

    public WidgetImageTarget(WidgetBinder binder, MediaItem mediaItem) {
        // Both sizes come from the binder. For ListWidgetBinder they are equal.
        super(binder.getCellSpan(), binder.getCellSize());
        this.binder = binder;
        this.item = mediaItem;
    }

    @Override
    public void d(Drawable drawable) {
        // On failure, the default art is shown, but only while this item is still playing.
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, AlbumArt.empty());
        }
    }

    @Override
    public void e(Object obj, b_2 transition) {
        // The loaded resource must be an AlbumArt, or the cast throws.
        AlbumArt albumArt = (AlbumArt) obj;
        handleResource(albumArt, transition);
    }

    @Override
    public void g(Drawable drawable) {
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, AlbumArt.empty());
        }
    }

    public void handleResource(AlbumArt albumArt, b_2 transition) {
        if (AppConfig.DEBUG) Log.e("WidgetImageTarget", "onResourceReady");
        if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bind(item, albumArt);
        }
    }
}
