/*
 * Saves a SubtitleOffsetTask's media id and offset through MediaLibrary when run, passing -1 as
 * the third argument.
 */
package video.overlay;

import app.library.MediaLibrary;

class OffsetUpdateRunnable implements Runnable {
    final SubtitleOffsetTask task;

    OffsetUpdateRunnable(SubtitleOffsetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MediaLibrary.updateSubtitleOffset(task.mediaId, task.offset, -1);
    }
}
