/*
 * Preset group with index 4 that turns the equalizer on; its primary table lifts only the last
 * three bands, and its secondary table cuts the first band by 200.
 */
package app.equalizer.effect;

import android.content.Context;

import media.video.hdplayer.videoplayer.R;

class MagicSoundEffectGroup extends PresetEffectGroup {


    @Override
    public int getGroupIndex() {
        return 4;
    }


    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_magic_sound);
    }


    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{0, 0, 0, 0, 0, 0, 0, 1500, 1200, 1200};
    }


    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{-200, 0, 800, 900, 400, 0, 0, 0, 0, 0};
    }


    @Override
    protected boolean isEqualizerEnabled() {
        return true;
    }

}
