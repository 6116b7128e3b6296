package app.equalizer.effect;

import android.content.Context;

import media.video.hdplayer.videoplayer.R;

 /**
  * Index 2; equalizer only, with reverb, bass and virtualizer left off.
  */
 class ToneLowEffectGroup extends PresetEffectGroup {


    @Override
    public int getGroupIndex() {
        return 2;
    }


    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_tone_low);
    }


    @Override
    protected int[] getBandLevelsPrimary() {
        // Ten levels are used in equalizer mode 1, and the secondary array is used otherwise.
        return new int[]{600, 600, 600, 1000, 600, 600, -300, -300, -300, -300};
    }


    @Override
    protected int[] getBandLevelsSecondary() {
        return new int[]{1500, 1088, 743, -1122, -1122, 0, 0, 0, 0, 0};
    }


    @Override
    protected boolean isEqualizerEnabled() {
        return true;
    }

}
