/*
 * Exits in a fixed order: the audio controller first releases the player, then every tracked
 * activity that is not already finishing is finished.
 */
package exit;

import android.app.Activity;

import app.audio.AudioController;
import util.AppHolder;

/**
 * Leaves the app: the player is released, its service told to stop, and every screen closed.
 */
public class AppExitHelper {

    public void exit() {
        AudioController.getInstance().exitPlayer(true);
        for (Activity activity : AppHolder.getInstance().getActivities()) {
            // Skipping activities that are already finishing avoids finishing any activity twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
