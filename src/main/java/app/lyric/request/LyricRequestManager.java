/*
 * Runs the lookup for a LyricRequest on the shared thread pool and posts the result back to the
 * main thread. The listener hears of the start synchronously, and it gets the result only if it
 * still accepts the request when the result arrives.
 */
package app.lyric.request;

import java.io.File;

import concurrent.ThreadPool;
import loader.LrcLoader;
import lyric.LyricSource;
import util.MainThreadExecutor;

/**
 * Finds a song's lyric off the main thread: the file chosen for it, else an .lrc of the same name
 * beside the song.
 */
public class LyricRequestManager {

    /**
     * Call this on the main thread, because onLyricRequest runs on the caller's thread before the
     * lookup is queued.
     */
    public static void load(final LyricRequest request, final LyricRequestListener listener) {
        listener.onLyricRequest(request);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LyricSource source = find(request);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener.canHandle(request)) {
                            listener.onLyricResult(request, source);
                        }
                    }
                });
            }
        });
    }

    static LyricSource find(LyricRequest request) {
        String path = LrcLoader.getLyricPath(request.getItem());
        // A null path, a missing file or a directory all give TYPE_NONE with a null path.
        if (path != null && new File(path).isFile()) {
            return new LyricSource(LyricSource.TYPE_FILE, path);
        }
        return new LyricSource(LyricSource.TYPE_NONE, null);
    }
}
