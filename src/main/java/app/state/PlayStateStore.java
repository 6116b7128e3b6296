/*
 * Holds the latest play state in one volatile field, so other threads see the newest write.
 */
package app.state;

/**
 * The last reported play state, readable without touching the player.
 */
public class PlayStateStore {
    private static volatile boolean playing;

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }
}
