/*
 * Measures throughput and forwards state changes for one DownloadFile on the main thread. start
 * stores the file and listener and posts two self-rescheduling runnables on a main-looper Handler.
 * The download code feeds them through setBytes, setState and setKind. Once a second one turns the
 * byte delta into a speed string for the listener, and the other pushes a changed state to
 * DownloadManager; reset, used by cancel and toggle, removes both.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.video.entity.DownloadFile;

public class DownloadProgressTracker {
    private DownloadFile file;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener listener;
    private long lastBytes = 0;
    private int lastState;
    private long lastTime = 0;
    private long bytes = 0;
    private int kind;
    private int state;
    private String speedText;


    /**
     * Divides the bytes gained since the last tick by the elapsed milliseconds: 512000 bytes over
     * 1000 ms gives 512000 B/s, shown as "500.0  KB/s". A zero interval skips the update but still
     * reschedules.
     */
    private final Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long time = now - lastTime;
            if (time > 0) {
                double speed = (bytes - lastBytes) * 1000.0 / time;
                String speedText = formatSpeed(speed);
                DownloadProgressTracker.this.speedText = speedText;
                if (listener != null) {
                    listener.onProgress(file, speedText);
                }
                lastTime = now;
                lastBytes = bytes;
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Sends only when state differs from the last value sent; both start at 0, so nothing is sent
     * until setState supplies a non-zero value.
     */
    private final Runnable stateReporter = new Runnable() {
        @Override
        public void run() {
            if (lastState != state) {
                DownloadManager.getInstance().updateState(kind, state, file);
                lastState = state;
            }
            handler.postDelayed(this, 1000);
        }
    };

    private String formatSpeed(double bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return String.format("%.0f  B/s", bytesPerSecond);
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.1f  KB/s", bytesPerSecond / 1024);
        }
        return String.format("%.1f  MB/s", bytesPerSecond / (1024 * 1024));
    }

    /**
     * Leaves file, kind and speedText untouched, so getSpeedText keeps the last reading.
     */
    private void reset() {
        handler.removeCallbacks(speedUpdater);
        handler.removeCallbacks(stateReporter);
        state = 0;
        lastState = 0;
        lastTime = 0;
        lastBytes = 0;
        bytes = 0;
        listener = null;
    }

    public void cancel() {
        reset();
        DownloadManager.getInstance().cancel(file);
    }

    public void toggle(int state) {
        // State 0 sends updateState(3, 100, file) and any other value sends updateState(5, 0,
        // file), before reset stops the runnables.
        DownloadManager.getInstance().updateState(state == 0 ? 3 : 5, state == 0 ? 100 : 0, file);
        reset();
    }

    public interface ProgressListener {
        void onProgress(DownloadFile file, String speedText);
    }

    public String getSpeedText() {
        return speedText;
    }

    public void start(DownloadFile file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
        lastTime = SystemClock.elapsedRealtime();
        // Each call posts both runnables again; only reset removes them.
        handler.postDelayed(speedUpdater, 1000);
        handler.postDelayed(stateReporter, 1000);
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setState(int state) {
        this.state = state;
    }
}
