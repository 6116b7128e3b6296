/*
 * Reads the system bar heights from the platform's dimension resources and sets an activity
 * window's bar colours and icon contrast. setupStatusBar combines an optional translucent step,
 * which lets content draw behind the status bar, with setBarStyle for colours and light or dark
 * icons. fitStatusBarHeight sizes a spacer view to the bar, so content laid out after it starts
 * below the status bar.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarUtil {

    public static int getStatusBarHeight(android.content.Context context) {
        // Looks the height up by name among the framework's resources and returns 0 when the id
        // isn't found. This is the resource value, not the current window's inset.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(android.content.Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Same lookup for the navigation bar; 0 when the id isn't found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives the placeholder view under a translucent status bar the bar's height.
     */
    public static void fitStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getStatusBarHeight(view.getContext());
        // A view without layout params gets plain ViewGroup params filling the parent's width;
        // otherwise only the height changes, and setLayoutParams requests a new layout.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without this, the decor view keeps insetting the content away from the bars, and nothing
        // draws under them.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setBarStyle(Activity activity, boolean lightStatusBar, int statusBarColor,
                                   boolean lightNavigationBar, int navigationBarColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // A light appearance means dark icons, meant for light bar colours.
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
    }

    public static void setupStatusBar(Activity activity, boolean translucent, int statusBarColor,
                                      boolean lightStatusBar, boolean lightNavigationBar, int navigationBarColor) {
        // setTranslucentStatus makes the status bar transparent, but setBarStyle runs afterwards
        // and sets statusBarColor, so the colour passed in is what shows.
        if (translucent) {
            setTranslucentStatus(activity);
        }
        setBarStyle(activity, lightStatusBar, statusBarColor, lightNavigationBar, navigationBarColor);
    }

    /**
     * Light status bar: dark icons for a light background.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }
}
