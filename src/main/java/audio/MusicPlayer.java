/*
 * Sends two kinds of data to the registered PlayerListeners: play-state changes taken from the
 * event bus, and spectrum and waveform frames from a Visualizer on the output mix. The listener
 * list and the visualizer are static and shared. One static receiver stays registered on the bus
 * while at least one listener exists. The visualizer starts only through
 * setVisualizerEnabled(true) and is released when the last listener is removed.
 */
package audio;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import bus.Subscribe;
import playback.MusicStateEvent;

/**
 * Feeds the now-playing visual effects: the output mix's spectrum and waveform while playing,
 * and the play state.
 */
public class MusicPlayer {
    private static final List<PlayerListener> listeners = new ArrayList<>();
    private static final MusicPlayer stateReceiver = new MusicPlayer();
    private static Visualizer visualizer;

    public static void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Checking the registration keeps a second listener from registering the receiver twice.
        if (!EventBus.getDefault().isRegistered(stateReceiver)) {
            EventBus.getDefault().register(stateReceiver);
        }
    }

    public static void removeListener(PlayerListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            EventBus.getDefault().unregister(stateReceiver);
            setVisualizerEnabled(false);
        }
    }

    /**
     * Capturing the output mix needs the RECORD_AUDIO permission; without it nothing is sent.
     */
    public static void setVisualizerEnabled(boolean enabled) {
        if (enabled && visualizer == null) {
            try {
                // Audio session 0 captures the global output mix. The largest capture size gives
                // the most FFT bins.
                visualizer = new Visualizer(0);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    }

                    @Override
                    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                        // The FFT bytes come in pairs, and each bin's magnitude is the hypot of
                        // one pair; a 1024-byte capture gives 512 magnitudes.
                        float[] magnitudes = new float[fft.length / 2];
                        for (int i = 0; i < magnitudes.length; i++) {
                            magnitudes[i] = (float) Math.hypot(fft[2 * i], fft[2 * i + 1]);
                        }
                        // Only FFT capture is switched on, so the waveform is read by hand on each
                        // FFT callback and sent along with it.
                        byte[] waveform = new byte[v.getCaptureSize()];
                        v.getWaveForm(waveform);
                        float[] wave = new float[waveform.length];
                        for (int i = 0; i < wave.length; i++) {
                            // Waveform bytes are unsigned 8-bit samples centred on 128;
                            // subtracting 128 moves them to -128..127.
                            wave[i] = (waveform[i] & 0xFF) - 128;
                        }
                        // Iterating over a copy lets a listener remove itself inside the callback.
                        for (PlayerListener listener : new ArrayList<>(listeners)) {
                            listener.onVisualizerData(magnitudes, wave);
                        }
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                // Creating the visualizer throws without the permission or when the audio system
                // refuses. Leaving the field null lets a later call try again.
                visualizer = null;
            }
        } else if (!enabled && visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(event.isPlaying());
        }
    }

    public interface PlayerListener {

        void onPlayStateChanged(boolean isPlaying);

        void onVisualizerData(float[] fft, float[] waveForm);
    }
}
