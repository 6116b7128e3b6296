/*
 * Applies a fixed preset to the shared equalizer, reverb, bass and virtualizer utilities.
 * Subclasses override only the hooks they need, and every hook defaults to off, zero or a zeroed
 * ten-band table, so a subclass that overrides nothing applies a flat, disabled setup. attach
 * picks one of two band tables from the equalizer mode, checks its length, then sets each effect's
 * enabled flag followed by its value.
 */
package app.equalizer.effect;

import android.util.Log;

import app.sound.BassUtils;
import app.sound.EqualizerState;
import app.sound.EqualizerUtils;
import app.sound.ReverbUtils;
import app.sound.VirtualizerUtils;

import util.AppConfig;

public abstract class PresetEffectGroup extends BaseEffectGroup {
    @Override
    public void attach(EqualizerState effectManager) {
        if (AppConfig.debug) {
            Log.e(getClass().getName(), "attach111:");
        }
        // The band set depends on the equalizer mode.
        int[] bandLevels;
        if (EqualizerUtils.getMode() == 1) {
            bandLevels = getBandLevelsPrimary();
        } else {
            bandLevels = getBandLevelsSecondary();
        }
        // The table must hold exactly ten levels; a subclass returning nine throws here before any
        // effect is changed.
        if (bandLevels.length != 10) {
            throw new IllegalArgumentException("Band length must be 10!");
        }

        EqualizerUtils.setEnabled(isEqualizerEnabled());
        EqualizerUtils.setBandLevels(bandLevels);

        ReverbUtils.setEnabled(isReverbEnabled());
        // Seconds become whole milliseconds, e.g. 0.9 becomes 900; any fraction of a millisecond
        // is dropped by the cast.
        ReverbUtils.setTime((int) (getReverbTime() * 1000));

        BassUtils.setEnabled(isBassEnabled());
        BassUtils.setDuration((int) (getBassDuration() * 1000));

        VirtualizerUtils.setEnabled(isVirtualizerEnabled());
        // The virtualizer value is taken from getReverbType, which defaults to 0.
        VirtualizerUtils.setValue(getReverbType());
    }

    @Override
    public void release() {
    }

    @Override
    public void save() {
    }

    protected float getReverbTime() {
        return 0.0f;
    }

    protected int[] getBandLevelsPrimary() {
        return new int[10];
    }

    protected int[] getBandLevelsSecondary() {
        return new int[10];
    }

    protected int getReverbType() {
        return 0;
    }

    protected float getBassDuration() {
        return 0.0f;
    }

    protected boolean isReverbEnabled() {
        return false;
    }

    protected boolean isEqualizerEnabled() {
        return false;
    }

    protected boolean isVirtualizerEnabled() {
        return false;
    }

    protected boolean isBassEnabled() {
        return false;
    }
}
