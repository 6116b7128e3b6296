/*
 * Wraps an intent for the playback service in a service PendingIntent, passing the caller's flags
 * through unchanged.
 */
package app.media;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * PendingIntents for intents addressed to the playback service.
 */
public class PendingIntentHelper {

    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
