/*
 * Turns a picker result into a local file path. A file URI is returned as it is; any other URI is
 * streamed into a timestamped .jpg in outDir, or in the cache's "picked" folder when outDir is
 * null. Every failure gives a Result with a null path rather than an exception.
 */
package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.AppConfig;
import util.FileIoUtils;

/** Turns a picker's result into a local file: a content image is copied into outDir (the cache's "picked" folder when null). */
public class ImagePickHelper {

    public static Result resolvePickedImage(Context context, Intent data, File outDir) {
        Uri uri = data == null ? null : data.getData();
        // A picker that returns only clip data uses its first item; any others are ignored.
        if (uri == null && data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return new Result(null);
        }
        if ("file".equals(uri.getScheme())) {
            // A file URI is used in place with no copy, so the caller gets the original path.
            return new Result(uri.getPath());
        }
        File dir = outDir != null ? outDir : new File(context.getCacheDir(), "picked");
        // The name always ends in .jpg whatever the content type; the timestamp keeps picks apart.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new Result(file.getAbsolutePath());
        } catch (Exception e) {
            AppConfig.log("ImagePickHelper", e);
            // The partial file is removed so a failed copy leaves nothing behind.
            file.delete();
            return new Result(null);
        } finally {
            FileIoUtils.closeQuietly(in, out);
        }
    }

    public static class Result {
        private final String path;

        Result(String path) {
            this.path = path;
        }

        /**
         * Success means a path was produced; the file itself is not checked again.
         */
        public boolean isSuccess() {
            return path != null;
        }

        public String getPath() {
            return path;
        }
    }
}
