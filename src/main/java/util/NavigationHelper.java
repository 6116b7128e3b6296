/*
 * Makes an activity's navigation bar transparent.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class NavigationHelper {

    /**
     * A transparent navigation bar that the content draws under.
     */
    public static void setupNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds itself for setNavigationBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
