/*
 * Holds a media id and a subtitle offset. Running it hands an OffsetUpdateRunnable for itself to
 * the shared ThreadPool executor, so that executor runs the library write rather than the caller.
 */
package video.overlay;

import concurrent.ThreadPool;

class SubtitleOffsetTask implements Runnable {
    final SubtitleSettingView settingView;
    final int mediaId;
    final int offset;

    SubtitleOffsetTask(SubtitleSettingView settingView, int mediaId, int offset) {
        this.settingView = settingView;
        this.mediaId = mediaId;
        this.offset = offset;
    }

    @Override
    public void run() {
        ThreadPool.getExecutor().execute(new OffsetUpdateRunnable(this));
    }
}
