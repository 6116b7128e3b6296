/*
 * Wraps one lazily created Android Equalizer held in a static field, so every caller reaches the
 * same effect. Each public call goes through getEqualizer, which builds the effect on
 * AudioEffectManager's session id the first time and logs, rather than throws, when the platform
 * refuses. When a call fails, getters fall back to defaults and setters do nothing. The session id
 * is read only at creation, so release must run before a new effect can follow another session.
 */
package app.sound;

import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer on the player's audio session. Band levels are in millibels; an effect holds ten
 * slots, of which the device's band count is used.
 */
public class EqualizerUtils {
    /**
     * These bounds are used only by the bar conversions below, ±15 dB in millibels; setBandLevels
     * applies the device's own limits separately.
     */
    public static final int MIN_LEVEL = -1500;
    public static final int MAX_LEVEL = 1500;
    // Center frequencies in Hz when the device gives no equalizer.
    private static final int[] DEFAULT_FREQUENCIES = {60, 230, 910, 3600, 14000};
    private static Equalizer equalizer;
    /**
     * Holds the last requested on/off state even when no effect exists, so save can still store
     * it.
     */
    private static boolean enabled;

    /**
     * A failed creation leaves the field null, so every later call tries to create the effect
     * again.
     */
    private static Equalizer getEqualizer() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, AudioEffectManager.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                Log.e("EqualizerUtils", "create", e);
            }
        }
        return equalizer;
    }

    public static int getBandCount() {
        try {
            if (getEqualizer() != null) {
                // Capped at ten, the number of slots the settings hold. With no effect, five is
                // reported, the size of the default table.
                return Math.min(10, equalizer.getNumberOfBands());
            }
        } catch (RuntimeException e) {
            Log.e("EqualizerUtils", "getNumberOfBands", e);
        }
        return DEFAULT_FREQUENCIES.length;
    }

    /**
     * 1 when the device has ten bands, 0 for fewer.
     */
    public static int getMode() {
        return getBandCount() == 10 ? 1 : 0;
    }

    /**
     * The bands' center frequencies in Hz.
     */
    public static List<Integer> getBandFrequencies() {
        int count = getBandCount();
        List<Integer> frequencies = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int frequency = 0;
            try {
                if (getEqualizer() != null) {
                    // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz.
                    frequency = equalizer.getCenterFreq((short) i) / 1000;
                }
            } catch (RuntimeException e) {
                Log.e("EqualizerUtils", "getCenterFreq", e);
            }
            // Only the first five bands have a default; a later band the device can't report stays
            // 0.
            if (frequency <= 0 && i < DEFAULT_FREQUENCIES.length) {
                frequency = DEFAULT_FREQUENCIES[i];
            }
            frequencies.add(frequency);
        }
        return frequencies;
    }

    /**
     * A 0..1 position on a band bar as a level: 0.5 is 0 mB.
     */
    public static int toBandLevel(float ratio) {
        // Example: 0.75 gives -1500 + 0.75 × 3000 = 750 mB. Ratios outside 0..1 are not clamped,
        // so 1.2 gives 2100.
        return Math.round(MIN_LEVEL + ratio * (MAX_LEVEL - MIN_LEVEL));
    }

    public static float toRatio(int level) {
        // This is the inverse of toBandLevel: 750 gives 2250 / 3000 = 0.75.
        return (level - MIN_LEVEL) / (float) (MAX_LEVEL - MIN_LEVEL);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        try {
            if (getEqualizer() != null) {
                equalizer.setEnabled(enable);
            }
        } catch (RuntimeException e) {
            Log.e("EqualizerUtils", "setEnabled", e);
        }
    }

    public static void setBandLevels(int[] levels) {
        // Levels past the band count are ignored, and a short array sets only its own bands.
        int count = Math.min(getBandCount(), levels.length);
        try {
            if (getEqualizer() == null) {
                return;
            }
            // Levels are kept in the device's range when it gives one.
            short[] range = equalizer.getBandLevelRange();
            for (int i = 0; i < count; i++) {
                // getBandLevelRange gives min then max. With -1200..1200, a request of 1500 is
                // sent as 1200. An empty or reversed range passes the level through unchanged.
                int level = range[0] < range[1] ? Math.max(range[0], Math.min(range[1], levels[i])) : levels[i];
                equalizer.setBandLevel((short) i, (short) level);
            }
        } catch (RuntimeException e) {
            Log.e("EqualizerUtils", "setBandLevel", e);
        }
    }

    public static void save() {
        EqualizerSettings.setEnabled(enabled);
    }

    public static void release() {
        // Nulling the field makes getEqualizer create a new effect on the next call.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }
}
