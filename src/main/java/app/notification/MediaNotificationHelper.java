/*
 * Gives a notification builder, through the NotificationProvider methods, the current item's text
 * and icons and a PendingIntent for each control. The item, playing flag, lock flag and AlbumArt
 * callback are fixed at construction, so a new instance is needed whenever any of them changes.
 * Control taps target MusicPlayService with one action string each, while the content and video
 * intents open MusicPlayActivity or VideoPlayActivity.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import artwork.AlbumArt;
import app.media.AppSettings;
import app.media.PendingIntentHelper;
import app.media.TimeFormatter;
import app.notify.NotificationProvider;
import player.PlayerManager;
import media.video.hdplayer.videoplayer.R;

public class MediaNotificationHelper implements NotificationProvider {

    private MediaItem mediaItem;

    private boolean playing;

    private boolean rennoVioLocked;

    private AlbumArt callback;

    public MediaNotificationHelper(MediaItem mediaItem, boolean playing, AlbumArt callback) {
        // The flag is true only when AppSettings reports both isShowNotification and
        // isRennoVioLocked, and the second is not read when the first is false.
        this(mediaItem, playing, AppSettings.getInstance().isShowNotification() && AppSettings.getInstance().isRennoVioLocked(), callback);
    }

    public MediaNotificationHelper(MediaItem mediaItem, boolean playing, boolean rennoVioLocked, AlbumArt callback) {
        this.mediaItem = mediaItem;
        this.playing = playing;
        this.rennoVioLocked = rennoVioLocked;
        this.callback = callback;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getIconResId() {
        return R.drawable.notify_icon;
    }

    @Override
    public int getDefaultIconResId(int color, boolean isNightMode) {
        // Audio items get an album placeholder chosen by isNightMode, and every other item gets
        // one generic icon.
        if (mediaItem.isAudio()) {
            return isNightMode ? R.drawable.notify_default_album_night : R.drawable.notify_default_album;
        }
        return R.drawable.ic_notify_default;
    }

    @Override
    public boolean isRennoVioLocked() {
        return rennoVioLocked;
    }

    @Override
    public boolean isFavourite() {
        return mediaItem.isFavorite();
    }

    @Override
    public String getTitle() {
        // For items built by RecentMediaLoader, getTitle holds the title column and getAlbum
        // the album column.
        return mediaItem.getTitle();
    }

    @Override
    public String getArtistName() {
        return mediaItem.getAlbum();
    }

    @Override
    public String getAlbumArtPath() {
        // Audio items return their artist string, while other items return their duration
        // formatted by TimeFormatter.
        if (mediaItem.isAudio()) {
            return mediaItem.getArtist();
        }
        return TimeFormatter.format(mediaItem.getDuration());
    }

    @Override
    public AlbumArt getLrcCallback(int notifyId) {
        // The same callback is returned for every notifyId.
        return callback;
    }

    @Override
    public PendingIntent createPreviousIntent(Context context) {
        // The explicit component and package keep the intent inside this app, and
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even in the stopped state.
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_previous");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request codes are the low 32 bits of the current time, so calls made in different
        // milliseconds create separate PendingIntents instead of updating an earlier one.
        // FLAG_IMMUTABLE stops a sender from filling in the intent.
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createPlayPauseIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        // Built the same way as the previous control; across these service intents only the action
        // string differs.
        intent.setAction("music_action_play_pause");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createNextIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_next");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayActivity.class);
        // NEW_TASK is needed because a notification starts the activity from outside any task;
        // this intent uses PendingIntent.getActivity directly instead of PendingIntentHelper.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createVideoIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // KEY_AUTO_PLAY records whether PlayerManager is playing when this intent is built, not
        // when the notification is tapped.
        intent.putExtra("KEY_AUTO_PLAY", PlayerManager.getInstance().isPlaying());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createFavouriteIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        // Like the other control intents, this one carries no item id or extra, only the action
        // string.
        intent.setAction("opraton_action_change_favourite");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createStopIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_stop");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createRennoVioLockIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("ACTION_DESK_LRC_LOCK");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent createRandomIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_random");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntentHelper.create(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
