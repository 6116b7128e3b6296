/*
 * Runs the file move of SingleMediaItem and, only when that succeeds, rewrites the source's
 * MediaStore row so its data path and display name match the new file. A source without a URI gets
 * the move alone.
 */
package operation;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.file.dialog.NamedAccreditSource;

/**
 * On scoped storage: moves the file like SingleMediaItem and points its MediaStore row at the
 * new path.
 */
public class MediaItemWrapper extends SingleMediaItem {

    public MediaItemWrapper(NamedAccreditSource data) {
        super(data);
    }

    @Override
    protected boolean execute(Context context, MediaOperation operation, boolean force) {
        // A failed move returns before the row is touched, so the index never points at a file
        // that was not moved.
        if (!super.execute(context, operation, force)) {
            return false;
        }
        Uri uri = data.getUriAt(0);
        if (uri != null) {
            File target = getTarget();
            ContentValues values = new ContentValues();
            values.put("_data", target.getAbsolutePath());
            values.put("_display_name", target.getName());
            try {
                // A failed update is swallowed and the task still reports success, because the
                // file itself was moved.
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception ignored) {
                // the row is fixed by the next media scan
            }
        }
        return true;
    }
}
