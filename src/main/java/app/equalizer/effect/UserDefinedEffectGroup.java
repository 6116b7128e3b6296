/*
 * Group with index -1 that applies the user's own settings rather than fixed values: band levels
 * from the current preset of the passed-in state, and reverb time, bass duration and virtualizer
 * strength from EqualizerSettings. One enabled flag from EqualizerSettings switches all four
 * effects together. Unlike the preset groups, release frees the effect utilities and save persists
 * them, and save does nothing while that flag is off.
 */
package app.equalizer.effect;

import android.content.Context;
import android.util.Log;

import media.video.hdplayer.videoplayer.R;

import app.sound.BassUtils;
import app.sound.EqualizerSettings;
import app.sound.EqualizerState;
import app.sound.EqualizerUtils;
import app.sound.ReverbUtils;
import app.sound.SurroundUtils;
import app.sound.VirtualizerUtils;

import util.AppConfig;

 class UserDefinedEffectGroup extends BaseEffectGroup {

    @Override
    public void attach(EqualizerState effectManager) {
        if (AppConfig.debug) {
            Log.e(getClass().getName(), "attach111:");
        }
        // effectManager and its current preset are both dereferenced, so neither may be null.
        EqualizerUtils.setBandLevels(effectManager.getCurrentPreset().getBandValues());
        // Seconds are converted to whole milliseconds, as in the preset groups.
        ReverbUtils.setTime((int) (EqualizerSettings.getReverbTime() *1000));
        BassUtils.setDuration((int) (EqualizerSettings.getBassDuration() *1000));
        VirtualizerUtils.setValue(EqualizerSettings.getVirtualizerStrength());
        boolean enabled = EqualizerSettings.isEnabled();
        EqualizerUtils.setEnabled(enabled);
        ReverbUtils.setEnabled(enabled);
        BassUtils.setEnabled(enabled);
        VirtualizerUtils.setEnabled(enabled);
    }


    @Override
    public int getGroupIndex() {
        return -1;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_user_defined);
    }


    @Override
    public void release() {
        EqualizerUtils.release();
        BassUtils.release();
        ReverbUtils.release();
        VirtualizerUtils.release();
        // Surround is released as well, though attach never sets it.
        SurroundUtils.release();
    }


    @Override
    public void save() {
        // The flag is read once, so all five utilities are saved or none are.
        boolean enabled = EqualizerSettings.isEnabled();
        if (enabled) {
            EqualizerUtils.save();
        }
        if (enabled) {
            ReverbUtils.save();
        }
        if (enabled) {
            BassUtils.save();
        }
        if (enabled) {
            VirtualizerUtils.save();
        }
        if (enabled) {
            SurroundUtils.save();
        }
    }

}
