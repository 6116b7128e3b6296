/*
 * Immutable carrier of a single download state value, made only through create because the
 * constructor is private.
 */
package app.event;

/** Row payload with a download's new state. */
public class DownloadStateEvent {
    private final int state;

    private DownloadStateEvent(int state) {
        this.state = state;
    }

    public static DownloadStateEvent create(int state) {
        return new DownloadStateEvent(state);
    }

    public int getState() {
        return state;
    }
}
