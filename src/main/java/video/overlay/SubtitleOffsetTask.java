package video.overlay;

import concurrent.ThreadPool;

/**
 * Holds the source type and offset captured at scheduling time, and moves the save onto the thread
 * pool.
 */
class SubtitleOffsetTask implements Runnable {
    final SubtitleSettingView settingView;
    final int sourceType;
    final int offset;

    SubtitleOffsetTask(SubtitleSettingView settingView, int sourceType, int offset) {
        this.settingView = settingView;
        this.sourceType = sourceType;
        this.offset = offset;
    }

    @Override
    public void run() {
        ThreadPool.getExecutor().execute(new OffsetUpdateRunnable(this));
    }
}
