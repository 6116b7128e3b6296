/*
 * Read-only snapshot of a shuffle flag, an int position, an int duration and an enabled flag. It
 * is built only through create because the constructor is private, and each value has its own
 * getter with no setters.
 */
package app.state;

public class PlaybackState {
    private boolean shuffle;
    private int position;
    private int duration;
    private boolean enabled;

    private PlaybackState(boolean shuffle, int position, int duration, boolean enabled) {
        this.shuffle = shuffle;
        this.position = position;
        this.duration = duration;
        this.enabled = enabled;
    }

    public static PlaybackState create(boolean shuffle, int position, int duration, boolean enabled) {
        return new PlaybackState(shuffle, position, duration, enabled);
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShuffle() {
        return shuffle;
    }
}
