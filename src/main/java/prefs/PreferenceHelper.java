/*
 * Opens the named preferences file once in the constructor through the application context, then
 * reads and writes ints on that file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

/** A named private preferences file with typed accessors; subclasses name the file. */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(String name) {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, but getInt right afterwards already returns
        // the new value.
        preferences.edit().putInt(key, value).apply();
    }
}
