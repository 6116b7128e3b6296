/*
 * Wraps one MediaPlayer that prepares a video asynchronously, then plays it only inside a
 * start–end window while a main-thread ticker reports the position to a Listener. setMediaItem
 * must be called first. Every guarded control is ignored until onPrepared sets prepared, and
 * onError or release clears it again. The ticker, togglePlay and onCompletion share startTime and
 * endTime: playback started outside the window jumps to startTime, reaching endTime pauses and
 * rewinds to startTime, and natural completion rewinds too.
 */
package playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The cut screen's preview player: plays one video between a start and an end time and reports its
 * position while it plays.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    public interface Listener {
        void onPlayerError();

        void onPositionChanged(int position);

        void onPlayingChanged(boolean isPlaying);

        void onVideoReady(MediaItem mediaItem);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private MediaItem mediaItem;
    private boolean prepared;
    private int startTime;
    /**
     * -1 means no end; the ticker and togglePlay only test the end when it is 0 or more.
     */
    private int endTime = -1;

    /**
     * Runs every 100 ms while playing and stops reposting once paused; pause() also removes a
     * pending run. Example: startTime 2000, endTime 5000 and position 5030 give a pause, a seek to
     * 2000 and a report of 2000 instead of 5030.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!prepared || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            if (endTime >= 0 && position >= endTime) {
                pause();
                player.seekTo(startTime);
                position = startTime;
            } else {
                handler.postDelayed(this, 100);
            }
            if (listener != null) {
                listener.onPositionChanged(position);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The listeners are set before setDataSource so that a later prepare or error reaches this
     * object. A failure thrown by setDataSource or prepareAsync goes through onError, so the
     * listener gets the same onPlayerError.
     */
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(mediaItem.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, 0, 0);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // An item duration of 0 or less is replaced by the player's, so onVideoReady carries the
        // loaded length.
        if (mediaItem.getDuration() <= 0) {
            mediaItem.setDuration(mp.getDuration());
        }
        if (listener != null) {
            listener.onVideoReady(mediaItem);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.onPlayerError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        player.seekTo(startTime);
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    public void togglePlay() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            pause();
            return;
        }
        int position = player.getCurrentPosition();
        // Starting before startTime, or at or after endTime, restarts at startTime; with a window
        // of 2000–5000 and position 6000, play resumes at 2000.
        if (position < startTime || (endTime >= 0 && position >= endTime)) {
            player.seekTo(startTime);
        }
        player.start();
        // Posted after start() so that the ticker's first isPlaying check sees the player running.
        handler.post(ticker);
        if (listener != null) {
            listener.onPlayingChanged(true);
        }
    }

    /** A tap on the video: pauses while playing, plays while paused. */
    public void switchPlayState() {
        togglePlay();
    }

    public void pause() {
        handler.removeCallbacks(ticker);
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPlayingChanged(false);
            }
        }
    }

    public void seekTo(int position, boolean play) {
        if (!prepared) {
            return;
        }
        player.seekTo(position);
        // togglePlay may move the position again: seeking to 1000 with startTime 2000 and play
        // true ends up playing from 2000.
        if (play && !player.isPlaying()) {
            togglePlay();
        }
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
        // This only pulls the position forward. Lowering startTime or calling setEndTime leaves
        // the position where it is, and the ticker enforces a new endTime on its next tick.
        if (prepared && player.getCurrentPosition() < startTime) {
            player.seekTo(startTime);
        }
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * A released MediaPlayer cannot be used again; clearing prepared makes the prepared-guarded
     * controls return early.
     */
    public void release() {
        handler.removeCallbacks(ticker);
        prepared = false;
        player.release();
    }
}
