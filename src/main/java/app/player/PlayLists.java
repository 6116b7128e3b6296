/*
 * Factory for the MediaListState values: one per mode, plus forSurface and getCurrent, which
 * derive the mode from PlayerManager's present state.
 */
package app.player;

import android.view.Surface;

import player.PlayerManager;

/**
 * The output targets handed to PlayerManager.setListType (modes: see MediaListState).
 */
public class PlayLists {

    public static MediaListState none() {
        return new MediaListState(0, null);
    }

    /**
     * A surface while the floating window shows goes to the window (mode 2).
     */
    public static MediaListState forSurface(Surface surface) {
        // An open floating window stays the target; otherwise the surface becomes the full-screen
        // video target.
        return new MediaListState(PlayerManager.getInstance().getListState().getMode() == 2 ? 2 : 1, surface);
    }

    public static MediaListState forVideo(Surface surface) {
        return new MediaListState(1, surface);
    }

    public static MediaListState forFloat(Surface surface) {
        return new MediaListState(2, surface);
    }

    public static MediaListState forMusic() {
        return new MediaListState(3, null);
    }

    public static MediaListState forBackground() {
        return new MediaListState(4, null);
    }

    /**
     * Keeps the current target; with none, the video screen for a queue of videos, else the
     * music screens.
     */
    public static MediaListState getCurrent() {
        MediaListState current = PlayerManager.getInstance().getListState();
        // A set mode wins; mode 0 becomes mode 1 with no surface for a video queue, else mode 3.
        if (current.getMode() != 0) {
            return current;
        }
        return PlayerManager.getInstance().isVideoQueue() ? forVideo(null) : forMusic();
    }
}
