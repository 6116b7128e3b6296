/*
 * Deletes a source's file and, after that, its MediaStore row when the source carries a URI.
 */
package operation;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.file.dialog.AccreditSource;

/**
 * Deletes the file, and its MediaStore row when the source has one.
 */
public class WrappedMediaItem extends OperationTask {

    public WrappedMediaItem(AccreditSource data) {
        super(data);
    }

    @Override
    protected boolean execute(Context context, MediaOperation operation, boolean force) {
        File file = new File(data.getPath());
        // A file that is already gone counts as deleted, so its row is still removed and the task
        // succeeds.
        boolean deleted = file.delete() || !file.exists();
        Uri uri = data.getUriAt(0);
        if (deleted && uri != null) {
            try {
                // A failure here is ignored; the result depends only on the file.
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception ignored) {
                // the row goes with the next media scan
            }
        }
        return deleted;
    }
}
