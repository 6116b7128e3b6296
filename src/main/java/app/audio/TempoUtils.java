package app.audio;

import java.util.Locale;

import app.media.AppSettings;

/**
 * Speed and pitch bars of the tempo dialog. A bar position is a 0..1 fraction: speed spans 0.5x
 * to 2x, pitch -12 to +12 semitones.
 */
public class TempoUtils {
    private static final float MIN_SPEED = 0.5f;
    private static final float MAX_SPEED = 2f;

    public static float speedRatio(float progress) {
        return MIN_SPEED + progress * (MAX_SPEED - MIN_SPEED);
    }

    public static String formatSpeed(float progress) {
        return String.format(Locale.US, "%.2f", speedRatio(progress));
    }

    public static int pitchValue(float progress) {
        return Math.round(progress * 24) - 12;
    }

    /**
     * The frequency ratio of the semitones: +12 gives 2.
     */
    public static float pitchRatio(float progress) {
        return (float) Math.pow(2, pitchValue(progress) / 12.0);
    }

    public static String formatPitch(float progress) {
        int value = pitchValue(progress);
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /**
     * The stored speed and pitch, for the bars.
     */
    public static TempoEvent createEvent() {
        return new TempoEvent(AppSettings.getInstance().getSpeed(), AppSettings.getInstance().getPitch());
    }

    public static class TempoEvent {
        private final float speed;
        private final int pitch;

        TempoEvent(float speed, int pitch) {
            this.speed = speed;
            this.pitch = pitch;
        }

        public boolean hasSpeed() {
            return speed > 0;
        }

        public boolean hasPitch() {
            return true;
        }

        public float speedProgress() {
            return (speed - MIN_SPEED) / (MAX_SPEED - MIN_SPEED);
        }

        public float pitchProgress() {
            return (pitch + 12) / 24f;
        }
    }
}
