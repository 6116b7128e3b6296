/*
 * Runs a CutTask directly on the calling thread, passing every argument through unchanged.
 */
package app.media.cut;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;

public class MediaCutter {
    public void cut(MediaItem mediaItem, String path, long startMillis, long endMillis,
            VTAFfmpegServiceWrapper.CutCallback callback) {
        new CutTask(mediaItem, path, startMillis, endMillis, callback).run();
    }
}
