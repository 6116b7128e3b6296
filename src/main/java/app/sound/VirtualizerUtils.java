/*
 * Keeps one Virtualizer in a static field, created on first use on AudioEffectManager's session
 * id; creation and setter failures are logged and otherwise ignored. setValue records the clamped
 * strength, which save stores. release frees the effect so the next call makes a new one.
 */
package app.sound;

import android.media.audiofx.Virtualizer;
import android.util.Log;

/**
 * The virtualizer on the player's audio session.
 */
public class VirtualizerUtils {
    private static Virtualizer virtualizer;
    private static int strength;

    /**
     * A failed creation leaves the field null, so the next call retries.
     */
    private static Virtualizer getEffect() {
        if (virtualizer == null) {
            try {
                virtualizer = new Virtualizer(0, AudioEffectManager.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                Log.e("VirtualizerUtils", "create", e);
            }
        }
        return virtualizer;
    }

    public static void setEnabled(boolean enabled) {
        try {
            if (getEffect() != null) {
                virtualizer.setEnabled(enabled);
            }
        } catch (RuntimeException e) {
            Log.e("VirtualizerUtils", "setEnabled", e);
        }
    }

    /**
     * Strength 0..1000.
     */
    public static void setValue(int value) {
        // The value is clamped before it is stored, so save always writes 0..1000: 1200 becomes
        // 1000 and -5 becomes 0.
        strength = Math.max(0, Math.min(1000, value));
        try {
            if (getEffect() != null) {
                virtualizer.setStrength((short) strength);
            }
        } catch (RuntimeException e) {
            Log.e("VirtualizerUtils", "setStrength", e);
        }
    }

    public static void save() {
        EqualizerSettings.setVirtualizerStrength(strength);
    }

    public static void release() {
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
    }
}
