/*
 * Defines what every group of audio effect settings must do, plus a factory that maps a group
 * index and an enable flag to a concrete group. Subclasses push their settings into the shared
 * effect utilities in attach, and may undo runtime work in stop, which does nothing by default.
 * Two groups are equal when they share a class and a group index, and that index is also the hash
 * code. Index -1 marks the user-defined group.
 */
package app.equalizer.effect;

import android.content.Context;
import android.util.Log;

import app.sound.EqualizerState;

import util.AppConfig;

 public abstract class BaseEffectGroup {
    public abstract void attach(EqualizerState effectManager);

    public void stop() {
    }

    public abstract int getGroupIndex();

    public abstract String getName(Context context);

    public abstract void release();

    public abstract void save();

    public static BaseEffectGroup create(int groupIndex, boolean groupEnable) {
        if (AppConfig.debug) {
            Log.e("BaseEffectGroup", "groupIndex:" + groupIndex+" groupEnable:"+groupEnable);
        }
        // When the group is disabled the index is ignored, so create(3, false) still returns the
        // user-defined group.
        if (!groupEnable) {
            return new UserDefinedEffectGroup();
        } else {
            if (1 == groupIndex) {
                return new Rotate3dEffectGroup();
            } else if (2 == groupIndex) {
                return new ToneLowEffectGroup();
            } else if (3 == groupIndex) {
                return new SurroundSoundEffectGroup();
            } else if (4 == groupIndex) {
                return new MagicSoundEffectGroup();
            } else if (5 == groupIndex) {
                return new LiveTrebleEffectGroup();
            } else {
                // Any other index, including 0 and negatives such as -1, falls through to the
                // electronic tube group.
                return new ElectronicTubeEffectGroup();
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return getGroupIndex() == ((BaseEffectGroup) obj).getGroupIndex();
    }

    public boolean isUserDefined() {
        return getGroupIndex() == -1;
    }

    @Override
    public int hashCode() {
        return getGroupIndex();
    }
}
