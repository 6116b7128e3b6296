/*
 * Wraps one MediaPlayer at a time for the current item and reports through a PlayerCallback.
 * playItem releases any old player, builds and asynchronously prepares a new one; onPrepared then
 * applies the stored volume, looping and seek and starts if playWanted is set. Settings changed
 * while unprepared are kept in fields and applied on prepare or start. stop releases the player
 * but keeps the item and its position so resume can rebuild it; reset also forgets the item.
 * Errors at any stage go through fail with a reason code.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import app.audio.AudioHelper;
import app.media.AppSettings;
import app.playback.AudioTrackList;
import app.sound.AudioEffectManager;

/**
 * Plays one item at a time on android.media.MediaPlayer and reports to its PlayerCallback.
 * playItem flags: 8 prepares without starting, 4 starts from the item's resume position.
 */
public class MediaPlayerCore implements PlayerEngine, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final Context context;
    /**
     * Main-looper handler for progress ticks and releaseAsync, so those listener calls run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerCallback listener;
    private MediaPlayer mediaPlayer;
    private MediaItem current;
    private boolean prepared;
    private boolean playWanted;
    private int pendingSeek;
    private boolean loop;
    // The speed and pitch (semitones) the tempo dialog stored in an earlier session.
    private float speed = AppSettings.getInstance().getSpeed();
    /**
     * Turns stored semitones into a rate ratio: 12 gives 2^(12/12) = 2, -12 gives 0.5, 0 gives 1.
     */
    private float pitch = (float) Math.pow(2, AppSettings.getInstance().getPitch() / 12.0);
    /**
     * Left and right volume, kept so each new player gets them in onPrepared.
     */
    private final float[] volumes = {1f, 1f};
    /**
     * Starts with no target, so a player built before setListState gets a null surface.
     */
    private MediaListState listState = PlayLists.none();

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 500 ms while playing and stops by itself once paused or
            // unprepared; start removes any queued copy first so only one chain runs.
            if (prepared && mediaPlayer.isPlaying()) {
                listener.onProgressChanged(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500L);
            }
        }
    };

    public MediaPlayerCore(Context context) {
        this.context = context;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * True while playback is wanted: playing, or preparing to play.
     */
    public boolean isPlaybackWanted() {
        return playWanted;
    }

    public boolean hasCurrent() {
        return current != null;
    }

    public MediaItem getCurrent() {
        return current;
    }

    public void playItem(MediaItem item, int flags) {
        // Only one MediaPlayer is held at a time, so the old one is released before the new item
        // is taken.
        closePlayer();
        current = item;
        // Flag 8 clears playWanted, so onPrepared reports readiness without starting.
        playWanted = (flags & 8) == 0;
        // Flag 4 resumes from the value stop saved with setFileType; otherwise playback begins at
        // 0.
        pendingSeek = (flags & 4) != 0 ? item.getFileType() : 0;
        String path = item.getPath();
        if (TextUtils.isEmpty(path) || path.startsWith("/") && !new File(path).exists()) {
            fail(1);
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(item.isVideo() ? AudioAttributes.CONTENT_TYPE_MOVIE : AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setAudioSessionId(AudioEffectManager.getInstance().getAudioSessionId());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            if (path.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setSurface(listState.getSurface());
            // Preparation continues in the background and ends in onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure while setting the source, surface or starting preparation is reported as
            // reason 2.
            fail(2);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Volume and looping set while unprepared were only stored, so they are applied here.
        mediaPlayer.setVolume(volumes[0], volumes[1]);
        mediaPlayer.setLooping(loop);
        // Seeks only inside the duration; a saved position at or past the end is dropped and
        // playback starts at 0.
        if (pendingSeek > 0 && pendingSeek < mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(pendingSeek);
        }
        pendingSeek = 0;
        listener.onPrepared(current);
        // A pause during preparation clears playWanted, leaving the item prepared but silent.
        if (playWanted) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // A finished item starts from 0 next time.
        current.setFileType(0);
        listener.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        closePlayer();
        fail(3);
        return true;
    }

    /**
     * Every failure ends as not playing plus a PlayError for the current item with playNext true.
     */
    private void fail(int reason) {
        playWanted = false;
        listener.onPlayStateChanged(false);
        listener.onPlayError(new PlayError(current, reason, true));
    }

    private void start() {
        AudioHelper.getInstance().requestFocus();
        mediaPlayer.start();
        // Parameters are sent only when they differ from normal: speed 1.5 or any pitch other than
        // 1 triggers it, speed 1 with pitch 1 skips it. They come after start because a speed
        // change would start a paused player.
        if (speed > 0f && speed != 1f || pitch != 1f) {
            applySpeed(speed, false);
        }
        listener.onPlayStateChanged(true);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    /**
     * Starts the held item again; after stop it is prepared anew from its last position.
     */
    public void resume() {
        // Set first so a player that is still preparing starts in onPrepared.
        playWanted = true;
        if (prepared) {
            if (!mediaPlayer.isPlaying()) {
                start();
            }
        } else if (current != null && mediaPlayer == null) {
            playItem(current, 4);
        }
    }

    public void pause() {
        playWanted = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
        listener.onPlayStateChanged(false);
    }

    /**
     * Stops and lets go of the MediaPlayer, keeping the item so resume can start it again.
     */
    public void stop() {
        // Read before closePlayer, which clears prepared and would make it false.
        boolean wasPlaying = isPlaying();
        if (current != null && prepared) {
            // The position is kept in the item for the next playItem with flag 4.
            current.setFileType(mediaPlayer.getCurrentPosition());
        }
        closePlayer();
        playWanted = false;
        if (wasPlaying) {
            listener.onPlayStateChanged(false);
        }
    }

    /**
     * Stops and forgets the item.
     */
    public void reset() {
        stop();
        current = null;
    }

    public void releaseAsync(final boolean notifyState, final Runnable done) {
        // The reset runs on the main handler after posts already queued; done runs after the
        // optional extra not-playing report.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reset();
                if (notifyState) {
                    listener.onPlayStateChanged(false);
                }
                done.run();
            }
        });
    }

    /**
     * Shared teardown: stops progress ticks, marks unprepared and releases the player, leaving the
     * item and playWanted as they are.
     */
    private void closePlayer() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * isAdjustSync asks for the exact frame; otherwise the nearest earlier key frame will do.
     */
    public void seekTo(int position, boolean isAdjustSync) {
        if (prepared) {
            // API 26 adds seek modes; older releases use the plain seek.
            if (Build.VERSION.SDK_INT >= 26) {
                mediaPlayer.seekTo(position, isAdjustSync ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
            } else {
                mediaPlayer.seekTo(position);
            }
            // Reports the target position at once instead of waiting for the seek to finish.
            listener.onProgressChanged(mediaPlayer.getDuration(), position);
        } else {
            // Before preparation the target is stored and applied in onPrepared.
            pendingSeek = position;
        }
    }

    public int getPosition() {
        // Before preparation this is the stored seek target, 0 when there is none.
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public AudioTrackList getAudioTracks() {
        if (!prepared) {
            // An empty list with no selection while unprepared.
            return new AudioTrackList(new MediaPlayer.TrackInfo[0], -1);
        }
        // getSelectedTrack gives an index into getTrackInfo, which AudioTrackList maps to its own
        // index.
        return new AudioTrackList(mediaPlayer.getTrackInfo(), mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
    }

    /**
     * trackIndex is the player's index, as returned by AudioTrackList.getTrackIndex.
     */
    public void selectTrack(int trackIndex) {
        if (prepared) {
            mediaPlayer.selectTrack(trackIndex);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (prepared) {
            mediaPlayer.setLooping(loop);
        }
    }

    public void setListState(MediaListState state) {
        listState = state;
        // A player gets the surface even while preparing; with no player it waits for the next
        // playItem.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(state.getSurface());
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed(speed, true);
    }

    /**
     * A paused MediaPlayer would start on a speed change, so with onlyIfActive the speed waits
     * for the next start.
     */
    public void applySpeed(float speed, boolean onlyIfActive) {
        // PlaybackParams needs API 23 and a prepared player; otherwise the values wait in the
        // fields for start. Pitch always comes from the field.
        if (Build.VERSION.SDK_INT >= 23 && prepared && (!onlyIfActive || mediaPlayer.isPlaying())) {
            // A speed of 0 or less is sent as 1.
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed > 0f ? speed : 1f).setPitch(pitch));
        }
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        applySpeed(speed, true);
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float volume) {
        setVolume(volume, volume);
    }

    public void setVolume(float left, float right) {
        volumes[0] = left;
        volumes[1] = right;
        if (prepared) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Channel 0 is left, 1 is right.
     */
    public float getPlaybackVolume(int channel) {
        return volumes[channel];
    }
}
