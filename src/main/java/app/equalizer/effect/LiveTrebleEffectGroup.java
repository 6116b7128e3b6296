/*
 * Preset group with index 5 that turns the equalizer on and returns a ten-band table for each
 * equalizer mode; the second table raises only the fourth and fifth bands, by 1200 each.
 */
package app.equalizer.effect;

import android.content.Context;

import media.video.hdplayer.videoplayer.R;

 class LiveTrebleEffectGroup extends PresetEffectGroup {


    @Override
    public int getGroupIndex() {
        return 5;
    }


    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_Live_treble);
    }


    @Override
    protected int[] getBandLevelsPrimary() {
        return new int[]{600, 1000, 800, 500, 600, 1200, 400, 500, 800, 1300};
    }


    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{0, 0, 0, 1200, 1200, 0, 0, 0, 0, 0};
    }


    @Override
    protected boolean isEqualizerEnabled() {
        return true;
    }

}
