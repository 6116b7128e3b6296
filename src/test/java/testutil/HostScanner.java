/*
 * Replaces MediaScannerConnection.scanFile under Robolectric. Each path is recorded in SCANNED and
 * probed with ffprobe through Clips, its length is handed to the media shadows, and the callback
 * is called synchronously before the next path.
 */
package testutil;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media scanner: reads each scanned file's length (ffprobe) for the media shadows and answers at
 * once, as the device's scanner does when it is done. Robolectric's own shadow never answers.
 */
@Implements(MediaScannerConnection.class)
public class HostScanner {
    /**
     * Nothing here clears it, so paths from every scan add up until a test clears the list itself.
     */
    public static final java.util.List<String> SCANNED = new java.util.ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            SCANNED.add(path);
            try {
                // The length is registered before the callback runs, so the app can read the
                // duration as soon as it hears the scan is done.
                Clips.known(new java.io.File(path), Clips.length(new java.io.File(path)));
            } catch (Exception e) {
                // A file that ffprobe cannot read fails the test instead of being skipped.
                throw new AssertionError(e);
            }
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new java.io.File(path)));
            }
        }
    }
}
