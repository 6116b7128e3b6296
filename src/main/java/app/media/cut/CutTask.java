/*
 * Trims a media item into a new file with ffmpeg. It checks the service wrapper, builds trim
 * commands from the item's path to the output path for the span between the two times, and hands
 * them to the wrapper as a common background task along with the callback.
 */
package app.media.cut;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.mediaplayer.entity.MediaItem;

public class CutTask implements Runnable {

    private MediaItem item;
    private String path;
    private long startMillis;
    private long endMillis;
    private VTAFfmpegServiceWrapper.CutCallback callback;

    public CutTask(MediaItem item, String path, long startMillis, long endMillis,
            VTAFfmpegServiceWrapper.CutCallback callback) {
        this.item = item;
        this.path = path;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        VTAFfmpegServiceWrapper.get().checkService();
        // Length in milliseconds, cast to int; start 5000 and end 65000 give 60000, and an end
        // before the start gives a negative value.
        int duration = (int) (endMillis - startMillis);
        String[] cutCmds = VideoEditManager.trimVideo(item.getPath(), path, startMillis, duration,
                false, null);
        BackgroundTask task = new BackgroundTask(cutCmds, FfmpegTaskType.COMMON_TASK);
        // The same duration is passed to the wrapper along with the callback.
        VTAFfmpegServiceWrapper.get().exeCuteTask(task, duration, callback);
    }
}
