/*
 * A static map guarded by synchronized methods; a value stays referenced until a get with remove
 * takes it out.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data too large for an Intent or Bundle from one screen to the next, by key, in memory.
 */
public class BundleHelper {
    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /**
     * The value for key; remove takes it out, so it is handed over once.
     */
    public static synchronized Object get(String key, boolean remove) {
        // An absent key gives null either way.
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}
