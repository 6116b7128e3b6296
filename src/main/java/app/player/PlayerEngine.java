/*
 * Declares the callbacks through which the engine reports play state, progress in milliseconds,
 * completion, readiness and errors.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The playback engine and the callbacks it reports through.
 */
public interface PlayerEngine {

    interface PlayerCallback {

        void onPlayStateChanged(boolean isPlaying);

        void onProgressChanged(int duration, int progress);

        void onComplete();

        void onPrepared(MediaItem item);

        void onPlayError(PlayError error);
    }
}
