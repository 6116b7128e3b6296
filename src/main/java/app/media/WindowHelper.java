/*
 * Toggles fullscreen with the window flag and hides or shows the status bar, the navigation bar or
 * both through the AndroidX insets controller. Every hide also sets the behaviour that lets a
 * swipe bring the bars back for a moment.
 */
package app.media;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class WindowHelper {

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            // Adding or clearing the flag acts on the window's current flags only.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        setBarsHidden(activity, WindowInsetsCompat.Type.statusBars(), hidden);
    }

    public static void setNavigationBarHidden(Activity activity, boolean hidden) {
        setBarsHidden(activity, WindowInsetsCompat.Type.navigationBars(), hidden);
    }

    /**
     * Hides both system bars; a swipe shows them for a moment.
     */
    public static void setImmersiveMode(Activity activity, boolean immersive) {
        setBarsHidden(activity, WindowInsetsCompat.Type.systemBars(), immersive);
    }

    private static void setBarsHidden(Activity activity, int types, boolean hidden) {
        Window window = activity.getWindow();
        // The compat controller covers old and new Android versions.
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (hidden) {
            // Set before hiding so the swipe behaviour applies to this hide.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(types);
        } else {
            // Showing leaves the swipe behaviour as it was.
            controller.show(types);
        }
    }
}
