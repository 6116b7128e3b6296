/*
 * Runs one platform Visualizer on the shared audio session, but only while capture is enabled and
 * at least one listener is registered, and passes each FFT frame to every listener. Every change
 * to the listener set or the enabled flag goes through update, which creates and starts the
 * Visualizer or releases it as that condition changes. A failed start leaves no Visualizer, so the
 * next update tries again.
 */
package visualizer;

import android.media.audiofx.Visualizer;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sound.AudioEffectManager;

/**
 * Captures the FFT of the playback session while it is enabled and someone listens. Needs the
 * RECORD_AUDIO permission.
 */
public class VisualizerManager implements Visualizer.OnDataCaptureListener {
    public interface VisualizerListener {
        void onVisualizerData(byte[] data);
    }

    private static VisualizerManager instance;
    /**
     * Copy-on-write, so dispatch walks a snapshot and listeners can be added or removed while a
     * frame is being delivered.
     */
    private final List<VisualizerListener> listeners = new CopyOnWriteArrayList<>();
    private Visualizer visualizer;
    /**
     * Starts true, so the first listener turns capture on without a setEnabled call.
     */
    private boolean enabled = true;

    public static synchronized VisualizerManager getInstance() {
        if (instance == null) {
            instance = new VisualizerManager();
        }
        return instance;
    }

    public void addListener(VisualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A screen that listens turns capture on, though the one it covers disabled it on pause.
        enabled = true;
        update();
    }

    public void removeListener(VisualizerListener listener) {
        listeners.remove(listener);
        update();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    private void update() {
        // A Visualizer is created only when none exists and released only when one does, so
        // repeated calls with no change do nothing.
        boolean capture = enabled && !listeners.isEmpty();
        if (capture && visualizer == null) {
            try {
                visualizer = new Visualizer(AudioEffectManager.getInstance().getAudioSessionId());
                // Set before setEnabled(true), because a Visualizer accepts a capture size only
                // while it is disabled. The listener call after it asks for FFT data only, with no
                // waveform.
                visualizer.setCaptureSize(512);
                // 20 captures a second; the rate is in milliHertz.
                visualizer.setDataCaptureListener(this, 20000, false, true);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                Log.e("VisualizerManager", "start", e);
                // release also frees a Visualizer that was created before a later call threw, and
                // leaves the field null.
                release();
            }
        } else if (!capture && visualizer != null) {
            release();
        }
    }

    private void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * Waveform capture is never requested, so this stays empty.
     */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        for (VisualizerListener listener : listeners) {
            // The same array goes to every listener in turn.
            listener.onVisualizerData(fft);
        }
    }
}
