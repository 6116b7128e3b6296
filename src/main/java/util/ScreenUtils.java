/*
 * Answers size and orientation questions about the screen. Plain widths and heights come from the
 * context's display metrics, the usable area. getRealSize reads the whole display from
 * WindowManager, and the configuration supplies dp sizes and orientation. getDialogWidth and
 * getOrientedScreenWidth build on these to size dialogs whose width doesn't grow in landscape.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context, float ratio) {
        // Truncates toward zero: 1080 px at 0.5 gives 540.
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    /**
     * The real size of the display, the system bars included.
     */
    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Without a WindowManager the usable size is returned, so real and usable sizes then
            // agree.
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    /**
     * {width, height}, of the real display (bars included) or of the usable area; portrait puts
     * the short side first.
     */
    public static int[] getScreenSize(Context context, boolean real, boolean portrait) {
        int width = real ? getRealScreenWidth(context) : getScreenWidth(context);
        int height = real ? getRealScreenHeight(context) : getScreenHeight(context);
        // Swaps only when portrait is asked for and the width is the longer side: a real 2400 x
        // 1080 with portrait gives {1080, 2400}. Without portrait the sides stay as measured.
        if (portrait && width > height) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    public static int getShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getLongSide(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isTablet(Context context) {
        // Tablet means the smallest width is at least 600 dp, whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFullScreen(Context context) {
        // Only an Activity has a window to check; any other context counts as not full screen.
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * True when the system bars take part of the display away from the usable area.
     */
    public static boolean hasNavigationBar(Context context) {
        Point real = getRealSize(context);
        // A real display wider than the usable width, or taller than the usable height plus the
        // status bar, is read as space taken by a navigation bar. Real 1080 x 2400, usable 1080 x
        // 2200 and a status bar of 80 give 2400 > 2280, so true.
        return real.x > getScreenWidth(context) || real.y > getScreenHeight(context) + StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * A dialog's width: ratio of the screen width, of the short side in landscape.
     */
    public static int getDialogWidth(Context context, Configuration configuration, float ratio) {
        float density = context.getResources().getDisplayMetrics().density;
        // Landscape example: 891 x 387 dp at density 2.75 gives 2450, capped to 1064 by the
        // height; with ratio 0.8 the result is 851.
        int width = (int) (configuration.screenWidthDp * density);
        if (isLandscape(configuration)) {
            width = Math.min(width, (int) (configuration.screenHeightDp * density));
        }
        return (int) (width * ratio);
    }

    /**
     * Like getDialogWidth; immediate reads the window's current size instead of the configuration's.
     */
    public static int getOrientedScreenWidth(Context context, boolean immediate, float ratio) {
        Configuration configuration = context.getResources().getConfiguration();
        if (!immediate) {
            return getDialogWidth(context, configuration, ratio);
        }
        // Reads the display metrics as they are now, which may already differ from the
        // configuration right after a rotation; in landscape the short side stands in for the
        // portrait width.
        int width = isLandscape(configuration) ? getShortSide(context) : getScreenWidth(context);
        return (int) (width * ratio);
    }
}
