/*
 * Immutable message for the end of playback, holding whether it ran to the end and a status code.
 */
package app.playback;

/** Playback ended: finished is false when it stopped early; code 5 means the file could not be opened. */
public class PlayCompleteEvent {
    private final boolean finished;
    private final int code;

    public PlayCompleteEvent(boolean finished, int code) {
        this.finished = finished;
        this.code = code;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getCode() {
        return code;
    }
}
