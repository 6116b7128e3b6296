/*
 * Keeps one EnvironmentalReverb in a static field, created on first use on AudioEffectManager's
 * session id. Setters go through getEffect and log platform errors rather than throw. The last
 * decay time asked for is kept so save can store it. release frees the effect, so the next call
 * creates it again.
 */
package app.sound;

import android.media.audiofx.EnvironmentalReverb;
import android.util.Log;

/**
 * A reverb with a set decay time, on the player's audio session.
 */
public class ReverbUtils {
    private static EnvironmentalReverb reverb;
    private static int time;

    private static EnvironmentalReverb getEffect() {
        if (reverb == null) {
            try {
                reverb = new EnvironmentalReverb(0, AudioEffectManager.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                Log.e("ReverbUtils", "create", e);
            }
        }
        return reverb;
    }

    public static void setEnabled(boolean enabled) {
        try {
            if (getEffect() != null) {
                reverb.setEnabled(enabled);
            }
        } catch (RuntimeException e) {
            Log.e("ReverbUtils", "setEnabled", e);
        }
    }

    /**
     * Decay time in ms; the effect takes 100..20000.
     */
    public static void setTime(int ms) {
        // Stored as given, before the clamp below.
        time = ms;
        try {
            if (getEffect() != null) {
                // A request of 50 ms reaches the effect as 100, and one of 30000 as 20000.
                reverb.setDecayTime(Math.max(100, Math.min(20000, ms)));
            }
        } catch (RuntimeException e) {
            Log.e("ReverbUtils", "setDecayTime", e);
        }
    }

    public static void save() {
        // Converts milliseconds to seconds: 1500 is stored as 1.5.
        EqualizerSettings.setReverbTime(time / 1000f);
    }

    public static void release() {
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
    }
}
