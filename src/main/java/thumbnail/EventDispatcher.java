/*
 * Builds video previews on a pool thread and hands them to one Listener on the main thread. load
 * fills a strip with FRAME_COUNT frames spread evenly over the item's duration. After each frame
 * is drawn it posts a fresh copy of the strip, so the listener sees the strip fill in from left to
 * right. request serves single-frame previews for a position and coalesces a burst, so only one
 * worker runs and it ends on the newest request. Both paths check released before delivering, so
 * after release no callback fires.
 */
package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;

import concurrent.ThreadPool;

/**
 * Grabs frames of a video along its length and hands them on, drawn side by side into one strip as
 * wide as the target view, as each frame arrives.
 */
public class EventDispatcher {
    /**
     * Number of frames in a strip; it also sets load's minimum strip width of FRAME_COUNT * 64 px.
     */
    private static final int FRAME_COUNT = 8;

    public interface Listener {
        void onThumbnailReady(int position, MediaItem item, Bitmap bitmap);
    }

    /**
     * Results are posted through this handler, so the listener is always called on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    /**
     * Written by release on any thread and read by the workers, hence volatile; nothing ever
     * resets it, so a released dispatcher stays silent.
     */
    private volatile boolean released;
    /**
     * -1 means no request worker is running; any other value is the newest requested position. It
     * is guarded, with the three fields below, by this object's lock.
     */
    private volatile int pendingPosition = -1;
    private int pendingWhat;
    private MediaItem pendingItem;
    /**
     * Bumped on every request; a worker compares it before and after its grab to learn whether a
     * newer request arrived meanwhile.
     */
    private int requestSerial;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(final View target, final MediaItem item) {
        // Each frame gets at least 64 px and the strip at least 64 px of height, so a view not yet
        // laid out (size 0) still gets a 512 x 64 strip.
        final int width = Math.max(target.getWidth(), FRAME_COUNT * 64);
        final int height = Math.max(target.getHeight(), 64);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(item.getPath());
                    Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(strip);
                    // Integer division: a remainder leaves blank columns at the right; a width of
                    // 1003 gives 125 px frames and 3 px left over.
                    int frameWidth = width / FRAME_COUNT;
                    // Stops early once release was called, so a dismissed screen doesn't keep the
                    // retriever decoding.
                    for (int i = 0; i < FRAME_COUNT && !released; i++) {
                        // Frame i is taken at i/8 of the duration, converted from ms to
                        // microseconds; the long cast keeps the product from overflowing int. For
                        // a 10000 ms item, frame 3 is at 10000*1000*3/8 = 3,750,000 µs, and frame
                        // 0 at 0.
                        Bitmap frame = retriever.getFrameAtTime((long) item.getDuration() * 1000L * i / FRAME_COUNT);
                        // A frame that can't be decoded leaves its slot transparent, and no update
                        // is delivered for that position.
                        if (frame == null) {
                            continue;
                        }
                        canvas.drawBitmap(frame, null, new Rect(i * frameWidth, 0, (i + 1) * frameWidth, height), null);
                        final int position = i;
                        // The listener gets an immutable snapshot, because this thread keeps
                        // drawing into strip after the post.
                        final Bitmap copy = strip.copy(Bitmap.Config.ARGB_8888, false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread, since release may have come
                                // between the post and this run.
                                if (!released && listener != null) {
                                    listener.onThumbnailReady(position, item, copy);
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                    // An unreadable file leaves the range view without thumbnails.
                } finally {
                    // A failing release is swallowed so it can't escape the worker thread.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Grabs the single frame of the item at position (ms) and hands it on tagged with what. Only
     * the newest request of a burst is served.
     */
    public void request(final int what, final MediaItem item, final int position) {
        // Whether a worker was already running is decided under the same lock that stores the new
        // request, so two callers can't both start a worker.
        boolean idle;
        synchronized (this) {
            idle = pendingPosition == -1;
            pendingPosition = position;
            pendingWhat = what;
            pendingItem = item;
            requestSerial++;
        }
        // The running worker will read the newest values, so only the first request of a burst
        // starts one.
        if (!idle) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int serial;
                final int at;
                final int tag;
                final MediaItem current;
                // Reads the newest request as it stands when the worker runs, not as it was when
                // the worker was queued.
                synchronized (EventDispatcher.this) {
                    serial = requestSerial;
                    at = pendingPosition;
                    tag = pendingWhat;
                    current = pendingItem;
                }
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(current.getPath());
                    // position is in ms; the closest sync frame is returned, which can lie some
                    // way from the exact time.
                    frame = retriever.getFrameAtTime(at * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception ignored) {
                    // An unreadable file gives no preview frame.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                synchronized (EventDispatcher.this) {
                    // Requests arrived during the grab: the result is dropped and this same
                    // Runnable is queued again for the newest one. pendingPosition stays set, so
                    // request still won't start a second worker.
                    if (serial != requestSerial) {
                        ThreadPool.getExecutor().execute(this);
                        return;
                    }
                    // Idle again only when the served request is still the newest, so the next
                    // request starts a new worker.
                    pendingPosition = -1;
                }
                // Null when the file couldn't be read; the listener then receives a null bitmap.
                final Bitmap bitmap = frame;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            // Here the listener's position argument carries the caller's what, not
                            // a frame index.
                            listener.onThumbnailReady(tag, current, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only stops deliveries and the strip loop; the listener and queued work are left as they are.
     */
    public void release() {
        released = true;
    }
}
