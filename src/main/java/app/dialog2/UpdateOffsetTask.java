/*
 * Carries a media id and an offset in milliseconds; run does no work itself but submits an
 * ApplyOffsetTask for them to the shared ThreadPool executor.
 */
package app.dialog2;

import concurrent.ThreadPool;

class UpdateOffsetTask implements Runnable {


    final SubtitleSettingDialog dialog;
    final int offset;
    final int mediaId;

    /**
     * The second argument is the media id and the third the offset, matching the call in
     * applySubtitleOffset.
     */
    UpdateOffsetTask(SubtitleSettingDialog subtitleSettingDialog, int i, int i2) {
        this.dialog = subtitleSettingDialog;
        this.mediaId = i;
        this.offset = i2;
    }


    @Override
    public void run() {
        ThreadPool.getExecutor().execute(new ApplyOffsetTask(this));
    }
}
