/*
 * Holds one final flag, set in the constructor and read through isPlaying.
 */
package playerevent;

/** Playing started or stopped; the download list pauses (true) or resumes (false) all downloads on it. */
public class PlayStateEvent {
    private final boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
