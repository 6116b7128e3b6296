/*
 * Immutable event carrying the new play mode after a change; it is made through create().
 */
package playback;

import app.playmode.PlayMode;

/** The play mode (order and loop) changed. */
public class PlayModeChangedEvent {
    private final PlayMode mode;

    private PlayModeChangedEvent(PlayMode mode) {
        this.mode = mode;
    }

    public static PlayModeChangedEvent create(PlayMode mode) {
        return new PlayModeChangedEvent(mode);
    }

    public PlayMode getMode() {
        return mode;
    }
}
