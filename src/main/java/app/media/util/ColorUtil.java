package app.media.util;

import android.graphics.Color;

public abstract class ColorUtil {
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0.0F) {
            alpha = 0.0F;
        }
        // Keeps RGB and replaces alpha with a value clamped to 0..1 and scaled to 0..255. Example:
        // 0.5 gives 127, because the cast truncates 127.5.
        return color & 16777215 | (int) ((alpha > 1.0F ? 1.0F : alpha) * 255.0F) << 24;
    }

    public static boolean isLightColor(int color) {
        // Light means all three channels are at least 204.
        return Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }
}
