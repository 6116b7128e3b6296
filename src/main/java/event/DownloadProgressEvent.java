/*
 * Immutable payload made only through create. It carries the downloaded and total sizes plus a
 * progress value for one download row.
 */
package event;

/** Row payload with a download's progress. */
public class DownloadProgressEvent {
    private final long downloadedSize;
    private final long totalSize;
    /**
     * Progress is stored as given; nothing here derives it from the two sizes, so callers must
     * keep the three values consistent.
     */
    private final int progress;

    private DownloadProgressEvent(long downloadedSize, long totalSize, int progress) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.progress = progress;
    }

    public static DownloadProgressEvent create(long downloadedSize, long totalSize, int progress) {
        return new DownloadProgressEvent(downloadedSize, totalSize, progress);
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getProgress() {
        return progress;
    }
}
