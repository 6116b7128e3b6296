/*
 * Static helpers for debug logging and for picking the default artwork drawable.
 */
package util;

import android.util.Log;

import media.video.hdplayer.videoplayer.R;

public class AppConfig {
    /** Turns on the debug logging the code guards with it. */
    public static boolean debug = false;

    private static final String TAG = "AppConfig";

    /**
     * Logged only while debug is true, always under the fixed tag.
     */
    public static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void log(String tag, Throwable throwable) {
        // Always logged as an error, whatever debug says; a null throwable logs an empty message,
        // and a null getMessage shows as "null".
        Log.e(tag, throwable == null ? "" : String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * music wins over night: audio items get the album image in either theme.
     */
    public static int getDefaultImage(boolean music, boolean night) {
        if (music) {
            return R.drawable.default_musicplay_album;
        }
        return night ? R.drawable.vector_default_frame_icon_night : R.drawable.vector_default_frame_icon;
    }
}
