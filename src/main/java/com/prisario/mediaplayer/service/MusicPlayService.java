/*
 * A started service driven by action strings from sendAction. Each start command runs one
 * PlayerManager call and then rebuilds the playback notification, with previous, play/pause and
 * next buttons plus an unlock button while the desktop lyric is locked. While playing, the service
 * runs in the foreground with that notification. When paused, it leaves the foreground but keeps
 * the notification posted, and an empty queue removes it.
 */
package com.prisario.mediaplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioController;
import app.notification.MediaNotificationHelper;
import app.notify.NotificationProvider;
import app.playmode.PlayModeUtils;
import app.widget.WidgetUtils;
import desklyric.RennoVioManager;
import artwork.AlbumArt;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

/**
 * Runs the notification and widget buttons and keeps the playback notification up to date; it
 * is in the foreground while playing.
 */
public class MusicPlayService extends Service {
    /**
     * The channel and notification id stay fixed, so every update replaces the same notification.
     */
    private static final String CHANNEL_ID = "music_play";
    private static final int NOTIFY_ID = 1001;

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // A service cannot be started from the background; the next foreground action updates it.
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no action, and the call then only refreshes the notification.
        String action = intent == null ? null : intent.getAction();
        PlayerManager player = PlayerManager.getInstance();
        // Exit returns before updateNotification, so the stopped service posts nothing again.
        if ("opraton_action_exit".equals(action)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        } else if ("music_action_previous".equals(action)) {
            player.previous();
        } else if ("music_action_play_pause".equals(action)) {
            player.togglePlay();
        } else if ("music_action_next".equals(action)) {
            player.next();
        } else if ("music_action_play_item".equals(action)) {
            // Plays the index taken from the data extra, or 0 if the extra is absent.
            player.play(null, intent.getIntExtra("music_action_data", 0), 2);
        } else if ("music_action_stop".equals(action)) {
            player.release();
        } else if ("music_action_random".equals(action) || "opraton_action_change_mode".equals(action)) {
            player.setPlayMode(PlayModeUtils.getNextMode());
        } else if ("opraton_action_change_favourite".equals(action)) {
            player.toggleFavorite(player.getCurrentItem());
        } else if ("ACTION_DESK_LRC_LOCK".equals(action)) {
            RennoVioManager.getInstance().setRennoVioLocked(false);
        } else if ("music_action_change_widget_skin".equals(action)) {
            // Uses the same data extra, here as the value for WidgetUtils.switchBackground, and
            // then the widget is redrawn.
            WidgetUtils.switchBackground(intent.getIntExtra("music_action_data", 0));
            AudioController.getInstance().updateWidget();
        }
        updateNotification();
        return START_NOT_STICKY;
    }

    private void updateNotification() {
        PlayerManager player = PlayerManager.getInstance();
        // With an empty queue there is nothing to show: the foreground notification is removed and
        // none is posted.
        if (player.getQueueSize() == 0) {
            stopForeground(true);
            return;
        }
        MediaItem item = player.getCurrentItem();
        boolean playing = player.isPlaying();
        NotificationProvider provider = new MediaNotificationHelper(item, playing, AlbumArt.empty());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Needed from API 26 on, where a notification without a channel is not shown; creating
            // an existing channel again does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.now_playing), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(provider.getIconResId())
                .setContentTitle(provider.getTitle())
                .setContentText(provider.getArtistName())
                .setContentIntent(item.isVideo() ? provider.createVideoIntent(this) : provider.createContentIntent(this))
                .setDeleteIntent(provider.createStopIntent(this))
                .addAction(R.drawable.widget_previous_selector, getString(R.string.notify_previous), provider.createPreviousIntent(this))
                .addAction(playing ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector, getString(R.string.notify_play_pause), provider.createPlayPauseIntent(this))
                .addAction(R.drawable.widget_next_selector, getString(R.string.notify_next), provider.createNextIntent(this))
                .setOngoing(playing);
        if (provider.isRennoVioLocked()) {
            // The locked desktop lyric lets touches through; this button unlocks it.
            builder.addAction(R.drawable.vector_video_lock, getString(R.string.video_unlock), provider.createRennoVioLockIntent(this));
        }
        Notification notification = builder.build();
        if (playing) {
            startForeground(NOTIFY_ID, notification);
        } else {
            // Passing false keeps the notification, and notify then replaces it under the same id
            // with the paused state.
            stopForeground(false);
            manager.notify(NOTIFY_ID, notification);
        }
    }
}
