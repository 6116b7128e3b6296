/*
 * Immutable event wrapping the new list or output state. Instances come only from the static
 * create factory, because the constructor is private.
 */
package display;

import app.player.MediaListState;

/** Posted when playback moves to another output (video surface, floating window, music, background). */
public class MediaDisplayEvent {
    private final MediaListState state;

    private MediaDisplayEvent(MediaListState state) {
        this.state = state;
    }

    public static MediaDisplayEvent create(MediaListState state) {
        return new MediaDisplayEvent(state);
    }

    public MediaListState getState() {
        return state;
    }
}
