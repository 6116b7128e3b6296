/*
 * Runs playback of the queue held by PlayerManager on a MediaPlayerCore that it owns, and tells
 * the rest of the app about each change. A lazily created singleton registers itself as the
 * player's listener, so prepared, progress, error, state and completion reports from the engine
 * come back through its overrides. Queue operations hand it a PlaylistUpdater.UpdateResult. It may
 * start the new current item on the player, and then funnels the result through handleQueueResult,
 * which posts EventBus events, refreshes the service notification, sends music metadata broadcasts
 * and schedules a widget update. Several entry points re-post themselves to the main thread, so
 * queue handling and listener dispatch run there. The sleep-timer flag and the ViewInterface
 * listener list are shared by many methods, and many play paths clear the flag through
 * cancelSleepTimer.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.ViewInterface;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import media.video.hdplayer.videoplayer.R;

import bus.EventBus;
import app.sound.AudioEffectManager;
import display.MediaDisplayEvent;
import playerevent.MediaPreparedEvent;
import playback.MusicProgressEvent;
import playback.MusicStateEvent;
import playback.PlayModeChangedEvent;
import app.event.PlayerStateEvent;
import app.event.SpeedChangedEvent;
import app.library.MediaLibrary;
import app.media.AppSettings;
import app.media.VideoPreferences;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import app.event.MusicChangedEvent;
import app.event.PlaybackFilter;
import app.player.MediaListState;
import app.player.MediaPlayerCore;
import app.player.PlayError;
import app.player.PlayLists;
import app.player.PlayerEngine;
import player.PlayerManager;
import app.state.PlayStateStore;
import app.playback.AudioTrackList;
import app.playback.PlayCompleteEvent;
import app.ad.DelayedRunner;
import concurrent.ThreadPool;
import util.AppConfig;
import util.AppHolder;
import app.util.FileUtil;
import app.util.FlagUtils;
import app.util.ListUtils;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * The constructor registers this object as the listener of its MediaPlayerCore, so onPrepared,
 * onProgressChanged, onPlayError, onPlayStateChanged and onComplete are called by that engine.
 */
public class AudioController implements PlayerEngine.PlayerCallback {
    private static AudioController instance;
    private final MediaPlayerCore player;
    /**
     * Raw list of ViewInterface objects. addListener refuses duplicates, and dispatchCustomEvent
     * walks the list on the main thread.
     */
    private final List listeners;

    private final Context appContext;
    private PlayHistory playHistory;
    /**
     * Set by armSleepTimer. While it is set, the next onComplete rewinds and finishes the timer
     * instead of advancing. cancelSleepTimer, finishSleepTimer and onComplete clear it.
     */
    private boolean sleepTimerActive;
    /**
     * When it is set, the delayed retry in onPlayError calls resumeNext instead of next, except
     * for reason 3. clearPlayNextPause resets it.
     */
    private boolean playNextPaused;
    /**
     * A single shared instance, so that playDelayed and pause can withdraw a pending post through
     * removeCallbacks. A fresh Runnable on each call could not be cancelled.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * Takes the application context from AppHolder and hooks itself to the player before anything
     * can play.
     */
    private AudioController() {
        appContext = AppHolder.getInstance().getContext();
        listeners = new LinkedList();
        player = new MediaPlayerCore(appContext);
        player.setListener(this);
        playHistory = new PlayHistory();
    }

    /**
     * Video items produce no broadcast. Audio items send the common com.android.music.metachanged
     * action, carrying the item's fields and this package name.
     */
    private void broadcastMetaChanged(MediaItem mediaEntity) {
        if (mediaEntity.isAudio()) {
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("id", mediaEntity.getId());
            intent.putExtra("track", mediaEntity.getTitle());
            intent.putExtra("album", mediaEntity.getAlbum());
            intent.putExtra("artist", mediaEntity.getArtist());
            intent.putExtra("duration", mediaEntity.getDuration());
            intent.putExtra("package", appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Same payload as broadcastMetaChanged, plus the playing flag, under the playstatechanged
     * action.
     */
    private void broadcastPlayStateChanged(MediaItem mediaEntity, boolean isPlaying) {
        if (mediaEntity.isAudio()) {
            Intent intent = new Intent("com.android.music.playstatechanged");
            intent.putExtra("id", mediaEntity.getId());
            intent.putExtra("track", mediaEntity.getTitle());
            intent.putExtra("album", mediaEntity.getAlbum());
            intent.putExtra("artist", mediaEntity.getArtist());
            intent.putExtra("duration", mediaEntity.getDuration());
            intent.putExtra("package", appContext.getPackageName());
            intent.putExtra("playing", isPlaying);
            appContext.sendBroadcast(intent);
        }
    }

    private void notifyModeChanged() {
        if (AppConfig.debug) {
            Log.v("AudioController", "notifyModeChanged");
        }
        EventBus.getDefault().post(PlayModeChangedEvent.create(getPlayerState()));
        updateWidget();
    }

    private void clearPlayNextPause() {
        if (playNextPaused) {
            playNextPaused = false;
        }
    }

    /**
     * If PlayerManager's queue is empty, fills it from MediaLibrary for a MediaSet with id -1 and
     * starts at index 0. Because that id is below zero, the third query argument is true. This
     * lets play on an empty queue load the library first.
     */
    private void ensureQueue() {
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            MediaSet playlist = new MediaSet(-1);
            List entities = MediaLibrary.queryMediaItems(0, playlist, playlist.getId() < 0);
            getQueue().setItems(entities, 0);
        }
    }

    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                }
            }
        }
        return instance;
    }

    /**
     * The action label is not forwarded. Every call sends ACTION_UPDATE_NOTIFICATION to
     * MusicPlayService.
     */
    private void updateNotification(String action) {
        MusicPlayService.sendAction(appContext, "ACTION_UPDATE_NOTIFICATION");
    }

    private PlaylistQueue getQueue() {
        return PlayerManager.getInstance().getQueue();
    }

    public MediaItem getCurrentItem() {
        return PlayerManager.getInstance().getCurrentItem();
    }

    /**
     * Common tail for queue changes. A failed result, or one with neither flag set, does nothing.
     * A list-only change posts the list event and updates the widget. A current-item change
     * refreshes the notification, posts MusicChangedEvent and sends metachanged. The widget is
     * updated here only when the current item is unchanged, because notifyMusicChanged already
     * calls updateWidget.
     */
    public void handleQueueResult(PlaylistUpdater.UpdateResult result) {
        if (AppConfig.debug) {
            Log.v("AudioController", result.toString());
        }
        if (result.isSuccess() && (result.isListChanged() || result.isCurrentChanged())) {
            if (result.isListChanged()) {
                notifyMusicListChanged();
                if (!result.isCurrentChanged()) {
                    updateWidget();
                }
            }
            if (result.isCurrentChanged()) {
                MediaItem musicEntity = getCurrentItem();
                updateNotification("handleQueueResult");
                notifyMusicChanged(musicEntity);
                broadcastMetaChanged(musicEntity);
            }
        }
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Objects.equals makes two nulls count as current and avoids a null dereference.
     */
    public boolean isCurrent(MediaItem mediaEntity) {
        return Objects.equals(getCurrentItem(), mediaEntity);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * togglePlay decides on this flag rather than on isPlaying.
     */
    public boolean isPlaybackWanted() {
        return player.isPlaybackWanted();
    }

    public void notifyMusicChanged(MediaItem mediaEntity) {
        if (AppConfig.debug) {
            Log.v("AudioController", "notifyMusicChanged");
        }
        EventBus.getDefault().post(MusicChangedEvent.create(mediaEntity));
        updateWidget();
    }

    public void notifyMusicListChanged() {
        if (AppConfig.debug) {
            Log.v("AudioController", "notifyMusicListChanged");
        }
        // Posts a PlaybackFilter event built with -1 for both arguments, which list screens
        // receive as the signal that the queue changed.
        EventBus.getDefault().post(PlaybackFilter.create(-1, -1));
    }

    /**
     * The APPWIDGET_UPDATE broadcast goes out through DelayedRunner under the tag "updateWidget"
     * after 50 ms. setPackage limits it to this app's receivers.
     */
    public void updateWidget() {
        if (AppConfig.debug) {
            Log.v("AudioController", "updateWidget");
        }
        DelayedRunner.runDelayed("updateWidget", new Runnable() {
            @Override
            public void run() {
                if (AppConfig.debug) {
                    Log.v("AudioController", "updateWidget2");
                }
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                intent.setPackage(appContext.getPackageName());
                intent.setFlags(32);
                appContext.sendBroadcast(intent);
            }
        }, 50L);
    }

    /**
     * The pending delayed play is removed first. Otherwise a playDelayed posted earlier would
     * start playback again after the pause.
     */
    public void pause() {
        MainThreadExecutor.getInstance().removeCallbacks(playRunnable);
        cancelSleepTimer();
        player.pause();
        EventBus.getDefault().post(new PlayerStateEvent(false));
    }

    /**
     * Unlike pause, no PlayerStateEvent is posted and no pending playRunnable is removed.
     */
    public void stop() {
        cancelSleepTimer();
        player.stop();
    }

    /**
     * A stop asked for by the user keeps regained audio focus from resuming playback.
     */
    public void setStopRequested(boolean stopRequested) {
        if (stopRequested) {
            AudioHelper.getInstance().setFocusLost(false);
        }
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    public AudioTrackList getAudioTracks() {
        return player.getAudioTracks();
    }

    /**
     * index is a row of the track dialog: 0 is "none" (muted), i the file's i-th audio track. The
     * choice is kept on the item.
     */
    public void selectAudioTrack(int index) {
        AudioTrackList tracks = player.getAudioTracks();
        // With 3 tracks, the valid rows are 0 through 3. Row 2 selects tracks.getTrackIndex(1) and
        // unmutes, and row 0 skips selectTrack and only mutes.
        if (index < 0 || index > tracks.getCount()) {
            return;
        }
        if (index > 0) {
            player.selectTrack(tracks.getTrackIndex(index - 1));
        }
        PlayerSettings.getInstance().setMuted(index == 0);
        getCurrentItem().setSortIndex(index);
    }

    /**
     * Steps run in order: cancel the sleep timer, fill an empty queue, refuse with a toast if the
     * queue is still empty or the current path is empty, and only then touch the engine.
     */
    public void play() {
        cancelSleepTimer();
        ensureQueue();
        if (getQueueSize() == 0) {
            ToastUtil.show(appContext, R.string.list_is_empty);
            return;
        }
        MediaItem musicEntity = getCurrentItem();
        if (TextUtils.isEmpty(musicEntity.getPath())) {
            ToastUtil.show(appContext, R.string.invalid_music);
            return;
        }
        // If the engine already holds this same item, it resumes from the current position instead
        // of loading the item again with flag 1.
        if (player.hasCurrent() && musicEntity.equals(player.getCurrent())) {
            player.resume();
        } else {
            player.playItem(musicEntity, 1);
        }
        // Last-played time and history are written on a pool thread. getCurrentItem is read again
        // there, so they reflect whatever is current when the task runs.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getCurrentItem().setLastPlayed(System.currentTimeMillis());
                playHistory.recordPlay(getCurrentItem());
            }
        });
        EventBus.getDefault().post(new PlayerStateEvent(true));
    }

    /**
     * Only the latest request survives. For example, calling it with 500 and then 200 leaves a
     * single play 200 ms after the second call.
     */
    public void playDelayed(long delay) {
        MainThreadExecutor.getInstance().removeCallbacks(playRunnable);
        MainThreadExecutor.getInstance().postDelayed(playRunnable, delay);
    }

    public void togglePlay() {
        if (isPlaybackWanted()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Off the main thread it re-posts itself, so the listener list is only ever iterated on the
     * main thread and needs no lock.
     */
    public void dispatchCustomEvent(final Object event) {
        if (ThreadPool.isMainThread()) {
            for (ViewInterface listener : (List<ViewInterface>) listeners) {
                listener.onCustomEvent(event);
            }
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dispatchCustomEvent(event);
                }
            });
        }
    }

    public void resetPlayer() {
        player.reset();
    }

    /**
     * On an empty queue, the list type becomes none, the player is released, the service is told
     * to exit, and the result is still reported. Otherwise PlayerManager plays the result with
     * false as its second argument.
     */
    public void playFromQueue(final PlaylistUpdater.UpdateResult result) {
        if (ThreadPool.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setListType(PlayLists.none());
                exitPlayer(true);
                handleQueueResult(result);
            } else {
                PlayerManager.getInstance().playResult(result, false);
            }
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    playFromQueue(result);
                }
            });
        }
    }

    public void removeListener(ViewInterface listener) {
        listeners.remove(listener);
    }

    /**
     * Expands the path into its folder paths through ListUtils and filters the queue against all
     * of them.
     */
    public void removeMusicInFolder(String path) {
        List folders = ListUtils.getPathsInFolder(path);
        removeMusicInFolders(folders);
    }

    public void removeMusicInFolders(final List folders) {
        if (AppConfig.debug) {
            Log.d("AudioController", "removeMusicInFolders");
        }
        if (ThreadPool.isMainThread()) {
            // The filter accepts an item when the parent directory of its path is one of the given
            // folders. The Object overload only casts and delegates to the typed one.
            PlaylistUpdater.UpdateResult result = getQueue().filter(new PlaylistUpdater.ItemFilter() {
                @Override
                public boolean accept(Object item, int operation) {
                    return accept((MediaItem) item, operation);
                }

                public boolean accept(MediaItem mediaItem, int operation) {
                    return folders.contains(FileUtil.getParent(mediaItem.getPath()));
                }
            });
            if (result.isCurrentChanged()) {
                clearPlayNextPause();
                cancelSleepTimer();
                // A changed current item is loaded again with flag 1 when playback is wanted, and
                // flag 8 otherwise.
                player.playItem(getCurrentItem(), isPlaybackWanted() ? 1 : 8);
            }
            handleQueueResult(result);
            // The list event is posted here when the filter reports no list change, so list views
            // refresh in that case as well.
            if (!result.isListChanged()) {
                notifyMusicListChanged();
            }
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    removeMusicInFolders(folders);
                }
            });
        }
    }

    /**
     * Same as playFromQueue, except that with playOnReady false a non-empty queue is left
     * unstarted.
     */
    public void playList(final PlaylistUpdater.UpdateResult result, final boolean playOnReady) {
        if (ThreadPool.isMainThread()) {
            if (getQueueSize() == 0) {
                PlayerManager.getInstance().setListType(PlayLists.none());
                exitPlayer(true);
                handleQueueResult(result);
            } else if (playOnReady) {
                PlayerManager.getInstance().playResult(result, false);
            }
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    playList(result, playOnReady);
                }
            });
        }
    }

    public void seekTo(int position, boolean isAdjustSync) {
        player.seekTo(position, isAdjustSync);
        // seekBy does not refresh the notification; this method does.
        updateNotification("seek");
    }

    public void seekBy(int delta, boolean isAdjustSync) {
        // Negative targets clamp to 0. For example, position 3000 with delta -5000 seeks to 0.
        int position = player.getPosition() + delta;
        if (position < 0) {
            position = 0;
        }
        if (AppConfig.debug) {
            Log.e("kwalker", "seekBy :" + position);
        }
        player.seekTo(position, isAdjustSync);
    }

    @Override
    public void onPlayError(final PlayError error) {
        MediaItem musicEntity = error.getItem();
        if (!TextUtils.isEmpty(musicEntity.getTitle())) {
            // The message depends on the reason: reason 2 uses invalid_music_format, reason 1 uses
            // invalid_music_not_exists, and any other reason uses invalid_music. No toast appears
            // when the title is empty.
            ToastUtil.show(appContext, error.getReason() == 2 ? appContext.getString(R.string.invalid_music_format, musicEntity.getTitle()) : (error.getReason() == 1 ? appContext.getString(R.string.invalid_music_not_exists, musicEntity.getTitle()) : appContext.getString(R.string.invalid_music, musicEntity.getTitle())));
        }
        if (error.shouldPlayNext()) {
            // The move to another item waits 2000 ms under the tag TAG_PLAY_NEXT. error is final
            // so that the delayed task can read its reason.
            DelayedRunner.runDelayed("TAG_PLAY_NEXT", new Runnable() {
                @Override
                public void run() {
                    // Reason 3 always advances with next. Other reasons use resumeNext while
                    // playNextPaused is set.
                    if (error.getReason() == 3) {
                        PlayerManager.getInstance().next();
                    } else if (playNextPaused) {
                        PlayerManager.getInstance().resumeNext();
                    } else {
                        PlayerManager.getInstance().next();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Persists the mode first, so that notifyModeChanged posts the saved PlayMode that
     * getPlayerState returns.
     */
    public void setAudioMode(PlayMode mode) {
        PlayModeUtils.saveMode(mode);
        updateNotification("setAudioMode");
        notifyModeChanged();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Stores the flag, refreshes the notification and widget, posts MusicStateEvent, and then
        // broadcasts playstatechanged for the current queue item.
        PlayStateStore.setPlaying(isPlaying);
        updateNotification("onPlayStateChanged");
        updateWidget();
        EventBus.getDefault().post(MusicStateEvent.create(isPlaying, false));
        broadcastPlayStateChanged(getCurrentItem(), isPlaying);
    }

    public void setRepeatOne(boolean repeat) {
        player.setLoop(repeat);
    }

    @Override
    public void onProgressChanged(int duration, int progress) {
        MusicProgressEvent event = MusicProgressEvent.create(progress);
        EventBus.getDefault().post(event);
        playHistory.saveProgress(progress);
    }

    public void replaceQueue(PlaylistUpdater.UpdateResult result) {
        // On success, the item is loaded with flag 5 only when the engine's current item differs
        // from the queue's. On failure, it is loaded with flag 12, and the result is replaced by
        // UpdateResult.create(true, false) before it is reported.
        if (result.isSuccess()) {
            if (!isCurrent(player.getCurrent())) {
                player.playItem(getCurrentItem(), 5);
            }
        } else {
            player.playItem(getCurrentItem(), 12);
            result = PlaylistUpdater.UpdateResult.create(true, false);
        }
        handleQueueResult(result);
    }

    @Override
    public void onComplete() {
        clearPlayNextPause();
        PlaylistUpdater.UpdateResult result;
        // When the sleep timer is armed, the item rewinds, the timer finishes, and nothing further
        // plays.
        if (sleepTimerActive) {
            sleepTimerActive = false;
            seekTo(0, false);
            SleepTimer.getInstance().finishTimer();
        } else if (getPlayerState().getMode() == 4 || getPlayerState().getMode() != 3 && PlayerManager.getInstance().isVideoQueue() && !VideoPreferences.getInstance().isAutoPlayNext()) {
            seekTo(0, false);
            handleQueueResult(PlaylistUpdater.UpdateResult.create(true, false));
            // Rewinds, reports the unchanged current item, resets the engine and posts
            // PlayCompleteEvent(true, 0).
            resetPlayer();
            EventBus.getDefault().post(new PlayCompleteEvent(true, 0));
        } else {
            result = getQueue().moveNext(true);
            PlayerManager.getInstance().playResult(result, true);
            // When moveNext leaves the same item current, it is rewound. It then resumes unless
            // the mode is 1, in which case it stays paused.
            if (!result.isCurrentChanged()) {
                player.seekTo(0, false);
                if (getPlayerState().getMode() != 1) {
                    player.resume();
                } else {
                    player.pause();
                }
            }
        }
    }

    public void setPlaylist(MediaListState state) {
        player.setListState(state);
        EventBus.getDefault().post(MediaDisplayEvent.create(state));
    }

    @Override
    public void onPrepared(MediaItem musicEntity) {
        if (AppConfig.debug) {
            Log.e("AudioController", "onPrepared:" + musicEntity.getTitle());
        }
        EventBus.getDefault().post(MediaPreparedEvent.create(musicEntity, false));
        musicEntity.setLastPlayed(System.currentTimeMillis());
        playHistory.recordPlay(musicEntity);
    }

    public void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    /**
     * The list type is set to current before the flags are adjusted. When play-mode memory is on,
     * flag 2 is removed and passed through FlagUtils.setFlag with 4 and 1. Without flag 2, flag 4
     * is added.
     */
    public void playWithMode(final PlaylistUpdater.UpdateResult result, int mode) {
        if (ThreadPool.isMainThread()) {
            PlayerManager.getInstance().setListType(PlayLists.getCurrent());
            if (AppSettings.getInstance().isRememberPlayMode()) {
                if (FlagUtils.hasFlag(mode, 2)) {
                    mode = FlagUtils.setFlag(FlagUtils.removeFlag(mode, 2), 4, 1);
                } else {
                    mode = FlagUtils.addFlag(mode, 4);
                }
            }
            if (result.isCurrentChanged()) {
                clearPlayNextPause();
                player.playItem(getCurrentItem(), mode);
            }
            handleQueueResult(result);
        } else {
            // mode is reassigned above, so it is not effectively final. The runnable needs this
            // final copy.
            final int requestedMode = mode;
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    playWithMode(result, requestedMode);
                }
            });
        }
    }

    /**
     * The notice carries the player's volume for channel 0 and the new speed, with kind 1. A tempo
     * event follows for listeners.
     */
    public void setPlaybackSpeed(float speed, boolean shouldSave) {
        player.setSpeed(speed);
        if (shouldSave) {
            AppSettings.getInstance().setPlaybackSpeed(speed);
        }
        EventBus.getDefault().post(SpeedChangedEvent.create(speed));
        dispatchCustomEvent(new PlaybackNotice.Info(PlaybackNotice.formatVolume(getVolume(0)), PlaybackNotice.formatSpeed(speed), 1));
        dispatchCustomEvent(TempoUtils.createEvent());
    }

    /**
     * pitch is a frequency ratio: 1 keeps the pitch, 2 is an octave up.
     */
    public void setPlaybackPitch(float pitch) {
        player.setPitch(pitch);
        dispatchCustomEvent(TempoUtils.createEvent());
    }

    /**
     * Left and right volumes of the player, for the balance.
     */
    public void setChannelVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void armSleepTimer() {
        sleepTimerActive = true;
    }

    /**
     * The volume goes both to the player and to AudioEffectManager. The notice pairs it with
     * getSpeed() and uses kind 2.
     */
    public void setPlaybackVolume(float volume, boolean shouldSave) {
        player.setVolume(volume);
        AudioEffectManager.getInstance().setPlaybackVolume(volume);
        if (shouldSave) {
            AppSettings.getInstance().setPlaybackVolume(volume);
        }
        PlaybackNotice.Info info = new PlaybackNotice.Info(PlaybackNotice.formatVolume(volume), PlaybackNotice.formatSpeed(getSpeed()), 2);
        dispatchCustomEvent(info);
    }

    /**
     * Duplicates are ignored, so registering twice still gives one callback per dispatch.
     */
    public void addListener(ViewInterface listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setPlaybackSpeedAndSave(float speed) {
        setPlaybackSpeed(speed, true);
    }

    /**
     * The list type changes only when the list-state mode is not 3. The item played is the given
     * queue's getItem, not getCurrentItem. playInSet has the same steps.
     */
    public void playInFolder(PlaylistUpdater.UpdateResult result, PlaylistQueue queue) {
        if (result.isCurrentChanged()) {
            if (PlayerManager.getInstance().getListState().getMode() != 3) {
                PlayerManager.getInstance().setListType(PlayLists.getCurrent());
            }
            clearPlayNextPause();
            cancelSleepTimer();
            player.playItem(queue.getItem(), 5);
        }
        handleQueueResult(result);
    }

    public void applyPlaybackSpeed(float speed, boolean onlyIfActive) {
        player.applySpeed(speed, onlyIfActive);
    }

    public void playInSet(PlaylistUpdater.UpdateResult result, PlaylistQueue queue) {
        if (result.isCurrentChanged()) {
            if (PlayerManager.getInstance().getListState().getMode() != 3) {
                PlayerManager.getInstance().setListType(PlayLists.getCurrent());
            }
            clearPlayNextPause();
            cancelSleepTimer();
            player.playItem(queue.getItem(), 5);
        }
        handleQueueResult(result);
    }

    /**
     * Unlike the other play methods, this one loads the current item even when isCurrentChanged is
     * false. It uses flag 5 when play-mode memory is on, and 1 otherwise.
     */
    public void playInOrder(PlaylistUpdater.UpdateResult result) {
        if (result.isCurrentChanged()) {
            clearPlayNextPause();
            cancelSleepTimer();
        }
        PlayerManager.getInstance().setListType(PlayLists.getCurrent());
        player.playItem(getCurrentItem(), AppSettings.getInstance().isRememberPlayMode() ? 5 : 1);
        handleQueueResult(result);
    }

    /**
     * The toast appears only when a timer was armed, so repeated calls stay silent.
     */
    public void cancelSleepTimer() {
        if (sleepTimerActive) {
            sleepTimerActive = false;
            SleepTimer.getInstance().cancelTimer();
            ToastUtil.show(appContext, R.string.sleep_close);
        }
    }

    /**
     * Clearing the focus flag first stops a later focus gain from resuming. The exit action
     * reaches the service only after the asynchronous release has run its callback, and only if
     * shouldAlertServer is true.
     */
    public void exitPlayer(final boolean shouldAlertServer) {
        cancelSleepTimer();
        AudioHelper.getInstance().setFocusLost(false);
        player.releaseAsync(false, new Runnable() {
            @Override
            public void run() {
                if (shouldAlertServer) {
                    MusicPlayService.sendAction(appContext, "opraton_action_exit");
                }
            }
        });
    }

    public void handleFilterResult(PlaylistUpdater.UpdateResult result) {
        if (result.isCurrentChanged()) {
            ToastUtil.show(appContext, R.string.filter_playing_song_tips);
            int flags = 4;
            // The flags come out as 4|1 = 5 when playback is wanted, and 4|8 = 12 otherwise.
            flags = flags | (isPlaybackWanted() ? 1 : 8);
            player.playItem(getCurrentItem(), flags);
        }
        handleQueueResult(result);
    }

    public void handleResult(PlaylistUpdater.UpdateResult result) {
        handleQueueResult(result);
    }

    public void updateItem(MediaItem item, PlaylistUpdater.MediaItemUpdater updater) {
        handleQueueResult(getQueue().updateItem(item, updater));
    }

    /**
     * Always switches the list type to none. A changed current item is loaded with flag 8.
     */
    public void playAfterClear(PlaylistUpdater.UpdateResult result) {
        clearPlayNextPause();
        cancelSleepTimer();
        PlayerManager.getInstance().setListType(PlayLists.none());
        if (result.isCurrentChanged()) {
            player.playItem(getCurrentItem(), 8);
        }
        handleQueueResult(result);
    }

    public void updateItems(List items, PlaylistUpdater.MediaItemUpdater updater) {
        handleQueueResult(getQueue().updateItems(items, updater));
    }

    /**
     * Like cancelSleepTimer, but it calls finishTimer and shows no toast.
     */
    public void finishSleepTimer() {
        if (sleepTimerActive) {
            sleepTimerActive = false;
            SleepTimer.getInstance().finishTimer();
        }
    }

    public void updateAlbumInfo(final AlbumData set) {
        // A probe item carrying the set's id, getName2 as path, and getNetPath as picture. The
        // updater copies only the picture from this probe onto the matched queue item.
        MediaItem updatedItem = new MediaItem();
        updatedItem.setId(set.getId());
        updatedItem.setPath(set.getName2());
        updatedItem.setAlbumPicture(set.getNetPath());
        updateItem(updatedItem, new PlaylistUpdater.MediaItemUpdater() {
            public void apply(MediaItem mediaItem, MediaItem item) {
                mediaItem.setAlbumPicture(item.getAlbumPicture());
            }

            @Override
            public void update(Object target, Object source) {
                apply((MediaItem) target, (MediaItem) source);
            }
        });
    }

    /**
     * The updater ignores its source item and writes the set's net path onto each target.
     */
    public void applyAlbumToItems(List items, final AlbumData set) {
        if (AppConfig.debug) {
            Log.d("AudioController", "updateMusicSetAlbum");
        }
        updateItems(items, new PlaylistUpdater.MediaItemUpdater() {
            public void apply(MediaItem mediaItem, MediaItem item) {
                mediaItem.setAlbumPicture(set.getNetPath());
            }

            @Override
            public void update(Object target, Object source) {
                apply((MediaItem) target, (MediaItem) source);
            }
        });
    }

    public PlayMode getPlayerState() {
        return PlayerManager.getInstance().getPlayMode();
    }

    public int getPosition() {
        return player.getPosition();
    }

    /**
     * Returns the listener list itself, not a copy, so caller changes alter who receives
     * dispatchCustomEvent.
     */
    public List<ViewInterface> getQueueList() {
        return listeners;
    }

    public float getVolume(int channel) {
        return player.getPlaybackVolume(channel);
    }

    public int getQueueSize() {
        return getQueue().getSize();
    }

    public float getSpeed() {
        // A negative engine speed is reported as 1.0. For example, -1 becomes 1.0.
        float speed = player.getSpeed();
        return speed < 0.0F ? 1.0F : speed;
    }
}
