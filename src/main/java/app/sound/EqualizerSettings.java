/*
 * Reads and writes the sound settings in one private SharedPreferences file, looked up again on
 * every call. Typed getters return the given default for a missing key, and every write goes
 * through an editor's apply.
 */
package app.sound;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

/**
 * Stored sound-effect settings. Fractions are 0..1 of the control's range.
 */
public class EqualizerSettings {

    static SharedPreferences getPreferences() {
        return AppHolder.getInstance().getContext().getSharedPreferences("equalizer_settings", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return getPreferences().getBoolean("enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        getPreferences().edit().putBoolean("enabled", enabled).apply();
    }

    /**
     * Reverb decay in seconds.
     */
    public static float getReverbTime() {
        return getPreferences().getFloat("reverb_time", 0f);
    }

    public static void setReverbTime(float seconds) {
        getPreferences().edit().putFloat("reverb_time", seconds).apply();
    }

    /**
     * Bass-boost strength as a fraction of the full strength.
     */
    public static float getBassDuration() {
        return getPreferences().getFloat("bass", 0f);
    }

    public static void setBassDuration(float value) {
        getPreferences().edit().putFloat("bass", value).apply();
    }

    /**
     * Virtualizer strength, 0..1000.
     */
    public static int getVirtualizerStrength() {
        // Stored as a fraction and scaled up with truncation, so 0.25 returns 250 and 0.2567
        // returns 256.
        return (int) (getPreferences().getFloat("virtualizer", 0f) * 1000);
    }

    public static void setVirtualizerStrength(int strength) {
        // The inverse scaling: 250 is stored as 0.25.
        getPreferences().edit().putFloat("virtualizer", strength / 1000f).apply();
    }

    static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    /**
     * Picks the editor call from the value's runtime type; callers must pass the boxed type the
     * reader expects, for example 1f rather than 1 for a key read with getFloat, since an Integer
     * would be written with putInt.
     */
    static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other value is cast to String, so only these four types can be written.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
