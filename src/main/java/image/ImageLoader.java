/*
 * Static helpers that send every view load through one request-based load, which center-crops and
 * uses the placeholder for both loading and error. Resource loads either clear pending requests or
 * round the corners. loadShortcutIcon turns artwork into a bitmap and always ends in exactly one
 * shortcut call, with or without an image.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import app.image.ImageRequest;
import app.media.util.ShortcutUtil;
import x8.MediaSetImageKey;

/** Shows thumbnails and artwork in image views through Glide. */
public class ImageLoader {

    public static void load(ImageView view, ImageRequest request) {
        RequestOptions options = new RequestOptions().centerCrop();
        // A placeholder of 0 means none, so neither a placeholder nor an error drawable is set.
        if (request.getPlaceholder() != 0) {
            options = options.placeholder(request.getPlaceholder()).error(request.getPlaceholder());
        }
        // A null model shows the error drawable, which is the placeholder.
        Glide.with(view).load(request.getModel()).apply(options).into(view);
    }

    /**
     * The item, set and path overloads only wrap their argument in an ImageRequest with the
     * placeholder.
     */
    public static void load(ImageView view, MediaItem item, int placeholder) {
        load(view, new ImageRequest(item).setPlaceholder(placeholder));
    }

    public static void load(ImageView view, MediaSet mediaSet, int placeholder) {
        load(view, new ImageRequest(mediaSet).setPlaceholder(placeholder));
    }

    public static void load(ImageView view, String path, int placeholder) {
        load(view, new ImageRequest(path).setPlaceholder(placeholder));
    }

    /** Shows a drawable resource, dropping any load still pending for the (recycled) view. */
    public static void load(ImageView view, int resId) {
        // Without clear, an earlier Glide request for the same view could finish later and replace
        // this resource.
        Glide.with(view).clear(view);
        view.setImageResource(resId);
    }

    /** Shows a drawable resource with its corners rounded to radius pixels. */
    public static void loadRounded(ImageView view, int resId, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        Glide.with(view).load(resId).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    /**
     * Loads the set's artwork as a size x size bitmap and pins a shortcut with it. Without artwork
     * the shortcut gets the set's default icon.
     */
    public static void loadShortcutIcon(final Context context, MediaSetImageKey key, final MediaSet mediaSet, int size) {
        Object model = key.getModel();
        // No model means no artwork: the shortcut is made at once without a bitmap, and Glide is
        // never called.
        if (model == null) {
            ShortcutUtil.createShortcut(context, mediaSet, null);
            return;
        }
        // The target asks Glide for a size-by-size bitmap; both success and failure call
        // createShortcut, with the bitmap or with null.
        Glide.with(context).asBitmap().load(model).centerCrop().into(new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ShortcutUtil.createShortcut(context, mediaSet, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ShortcutUtil.createShortcut(context, mediaSet, null);
            }

            // Empty because the target keeps no reference of its own to the bitmap that it would
            // need to drop.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
