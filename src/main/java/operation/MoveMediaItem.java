/*
 * Moves a file by copying its bytes to the target and then deleting the source. It serves
 * cross-volume moves and is also SingleMediaItem's fallback when renaming fails.
 */
package operation;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.file.dialog.NamedAccreditSource;

/**
 * Moves the file to another volume: copies it to getLabel() and deletes the source.
 */
public class MoveMediaItem extends SingleMediaItem {

    public MoveMediaItem(NamedAccreditSource data) {
        super(data);
    }

    @Override
    protected boolean execute(Context context, MediaOperation operation, boolean force) {
        File source = new File(data.getPath());
        File target = getTarget();
        // A missing source fails. An existing target fails unless force is set and the target
        // could be deleted.
        if (!source.exists() || (target.exists() && !(force && target.delete()))) {
            return false;
        }
        // Missing parent folders of the target are created; the result is not checked and a later
        // open fails instead.
        target.getParentFile().mkdirs();
        return copyAndDelete(source, target, operation);
    }

    /**
     * A cancelled or failed copy removes the partial target and keeps the source.
     */
    static boolean copyAndDelete(File source, File target, MediaOperation operation) {
        // Cancellation is checked before each 8 KiB chunk. Because copied is computed after the
        // loop, a cancel on the last chunk still counts as not copied.
        boolean copied = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (MediaOperation.isCancelled(operation)) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            copied = !MediaOperation.isCancelled(operation);
        } catch (Exception e) {
            copied = false;
        }
        if (!copied) {
            // Only the target is removed, so the source stays whole after a cancel or error.
            target.delete();
            return false;
        }
        // The result is whether the source could be deleted once the copy is complete.
        return source.delete();
    }
}
