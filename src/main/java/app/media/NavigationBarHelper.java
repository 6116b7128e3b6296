/*
 * Computes the width and height the video view takes in each display mode from the screen size in
 * ScreenUtils. Most modes go through box, which scales a box of a given aspect ratio so that it
 * either fits inside the screen or covers it. getOriginSize is the one mode that also reads the
 * video's pixel size from PlayerSettings.
 */
package app.media;

import android.app.Activity;

import app.audio.PlayerSettings;

import util.ScreenUtils;

/**
 * The size, {width, height}, the video view takes in each display mode.
 */
public class NavigationBarHelper {

    public static int[] getDisplaySize(Activity activity) {
        return new int[]{ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)};
    }

    /** The largest box of the given aspect that fits the display, or covers it when crop. */
    private static float[] box(Activity activity, float aspect, boolean crop) {
        int[] display = getDisplaySize(activity);
        // Starts at full screen width and derives the height from the aspect ratio.
        float width = display[0];
        float height = width / aspect;
        // To fit, the height is clamped when it is too tall; to cover, it is raised when too
        // short. On 1080x1920 with 16/9, the height is 607.5; fit keeps 1080x607.5, and crop gives
        // 1920 high and 3413.3 wide.
        if (crop ? height < display[1] : height > display[1]) {
            height = display[1];
            width = height * aspect;
        }
        return new float[]{width, height};
    }

    /** The video at its own pixel size, shrunk to fit when larger than the display. */
    public static float[] getOriginSize(Activity activity) {
        int videoWidth = PlayerSettings.getInstance().getVideoWidth();
        int videoHeight = PlayerSettings.getInstance().getVideoHeight();
        int[] display = getDisplaySize(activity);
        // A video that fits on both axes keeps its exact pixel size and is never enlarged.
        if (videoWidth <= display[0] && videoHeight <= display[1]) {
            return new float[]{videoWidth, videoHeight};
        }
        // Otherwise it is scaled down with its own aspect ratio, for example 3840x2160 on
        // 1080x1920 gives 1080x607.5.
        return box(activity, (float) videoWidth / videoHeight, false);
    }

    /** The video covering the whole display, its aspect kept. */
    public static float[] getCustomSize(Activity activity, int videoWidth, int videoHeight) {
        return box(activity, (float) videoWidth / videoHeight, true);
    }

    public static float[] get16x9Size(Activity activity, float videoAspect) {
        // The video aspect argument is not used; the box is always 16:9.
        return box(activity, 16f / 9f, false);
    }

    public static float[] get4x3Size(Activity activity, float videoAspect) {
        return box(activity, 4f / 3f, false);
    }

    public static float[] getCrop16x9Size(Activity activity, float videoAspect) {
        return box(activity, 16f / 9f, true);
    }

    public static float[] getCrop4x3Size(Activity activity, float videoAspect) {
        return box(activity, 4f / 3f, true);
    }

    /** Stretched to the display. */
    public static float[] getFitParentSize(Activity activity, float videoAspect) {
        int[] display = getDisplaySize(activity);
        // Takes the full screen on both axes, ignoring the aspect ratio.
        return new float[]{display[0], display[1]};
    }

    /** The largest size that fits the display with the video's aspect. */
    public static float[] getDefaultSize(Activity activity, float videoAspect) {
        return box(activity, videoAspect, false);
    }
}
