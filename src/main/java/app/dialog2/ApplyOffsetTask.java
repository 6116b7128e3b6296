/*
 * Background step of the offset save: run writes the media id and offset held by the given
 * UpdateOffsetTask to MediaLibrary.
 */
package app.dialog2;

import app.library.MediaLibrary;

class ApplyOffsetTask implements Runnable {


    final UpdateOffsetTask updateOffsetTask;

    ApplyOffsetTask(UpdateOffsetTask updateOffsetTask) {
        this.updateOffsetTask = updateOffsetTask;
    }

    @Override
    public void run() {
        MediaLibrary.updateSubtitleOffset(this.updateOffsetTask.mediaId, this.updateOffsetTask.offset, -1);
    }
}
