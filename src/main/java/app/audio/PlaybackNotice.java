package app.audio;

import java.util.Locale;

/**
 * The volume and speed notice sent to the views after a change.
 */
public class PlaybackNotice {

    public static String formatVolume(float volume) {
        return Math.round(volume * 100) + "%";
    }

    public static String formatSpeed(float speed) {
        return String.format(Locale.US, "%.2fx", speed);
    }

    /**
     * type 1 tells of a speed change, 2 of a volume change.
     */
    public static class Info {
        public final String volume;
        public final String speed;
        public final int type;

        public Info(String volume, String speed, int type) {
            this.volume = volume;
            this.speed = speed;
            this.type = type;
        }
    }
}
