/*
 * Builds intents that deliver an action to the music playback service, intents for starting an
 * activity from any context, and service pending intents. createPendingIntent always adds
 * FLAG_IMMUTABLE to the caller's flags, so the system cannot alter the wrapped intent.
 */
package app.media;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.mediaplayer.service.MusicPlayService;

public class IntentFactory {

    /**
     * An intent that hands the action to the music service.
     */
    public static Intent create(Context context, String action) {
        return new Intent(context, MusicPlayService.class).setAction(action);
    }

    public static Intent createForActivity(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // Starting an activity from a non-activity context needs a new task, so the flag is added
        // only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * A pending intent that starts the music service with the intent's action.
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // FLAG_IMMUTABLE is ORed in, so callers may pass 0 or FLAG_UPDATE_CURRENT and still get an
        // immutable intent.
        return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
