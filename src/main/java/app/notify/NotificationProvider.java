/*
 * Contract that a playback notification reads from: the current item, its playing and favourite
 * state, display text, artwork path and icons, plus a PendingIntent for each button. Each intent
 * method takes the Context used to build its intent.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

/**
 * What the playback notification shows and the intents behind its buttons.
 */
public interface NotificationProvider {

    MediaItem getMediaItem();

    boolean isPlaying();

    int getIconResId();

    /**
     * Picks an icon resource from the given color and night-mode flag.
     */
    int getDefaultIconResId(int color, boolean isNightMode);

    boolean isRennoVioLocked();

    boolean isFavourite();

    String getTitle();

    String getArtistName();

    String getAlbumArtPath();

    /**
     * Returns the AlbumArt tied to the given notification id.
     */
    AlbumArt getLrcCallback(int notifyId);

    PendingIntent createPreviousIntent(Context context);

    PendingIntent createPlayPauseIntent(Context context);

    PendingIntent createNextIntent(Context context);

    PendingIntent createContentIntent(Context context);

    PendingIntent createVideoIntent(Context context);

    PendingIntent createFavouriteIntent(Context context);

    PendingIntent createStopIntent(Context context);

    PendingIntent createRennoVioLockIntent(Context context);

    PendingIntent createRandomIntent(Context context);
}
