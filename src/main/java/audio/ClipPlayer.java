/*
 * Wraps a MediaPlayer that the constructor prepares synchronously; if preparing fails, the queries
 * return 0 or false. A ticker posted on the main looper every 50 ms reports the position and stops
 * playback at the end marker. start and pause are the only places that tell the listener seek mode
 * turned on or off. The MediaPlayer can't be used after release.
 */
package audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * The trim editor's preview player: plays the file between a start and an end marker and reports
 * its progress. Playing is the editor's "seek mode".
 */
public class ClipPlayer {
    private static final int STEP = 1000;

    public interface Listener {
        void onProgressChanged(int milliseconds);

        void onSeekModeChanged(boolean isSeekMode);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean loaded;
    private int startMarker;
    /**
     * MAX_VALUE means there is no end marker until setEndMarker is called, so playback runs to the
     * end of the file.
     */
    private int endMarker = Integer.MAX_VALUE;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            // Reaching the end marker pauses, rewinds to the start marker and reports that
            // position rather than the overshoot. Otherwise the ticker posts itself again.
            if (position >= endMarker) {
                pause();
                player.seekTo(startMarker);
                position = startMarker;
            } else {
                handler.postDelayed(this, 50);
            }
            if (listener != null) {
                listener.onProgressChanged(position);
            }
        }
    };

    public ClipPlayer(String path) {
        try {
            player.setDataSource(path);
            player.prepare();
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
        // Playing to the end of the file goes through pause, so the ticker stops and the listener
        // leaves seek mode.
        player.setOnCompletionListener(mp -> pause());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The length in ms. */
    public int getChannelCount() {
        return loaded ? Math.max(0, player.getDuration()) : 0;
    }

    public void setStartMarker(int milliseconds) {
        startMarker = milliseconds;
    }

    public void setEndMarker(int milliseconds) {
        endMarker = milliseconds;
    }

    /** Moves the position and plays from there to the end marker. */
    public void setPosition(int milliseconds) {
        if (!loaded) {
            return;
        }
        player.seekTo(milliseconds);
        if (!player.isPlaying()) {
            start();
        }
    }

    public boolean isPlaying() {
        return loaded && player.isPlaying();
    }

    public int getCurrentPosition() {
        return loaded ? player.getCurrentPosition() : 0;
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else if (loaded) {
            int position = player.getCurrentPosition();
            // Playing from outside the marked range first jumps back to the start marker, as
            // happens after the ticker stopped at the end marker.
            if (position < startMarker || position >= endMarker) {
                player.seekTo(startMarker);
            }
            start();
        }
    }

    private void start() {
        player.start();
        handler.post(ticker);
        if (listener != null) {
            listener.onSeekModeChanged(true);
        }
    }

    public void pause() {
        // The ticker is removed first so it can't post itself again after the pause.
        handler.removeCallbacks(ticker);
        if (isPlaying()) {
            player.pause();
        }
        if (listener != null) {
            listener.onSeekModeChanged(false);
        }
    }

    public void rewind() {
        // Steps one second back but never before the start marker: at 1500 ms with a start marker
        // at 1000 it goes to 1000.
        player.seekTo(Math.max(startMarker, getCurrentPosition() - STEP));
    }

    public void fastForward() {
        // Steps one second forward but never past the end marker.
        player.seekTo(Math.min(endMarker, getCurrentPosition() + STEP));
    }

    public void release() {
        handler.removeCallbacks(ticker);
        loaded = false;
        player.release();
    }
}
