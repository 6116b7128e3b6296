// Stands in for the cross-promotion wall's image loader (app.giftimage, not served): decodes a gift's downloaded
// icon or poster file.
package app.giftimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class GiftImageLoader {

    private GiftImageLoader() {
    }

    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static void loadIcon(ImageView imageView, String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
