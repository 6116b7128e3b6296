/*
 * Owns one audio session id and the effects bound to it, created once through a lazy singleton.
 * Each setter applies its value to the live effect at once and, when save is true, also writes it
 * to EqualizerSettings, while the matching getter reads the stored value back; init replays the
 * stored reverb and boost. Equalizer, bass and virtualizer are driven through EqualizerUtils,
 * BassUtils and VirtualizerUtils, and the left/right balance through AudioController's channel
 * volume.
 */
package app.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.util.Log;

import app.audio.AudioController;
import app.equalizer.effect.BaseEffectGroup;
import bus.EventBus;
import effectevents.EffectChangedEvent;
import util.AppHolder;

/**
 * The sound effects of playback, on one audio session that the players attach to: equalizer,
 * bass, virtualizer, reverb preset, volume boost, left/right balance and the effect group. Values
 * are 0..1 fractions; with save they are kept in EqualizerSettings.
 */
public class AudioEffectManager {
    private static AudioEffectManager instance;
    private final int audioSessionId;
    private EqualizerState equalizerState;
    private BaseEffectGroup effectGroup;
    private PresetReverb presetReverb;
    private LoudnessEnhancer loudnessEnhancer;
    /**
     * Multiplies both channel volumes in applyBalance; starts at full volume.
     */
    private float playbackVolume = 1f;

    public static synchronized AudioEffectManager getInstance() {
        if (instance == null) {
            instance = new AudioEffectManager();
            // The lock is re-entrant, so calls back into getInstance from init on this thread
            // return the instance already assigned above instead of creating another.
            instance.init();
        }
        return instance;
    }

    private AudioEffectManager() {
        AudioManager audioManager = (AudioManager) AppHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // A fresh session id is generated once per instance; the effects and the players must all
        // use this same id.
        audioSessionId = audioManager.generateAudioSessionId();
    }

    /**
     * Runs once the instance is set, as the effects ask it for the session.
     */
    private void init() {
        equalizerState = new EqualizerState();
        // Both effects share this try, so if the reverb cannot be created the loudness enhancer
        // stays null too, and reverb and boost calls then do nothing.
        try {
            presetReverb = new PresetReverb(0, audioSessionId);
            loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
        } catch (RuntimeException e) {
            Log.e("AudioEffectManager", "create", e);
        }
        effectGroup = BaseEffectGroup.create(EqualizerSettings.getInt("group_index", 0), EqualizerSettings.getBoolean("group_enabled", false));
        effectGroup.attach(equalizerState);
        applyReverb();
        applyVolumeBoost();
    }

    /**
     * The session the media players play on, so that the effects reach them.
     */
    public int getAudioSessionId() {
        return audioSessionId;
    }

    public EqualizerState getEqualizerState() {
        return equalizerState;
    }

    /**
     * The effect group in use; the user-defined group when groups are off.
     */
    public BaseEffectGroup getEffectData() {
        return effectGroup;
    }

    public void setEffectGroup(int groupIndex, boolean enabled) {
        // The old group is saved before it is stopped and released, then the new group is built
        // and attached to the same equalizer state.
        effectGroup.save();
        effectGroup.stop();
        effectGroup.release();
        effectGroup = BaseEffectGroup.create(groupIndex, enabled);
        effectGroup.attach(equalizerState);
        // Stored unconditionally, so the next run of init recreates this same group.
        EqualizerSettings.put("group_index", groupIndex);
        EqualizerSettings.put("group_enabled", enabled);
        AudioController.getInstance().dispatchCustomEvent(new EffectChangedEvent(effectGroup));
    }

    public boolean isEqualizerEnabled() {
        return EqualizerSettings.isEnabled();
    }

    public void setEqualizerEnabled(boolean enabled, boolean save) {
        // One switch turns the equalizer, bass and virtualizer on or off together; the posted
        // change only sets the enabled flag.
        EqualizerUtils.setEnabled(enabled);
        BassUtils.setEnabled(enabled);
        VirtualizerUtils.setEnabled(enabled);
        if (save) {
            EqualizerSettings.setEnabled(enabled);
        }
        EventBus.getDefault().post(new EqualizerState.EqualizerChange(false, true, false, false));
    }

    public int getReverbIndex() {
        return EqualizerSettings.getInt("reverb", 0);
    }

    /**
     * index is a PresetReverb preset, in the order of the equalizer_free_verb array.
     */
    public void setReverb(int index, boolean save) {
        if (save) {
            EqualizerSettings.put("reverb", index);
        }
        applyReverb(index);
    }

    private void applyReverb() {
        applyReverb(getReverbIndex());
    }

    private void applyReverb(int index) {
        try {
            if (presetReverb != null) {
                presetReverb.setPreset((short) index);
                // Any preset other than PRESET_NONE enables the effect, so choosing none both sets
                // and disables it.
                presetReverb.setEnabled(index != PresetReverb.PRESET_NONE);
            }
        } catch (RuntimeException e) {
            Log.e("AudioEffectManager", "setPreset", e);
        }
    }

    public float getBass() {
        return EqualizerSettings.getBassDuration();
    }

    public void setBass(float value, boolean save) {
        // The 0..1 fraction becomes a strength of 0..1000, for example 0.35 to 350; BassUtils
        // clamps anything outside that range.
        BassUtils.setDuration((int) (value * 1000));
        if (save) {
            BassUtils.save();
        }
    }

    public float getVirtualizer() {
        // The stored fraction is turned into a whole strength and back, so it keeps three
        // decimals: a stored 0.4567 reads as 456 and then 0.456.
        return EqualizerSettings.getVirtualizerStrength() / 1000f;
    }

    public void setVirtualizer(float value, boolean save) {
        VirtualizerUtils.setValue((int) (value * 1000));
        if (save) {
            VirtualizerUtils.save();
        }
    }

    public boolean isVolumeBoostEnabled() {
        return EqualizerSettings.getBoolean("boost_enabled", false);
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        if (save) {
            EqualizerSettings.put("boost_enabled", enabled);
        }
        applyVolumeBoost(enabled, getVolumeBoost());
    }

    public float getVolumeBoost() {
        return EqualizerSettings.getFloat("boost", 0f);
    }

    public void setVolumeBoost(float value, boolean save) {
        if (save) {
            EqualizerSettings.put("boost", value);
        }
        applyVolumeBoost(isVolumeBoostEnabled(), value);
    }

    private void applyVolumeBoost() {
        applyVolumeBoost(isVolumeBoostEnabled(), getVolumeBoost());
    }

    /**
     * A full boost adds 15 dB.
     */
    private void applyVolumeBoost(boolean enabled, float value) {
        try {
            if (loudnessEnhancer != null) {
                // The fraction is scaled to millibels, for example 0.4 gives a target gain of 600.
                loudnessEnhancer.setTargetGain((int) (value * 1500));
                loudnessEnhancer.setEnabled(enabled);
            }
        } catch (RuntimeException e) {
            Log.e("AudioEffectManager", "setTargetGain", e);
        }
    }

    public boolean isBalanceEnabled() {
        return EqualizerSettings.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        if (save) {
            EqualizerSettings.put("balance_enabled", enabled);
        }
        applyBalance(enabled, getLeftVolume(), getRightVolume());
    }

    public float getLeftVolume() {
        return EqualizerSettings.getFloat("left_volume", 1f);
    }

    public void setLeftVolume(float value, boolean save) {
        if (save) {
            EqualizerSettings.put("left_volume", value);
        }
        applyBalance(isBalanceEnabled(), value, getRightVolume());
    }

    public float getRightVolume() {
        return EqualizerSettings.getFloat("right_volume", 1f);
    }

    public void setRightVolume(float value, boolean save) {
        if (save) {
            EqualizerSettings.put("right_volume", value);
        }
        applyBalance(isBalanceEnabled(), getLeftVolume(), value);
    }

    /**
     * True when the balance silences both channels, so the views show the volume as off.
     */
    public boolean isEventNeeded() {
        return isBalanceEnabled() && getLeftVolume() == 0 && getRightVolume() == 0;
    }

    /**
     * The player's volume, which the balance scales per channel.
     */
    public void setPlaybackVolume(float volume) {
        playbackVolume = volume;
        applyBalance();
    }

    private void applyBalance() {
        applyBalance(isBalanceEnabled(), getLeftVolume(), getRightVolume());
    }

    /**
     * With balance off both channels play at the player's volume; with it on each is scaled, so
     * player volume 0.8 and left 0.5 give 0.4 on the left and 0.8 on a right of 1.
     */
    private void applyBalance(boolean balance, float left, float right) {
        AudioController.getInstance().setChannelVolume(playbackVolume * (balance ? left : 1f),
                playbackVolume * (balance ? right : 1f));
    }

    public void reset() {
        equalizerState.reset();
        // Each setter here runs with save true, so every reset value is both stored and applied.
        setReverb(PresetReverb.PRESET_NONE, true);
        setBass(0f, true);
        setVirtualizer(0f, true);
        setVolumeBoost(0f, true);
        setVolumeBoostEnabled(false, true);
        // The channel volumes are stored directly; the balance call below applies them once, and
        // with balance off they play at the player's volume anyway.
        EqualizerSettings.put("left_volume", 1f);
        EqualizerSettings.put("right_volume", 1f);
        setBalanceEnabled(false, true);
    }
}
