/*
 * Holds an album picture together with one colour taken from it, or no picture and a transparent
 * colour.
 */
package artwork;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A loaded album picture with its average colour; empty() stands for "no picture". */
public class AlbumArt {
    private final Bitmap bitmap;
    private final int color;

    private AlbumArt(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    public static AlbumArt empty() {
        return new AlbumArt(null, Color.TRANSPARENT);
    }

    public static AlbumArt of(Bitmap bitmap) {
        // Scaling to one pixel averages all the picture's pixels.
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        return new AlbumArt(bitmap, pixel.getPixel(0, 0));
    }

    public boolean hasBitmap() {
        // A recycled bitmap can no longer be drawn, so it counts as missing even though getBitmap
        // still returns it.
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
