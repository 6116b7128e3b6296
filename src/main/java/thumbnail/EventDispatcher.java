package thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.mediaplayer.entity.MediaItem;

import concurrent.ThreadPool;
import util.MainThreadExecutor;

/**
 * Grabs video frames off the main thread and hands them to the listener on the main thread,
 * tagged with the request's code. Only the newest request of a burst is served.
 */
public class EventDispatcher {

    public interface Listener {
        void onThumbnailReady(int what, MediaItem mediaItem, Bitmap bitmap);
    }

    private Listener listener;
    private volatile int pendingPosition = -1;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Requests the frame of the item at position (ms). */
    public void request(final int what, final MediaItem mediaItem, final int position) {
        boolean idle = pendingPosition == -1;
        pendingPosition = position;
        if (!idle) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int target = pendingPosition;
                final Bitmap bitmap = grabFrame(mediaItem.getTitle2(), target);
                pendingPosition = -1;
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onThumbnailReady(what, mediaItem, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap grabFrame(String path, int position) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
