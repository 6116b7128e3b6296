/*
 * Rescans both paths of a successful rename, so the media index loses the old entry and gains the
 * new one. The source must be a NamedAccreditSource whose label is the new file name.
 */
package o5;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

import app.file.dialog.NamedAccreditSource;
import listener.OperationCallback;
import operation.OperationTask;

/**
 * After a lyric file is renamed, has MediaStore forget the old name and list the new one.
 */
public class NamedOperationCallback extends OperationCallback {

    @Override
    public void onResult(Context context, OperationTask operationTask, boolean success) {
        if (success) {
            NamedAccreditSource source = (NamedAccreditSource) operationTask.getData();
            String oldPath = source.getPath();
            // The new path is always a sibling in the old folder: /m/a.lrc with label b.lrc gives
            // /m/b.lrc.
            String newPath = new File(new File(oldPath).getParentFile(), source.getLabel()).getAbsolutePath();
            // Both paths go in one scan request; the old one is gone, so its row is removed, and
            // the new one is added.
            MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, null);
        }
    }
}
