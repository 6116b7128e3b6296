/*
 * Preset group with index 0 that turns the equalizer on and supplies one ten-band level table per
 * equalizer mode, leaving reverb, bass and virtualizer off through the base defaults.
 */
package app.equalizer.effect;

import android.content.Context;

import media.video.hdplayer.videoplayer.R;

 class ElectronicTubeEffectGroup extends PresetEffectGroup {

    @Override
    public int getGroupIndex() {
        return 0;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_electronic_tube);
    }

    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{0, 800, 0, 700, 0, 300, 0, 600, 0, 0};
    }

    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{840, 723, 316, 590, 0, 0, 0, 0, 0, 0};
    }


    @Override
    protected boolean isEqualizerEnabled() {
        return true;
    }

}
