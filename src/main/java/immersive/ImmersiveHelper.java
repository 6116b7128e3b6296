/*
 * One shared instance, reached through getInstance, sets how the system bars of an activity's
 * window behave. onCreate acts on the window of the activity passed in.
 */
package immersive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Makes bars that the screen hides come back only for a moment when swiped in.
 */
public class ImmersiveHelper {
    private static final ImmersiveHelper INSTANCE = new ImmersiveHelper();

    public static ImmersiveHelper getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Window window = activity.getWindow();
        // Bars hidden by the window reappear over the content on an edge swipe and then hide again
        // by themselves.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
