/*
 * Connects album artwork to Glide. loadArtwork decodes at the size the widget target reports and
 * wraps the bitmap as an AlbumArt, while render loads straight into a cover callback tied to an
 * activity. The remaining methods store a chosen picture: resolveArtworkPath and copyArtwork
 * produce a private file, whose path setAlbumArtworkPath can then record.
 */
package y8;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import app.audio.AudioController;
import app.data.BooleanHolder;
import app.image.ImageRequest;
import app.library.MediaLibrary;
import app.widget.WidgetImageTarget;
import artwork.AlbumArt;
import cover.MusicCoverCallback;
import h6.UpdateAlbumPictureTask;

/** Album artwork for the widgets, the now-playing page and the artwork chooser. */
public class WidgetRenderer {

    /** Loads the item's artwork at the target's size and hands it to the target as an AlbumArt. */
    public static void loadArtwork(final Context context, final MediaItem item, final WidgetImageTarget target) {
        // The model is built once, before the size callback, and captured by the lambda.
        final Object model = new ImageRequest(item).getModel();
        // The application context keeps the load from being tied to any activity's lifecycle. The
        // CustomTarget decodes at the width and height the target reports, centre-cropped to fill
        // them.
        target.getSize((width, height) -> Glide.with(context.getApplicationContext()).asBitmap().load(model).centerCrop()
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        target.handleResource(AlbumArt.of(resource), null);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        target.onLoadFailed(errorDrawable);
                    }

                    // Nothing in this target holds the bitmap, so a cleared load needs no action
                    // here.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                }));
    }

    /** Loads the item's cover for the now-playing page into callback. */
    public static void render(Activity activity, MediaItem item, MusicCoverCallback callback) {
        // Glide.with(activity) binds the load to that activity's lifecycle, so it stops with the
        // activity.
        Glide.with(activity).asBitmap().load(new ImageRequest(item).getModel()).centerCrop().into(callback);
    }

    /**
     * Stores path as the picture of the album (null removes it) and has the set lists reload. The
     * old picture file is left to the caller, and albumData keeps the old path for that.
     */
    public static void setAlbumArtworkPath(AlbumData albumData, String path) {
        MediaLibrary.execute(new UpdateAlbumPictureTask(albumData.getId(), albumData.getName2(), path, false));
        AudioController.getInstance().dispatchCustomEvent(new BooleanHolder(true));
    }

    /** Copies a picked picture into the app's artwork folder; returns the copy's path or null. */
    public static String resolveArtworkPath(Context context, Uri uri) {
        // The stream is opened inside copyArtwork, so a failure to open it is caught there and
        // also yields null.
        return uri == null ? null : copyArtwork(context, () -> context.getContentResolver().openInputStream(uri));
    }

    /** Copies the source's picture into the app's artwork folder; returns the copy's path or null. */
    public static String copyArtwork(Context context, Callable<InputStream> source) {
        File dir = new File(context.getFilesDir(), "artwork");
        // The name is the current time in milliseconds plus .jpg, whatever format the source has.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Null here means the folder was missing and could not be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The source is called before the output file is opened, so a source that throws leaves no
        // file behind.
        try (InputStream in = source.call();
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while reading or writing removes the partial copy before null is
            // returned.
            file.delete();
            return null;
        }
    }
}
