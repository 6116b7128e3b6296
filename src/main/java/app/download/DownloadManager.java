/*
 * Singleton download queue. add wraps a DownloadFile in a Task, keeps it in tasks and submits it
 * to the pool; Task.run marks it started, streams the body into the .tmp file, and on success adds
 * the item to MediaLibrary and scans it. pause, cancel and deleteTask take the task out of the map
 * and set stopped, which the read loop checks before each buffer. Records are saved through
 * MediaFileMover with these states: 1 after resume, 2 while running, 4 when paused; startAll also
 * resumes 5. Callers and pool threads share tasks under the object's lock.
 */
package app.download;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.entity.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.audio.AudioController;
import app.library.MediaLibrary;
import app.util.ListUtils;
import event.DownloadChangeEvent;
import files.MediaFileMover;
import util.AppConfig;
import util.AppHolder;
import util.FileIoUtils;
import util.MainThreadExecutor;

/**
 * Runs the downloads over HTTP, three at a time; the others wait. A file is written to
 * "<savePath>.tmp", continued from its length on resume, and renamed when complete. Listeners hear
 * of every change on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Three threads: a fourth task waits in the executor's queue until one of them ends.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by DownloadFile equality, which decides duplicates. An entry lives from add until its
     * task ends, pauses or is cancelled; insertion order drives pauseAll and getProgressText.
     */
    private final Map<DownloadFile, Task> tasks = new LinkedHashMap<>();
    /**
     * Copy-on-write, so listeners can be added or removed during a main-thread dispatch without
     * breaking the loop.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public interface DownloadListener {
        void onDownloadStarted(DownloadFile file);

        void onProgress(DownloadFile file, long downloadedSize, long totalSize);

        void onSpeedChanged(DownloadFile file, String speed);

        void onStateChanged(DownloadFile file);

        void onDownloadUpdated(DownloadFile file);

        /**
         * state 0: the file is complete, 1: the download failed.
         */
        void onDownloadFinished(DownloadFile file, int state);
    }

    /**
     * One call per listener; post runs it on the main thread.
     */
    private interface Notice {
        void send(DownloadListener listener);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The notice runs later on the main thread against whatever listeners are registered then.
     */
    private void post(final Notice notice) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    notice.send(listener);
                }
            }
        });
    }

    public synchronized boolean contains(DownloadFile file) {
        return tasks.containsKey(file);
    }

    public synchronized void add(DownloadFile file) {
        // A repeat add while queued or running is ignored; after the entry is gone a new Task is
        // made and continues from the .tmp length.
        if (!tasks.containsKey(file)) {
            Task task = new Task(file);
            tasks.put(file, task);
            executor.execute(task);
        }
    }

    /**
     * Stops the file's download; the record stays.
     */
    public synchronized void cancel(DownloadFile file) {
        // Removing the entry lets add schedule a fresh task at once; the old one sees stopped
        // before it starts, before its next read, or when download returns.
        Task task = tasks.remove(file);
        if (task != null) {
            task.stopped = true;
        }
    }

    private synchronized Task getTask(DownloadFile file) {
        return tasks.get(file);
    }

    /**
     * Pauses the download, the file taking the task's progress and sizes; with save the paused state is
     * written to its record.
     */
    public void pause(final DownloadFile file, boolean save) {
        // The task's file may be another object equal to file, so its progress and sizes are
        // copied over below.
        Task task = getTask(file);
        if (task != null) {
            task.tracker.cancel();
            cancel(file);
            file.setProgress(task.file.getProgress());
            file.setDownloadedSize(task.file.getDownloadedSize());
            file.setTotalSize(task.file.getTotalSize());
        }
        // State 4 is set even when no task was found.
        file.setDownloadState(4);
        if (save) {
            MediaFileMover.update(file);
        }
        post(new Notice() {
            @Override
            public void send(DownloadListener listener) {
                listener.onStateChanged(file);
            }
        });
    }

    public void resume(final DownloadFile file) {
        file.setDownloadState(1);
        MediaFileMover.update(file);
        post(new Notice() {
            @Override
            public void send(DownloadListener listener) {
                listener.onDownloadUpdated(file);
            }
        });
        // Persisted as 1 before add, so the record says queued until run writes 2.
        add(file);
    }

    public void pauseAll() {
        List<DownloadFile> files;
        synchronized (this) {
            // Snapshot under the lock, since pause calls cancel, which removes entries; looping
            // over the live map would throw ConcurrentModificationException.
            files = new ArrayList<>(tasks.keySet());
        }
        for (DownloadFile file : files) {
            pause(file, true);
        }
    }

    /**
     * Resumes every paused or failed download.
     */
    public void startAll() {
        for (DownloadFile file : MediaFileMover.getFiles()) {
            // 4 is what pause writes; 5 is never written in this class.
            if (file.getDownloadState() == 4 || file.getDownloadState() == 5) {
                resume(file);
            }
        }
    }

    /**
     * Stops the download and removes its record and its unfinished file.
     */
    public void deleteTask(DownloadFile file) {
        Task task = getTask(file);
        if (task != null) {
            task.tracker.cancel();
            cancel(file);
        }
        MediaFileMover.delete(ListUtils.asList(file));
        // Removes the partial data so a later download starts from zero; a finished file at the
        // save path is left alone.
        new File(file.getSavePath() + ".tmp").delete();
    }

    public void deleteTasks(List<DownloadFile> files) {
        for (DownloadFile file : files) {
            deleteTask(file);
        }
    }

    /**
     * The speed of the running download with this title, or "".
     */
    public synchronized String getProgressText(String title) {
        for (Task task : tasks.values()) {
            // First match in insertion order; tasks with no speed text yet are skipped.
            if (task.file.getTitle().equals(title) && task.tracker.getSpeedText() != null) {
                return task.tracker.getSpeedText();
            }
        }
        return "";
    }

    /**
     * Records the file's state and progress and tells the listeners.
     */
    public void updateState(int state, int progress, final DownloadFile file) {
        file.setDownloadState(state);
        file.setProgress(progress);
        MediaFileMover.update(file);
        post(new Notice() {
            @Override
            public void send(DownloadListener listener) {
                listener.onStateChanged(file);
            }
        });
    }

    private final class Task implements Runnable, DownloadProgressTracker.ProgressListener {
        final DownloadFile file;
        final DownloadProgressTracker tracker = new DownloadProgressTracker();
        volatile boolean stopped;

        Task(DownloadFile file) {
            this.file = file;
        }

        @Override
        public void run() {
            // A task cancelled while still queued exits without touching its record.
            if (stopped) {
                return;
            }
            file.setDownloadState(2);
            MediaFileMover.update(file);
            post(new Notice() {
                @Override
                public void send(DownloadListener listener) {
                    listener.onDownloadStarted(file);
                }
            });
            tracker.setKind(2);
            tracker.start(file, this);
            final boolean complete = download();
            if (stopped) {
                return;
            }
            // Drops its own entry so the file can be added again; this runs on success and on
            // failure.
            cancel(file);
            if (complete) {
                MediaItem item = MediaFileMover.toMediaItem(file);
                int duration = DownloadUtils.getDuration(item);
                // Kept only when positive.
                if (duration > 0) {
                    item.setDuration(duration);
                }
                MediaLibrary.insertItem(item);
                // Looked up again by save path after the insert.
                DownloadUtils.scanMedia(AppHolder.getInstance().getContext(), MediaLibrary.findByPath(file.getSavePath()));
            }
            // On the main thread, where the tracker reports, so its last report comes before this.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // 0 for success, 1 for failure, the same codes onDownloadFinished receives.
                    tracker.toggle(complete ? 0 : 1);
                    for (DownloadListener listener : listeners) {
                        // Called directly rather than through post, since this already runs on the
                        // main thread.
                        listener.onDownloadFinished(file, complete ? 0 : 1);
                    }
                    if (complete) {
                        AudioController.getInstance().dispatchCustomEvent(new DownloadChangeEvent());
                    }
                }
            });
        }

        private boolean download() {
            File tmp = new File(file.getSavePath() + ".tmp");
            // The resume point; File.length gives 0 when the .tmp file does not exist.
            long done = tmp.length();
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (done > 0) {
                    // e.g. 1000 bytes on disk sends "bytes=1000-".
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // Any other status, redirects included, counts as failure.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    return false;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // 200 means the server sent the whole file despite the Range, so counting
                    // restarts at zero and the stream below overwrites rather than appends.
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                // For 206, Content-Length is only the rest: 1000 done plus 4000 gives 5000. An
                // unknown length (-1) gives 0, which turns off percentages and the size check.
                final long total = length > 0 ? done + length : 0;
                file.setTotalSize(total);
                in = connection.getInputStream();
                out = new FileOutputStream(tmp, done > 0);
                byte[] buffer = new byte[8192];
                int n;
                int percent = -1;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    file.setDownloadedSize(done);
                    tracker.setBytes(done);
                    // Notices are posted only when the whole percent changes: with a 5000 total,
                    // 1050 bytes gives 21, and further reads stay silent until 1100.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        tracker.setState(percent);
                        // Copied so the notice reports the count at this moment, not a later one.
                        final long downloaded = done;
                        post(new Notice() {
                            @Override
                            public void send(DownloadListener listener) {
                                listener.onProgress(file, downloaded, total);
                            }
                        });
                    }
                }
                out.close();
                // Succeeds only if not stopped, the size matches when it is known, and the rename
                // works; otherwise the .tmp file stays for a resume.
                return !stopped && (total == 0 || done == total) && tmp.renameTo(new File(file.getSavePath()));
            } catch (Exception e) {
                // Timeouts (15 s to connect, 30 s per read) and I/O errors end here and count as a
                // failure.
                AppConfig.log("DownloadManager", e);
                return false;
            } finally {
                FileIoUtils.closeQuietly(in, out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgress(final DownloadFile file, final String speedText) {
            for (DownloadListener listener : listeners) {
                listener.onSpeedChanged(file, speedText);
            }
        }
    }
}
