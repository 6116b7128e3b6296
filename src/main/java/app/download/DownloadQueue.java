/*
 * Holds two app-wide lists, queued media items and download files, plus listeners told the new
 * size after each locked change. getInstance lazily creates the single instance. Each add, remove,
 * clear or set of either list takes the shared lock, changes that list, then calls every listener
 * on the calling thread while still holding the lock. Listeners get the size of whichever list
 * changed, with no hint of which one. reset clears everything and drops the instance so the next
 * getInstance builds a fresh one.
 */
package app.download;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import app.util.ListUtils;

public class DownloadQueue {
    private static DownloadQueue instance;
    /**
     * Serves only as the monitor for the synchronized blocks; its contents are never read.
     */
    private final int[] lock = new int[2];
    private List mediaItems = new ArrayList();
    private List downloadFiles = new ArrayList();
    private List listeners = new ArrayList();

    public interface CountListener {
        void onCountChanged(int size);
    }

    private DownloadQueue() {
    }

    /**
     * The null check is repeated inside the class lock so two threads arriving together create
     * only one instance.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadQueue.class) {
                if (instance == null) {
                    instance = new DownloadQueue();
                }
            }
        }
        return instance;
    }

    private void notifyListeners(int newCount) {
        for (CountListener listener : (List<CountListener>) listeners) {
            listener.onCountChanged(newCount);
        }
    }

    public void addDownload(DownloadFile downloadFile) {
        synchronized (lock) {
            downloadFiles.add(downloadFile);
            notifyListeners(ListUtils.size(downloadFiles));
        }
    }

    public void addListener(CountListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void addMediaItem(MediaItem mediaItem) {
        synchronized (lock) {
            mediaItems.add(mediaItem);
            notifyListeners(ListUtils.size(mediaItems));
        }
    }

    public void clearDownloads() {
        synchronized (lock) {
            downloadFiles.clear();
            notifyListeners(ListUtils.size(downloadFiles));
        }
    }

    public void clearMediaItems() {
        synchronized (lock) {
            mediaItems.clear();
            notifyListeners(ListUtils.size(mediaItems));
        }
    }

    /**
     * Returns the list held here, not a copy; changes made through it bypass the lock and notify
     * no listener.
     */
    public List getDownloadFiles() {
        return downloadFiles;
    }

    public List getMediaItems() {
        return mediaItems;
    }

    public void removeDownload(DownloadFile downloadFile) {
        synchronized (lock) {
            downloadFiles.remove(downloadFile);
            notifyListeners(ListUtils.size(downloadFiles));
        }
    }

    public void removeListener(CountListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    public void removeMediaItem(MediaItem mediaItem) {
        synchronized (lock) {
            mediaItems.remove(mediaItem);
            notifyListeners(ListUtils.size(mediaItems));
        }
    }

    /**
     * Runs without the lock and notifies no listener; a caller still holding this object keeps
     * using the cleared lists while getInstance returns a new one.
     */
    public void reset() {
        mediaItems.clear();
        downloadFiles.clear();
        listeners.clear();
        instance = null;
    }

    /**
     * Replaces contents in place rather than swapping the field; passing the list obtained from
     * getDownloadFiles clears it before the copy, leaving it empty.
     */
    public void setDownloadFiles(List downloadFiles) {
        synchronized (lock) {
            this.downloadFiles.clear();
            this.downloadFiles.addAll(downloadFiles);
            notifyListeners(ListUtils.size(this.downloadFiles));
        }
    }

    public void setMediaItems(List mediaItems) {
        synchronized (lock) {
            this.mediaItems.clear();
            this.mediaItems.addAll(mediaItems);
            notifyListeners(ListUtils.size(this.mediaItems));
        }
    }
}
