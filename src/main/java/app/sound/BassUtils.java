/*
 * Creates the bass boost lazily on AudioEffectManager's session and remembers the last clamped
 * strength, so it can be stored as a fraction by save.
 */
package app.sound;

import android.media.audiofx.BassBoost;
import android.util.Log;

/**
 * The bass boost on the player's audio session.
 */
public class BassUtils {
    private static BassBoost bassBoost;
    private static int strength;

    private static BassBoost getEffect() {
        // If creation throws, the field stays null and the next call tries again.
        if (bassBoost == null) {
            try {
                bassBoost = new BassBoost(0, AudioEffectManager.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                Log.e("BassUtils", "create", e);
            }
        }
        return bassBoost;
    }

    public static void setEnabled(boolean enabled) {
        try {
            if (getEffect() != null) {
                bassBoost.setEnabled(enabled);
            }
        } catch (RuntimeException e) {
            Log.e("BassUtils", "setEnabled", e);
        }
    }

    /**
     * Strength 0..1000.
     */
    public static void setDuration(int value) {
        // Clamped before use, so 1200 becomes 1000 and -5 becomes 0; the value is kept even when
        // no effect exists.
        strength = Math.max(0, Math.min(1000, value));
        try {
            if (getEffect() != null) {
                bassBoost.setStrength((short) strength);
            }
        } catch (RuntimeException e) {
            Log.e("BassUtils", "setStrength", e);
        }
    }

    public static void save() {
        EqualizerSettings.setBassDuration(strength / 1000f);
    }

    public static void release() {
        if (bassBoost != null) {
            bassBoost.release();
            // Cleared so a later call builds a new effect.
            bassBoost = null;
        }
    }
}
