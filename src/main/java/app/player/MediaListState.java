/*
 * Immutable pairing of an output mode with the Surface video draws on; modes without video carry
 * null, and MediaPlayerCore hands the surface to its player.
 */
package app.player;

import android.view.Surface;

/**
 * Where playback goes: 0 nowhere, 1 the full-screen video surface, 2 the floating window, 3 the
 * music screens, 4 a video heard in the background.
 */
public class MediaListState {
    private final int mode;
    private final Surface surface;

    public MediaListState(int mode, Surface surface) {
        this.mode = mode;
        this.surface = surface;
    }

    public int getMode() {
        return mode;
    }

    public Surface getSurface() {
        return surface;
    }
}
