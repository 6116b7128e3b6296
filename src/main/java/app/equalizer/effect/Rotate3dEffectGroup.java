/*
 * Preset group with index 1 whose behaviour turns on VersionUtils.isSupported. When that returns
 * true the group enables bass with a 0.888 duration and starts nothing more. Otherwise attach
 * starts a main-thread loop that every 500 ms moves a phase between 0 and 1 and passes it to
 * AudioController.applyPlaybackSpeed, and stop cancels the loop and sets the speed back to 1.
 */
package app.equalizer.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.audio.AudioController;

import media.video.hdplayer.videoplayer.R;

import app.sound.EqualizerState;

import util.VersionUtils;

 class Rotate3dEffectGroup extends PresetEffectGroup implements Runnable {

    private boolean reversing;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float phase = 0;


    @Override
    public int getGroupIndex() {
        return 1;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_3d_rotate);
    }

    @Override
    public void attach(EqualizerState effectManager) {
        super.attach(effectManager);
        if (VersionUtils.isSupported()) {
            return;
        }
        running = true;
        // Removing any pending post first keeps a repeated attach from running two loops at once.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 500);

    }

    @Override
    public void stop() {
        super.stop();
        if (VersionUtils.isSupported()) {
            return;
        }
        running = false;
        handler.removeCallbacks(this);
        // Resetting phase and direction makes the next attach start again from 0, rising.
        phase = 0f;
        reversing = false;
        AudioController.getInstance().applyPlaybackSpeed(1f, false);
    }

    @Override
    protected float getBassDuration() {
        return VersionUtils.isSupported() ? 0.888f : 0.0f;
    }

    @Override
    protected boolean isBassEnabled() {
        return VersionUtils.isSupported();
    }

    // Moves the value back and forth between 0 and 1 in steps of 0.1 every 500 ms.
    @Override
    public void run() {
        if (!running) {
            return;
        }
        // Rescheduling before the update keeps the loop alive; only stop, by clearing running and
        // removing the callback, ends it.
        handler.postDelayed(this, 500);
        if (!reversing) {
            phase += 0.1f;
            if (phase >= 1f) {
                phase = 1f;
                reversing = true;
            }
        } else {
            phase -= 0.1f;
            if (phase <= 0f) {
                phase = 0f;
                reversing = false;
            }
        }
        AudioController.getInstance().applyPlaybackSpeed(phase, false);
    }
}
