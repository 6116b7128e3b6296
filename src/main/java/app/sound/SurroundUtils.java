/*
 * Both calls do nothing; no surround effect is created here, so nothing is held.
 */
package app.sound;

/**
 * Surround sound. No group sets a surround effect of its own (the surround group uses the bass
 * boost), so there is nothing to release or save.
 */
public class SurroundUtils {

    public static void save() {
    }

    public static void release() {
    }
}
