/*
 * Asks the media scanner to rescan the path of each successfully deleted source so the media index
 * drops it. A failed task triggers no scan.
 */
package o5;

import android.content.Context;
import android.media.MediaScannerConnection;

import listener.OperationCallback;
import operation.OperationTask;

/**
 * After a lyric file is deleted, has MediaStore drop it too.
 */
public class LyricOperationCallback extends OperationCallback {

    @Override
    public void onResult(Context context, OperationTask operationTask, boolean success) {
        if (success) {
            // Scanning a path that no longer exists makes MediaStore remove its row. Both
            // callbacks are left null because no result is awaited.
            MediaScannerConnection.scanFile(context, new String[]{operationTask.getData().getPath()}, null, null);
        }
    }
}
