package app.equalizer.effect;

import android.content.Context;

import media.video.hdplayer.videoplayer.R;

 /**
  * Index 3; only bass is on, and the equalizer stays disabled, so its zero band levels have no
  * effect.
  */
 class SurroundSoundEffectGroup extends PresetEffectGroup {


    @Override
    public int getGroupIndex() {
        return 3;
    }


    @Override
    public String getName(Context context) {
        return context.getString(R.string.equalizer_effect_surround_sound);
    }


    @Override
    protected float getBassDuration() {
        // Seconds; attach multiplies by 1000 before the int cast.
        return 0.9f;
    }


    @Override
    protected boolean isBassEnabled() {
        return true;
    }

}
