/*
 * Keeps the ordered effect list and the selected index, built at construction from EqualizerUtils'
 * mode and band count, the built-in curves and the stored JSON. Every change follows one path:
 * alter the list or index, write everything back with saveEffects, push the current bands to
 * EqualizerUtils with apply where they may have changed, and post an EqualizerChange whose flags
 * tell listeners what moved. Band edits never alter a preset; they go into the entry at index 0.
 */
package app.sound;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import media.video.hdplayer.videoplayer.R;
import util.AppHolder;

/**
 * The equalizer effects: index 0 is the user-defined effect that band edits go to, then the
 * presets (ids 2..23, in the order of EffectPopupMenu's icons), then the effects the user saved.
 * Saved effects and the user-defined bands are kept in the settings as JSON.
 */
public class EqualizerState {
    // Ten-band curves of the presets, in millibels from 31 Hz to 16 kHz.
    private static final int[][] PRESETS = {
            {300, 200, 0, 0, 0, 0, 0, 0, 200, 300},
            {500, 300, 200, 0, -100, -100, 0, 200, 300, 400},
            {600, 500, 300, 0, 0, -200, -100, 0, 300, 400},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {300, 200, 0, 0, -100, 0, 200, 300, 200, 100},
            {400, 300, 100, 0, -100, 200, 300, 400, 400, 300},
            {500, 400, 200, 300, -100, -100, 100, -100, 200, 300},
            {400, 300, 100, 200, -200, -200, 0, 100, 300, 400},
            {-100, 0, 200, 400, 500, 400, 200, 0, -100, -100},
            {500, 400, 300, 100, -100, -100, 100, 300, 400, 500},
            {500, 400, 300, 100, 200, 200, 300, 400, 300, 200},
            {600, 500, 400, 300, 100, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 100, 200, 400, 500, 600},
            {-200, -100, 0, 200, 400, 400, 300, 100, 0, -100},
            {400, 600, 300, -100, -100, 100, 300, 500, 600, 700},
            {500, 400, 200, 100, 300, 200, 100, -200, -400, -500},
            {400, 400, 100, 0, -200, 200, 100, 200, 400, 500},
            {500, 300, 0, 0, -200, -200, -200, 0, 300, 500},
            {600, 400, 0, 0, -200, 0, -100, -500, 500, 100},
            {-300, -200, -100, 100, 400, 300, 0, -200, 200, 100},
            {300, 200, 0, 300, 300, 100, 400, 500, 300, 400},
            {300, 700, 600, 100, -200, -200, 200, 300, 300, 400}};
    /**
     * Index 0 is always the user-defined effect and presets follow it, so delete refuses index 0
     * and presets.
     */
    private final List<Effect> effects = new ArrayList<>();
    /**
     * Position in effects of the effect being heard; 1, the first preset, is the default.
     */
    private int effectIndex;
    /**
     * Next id for a new saved effect, at least 100 and above every loaded saved id.
     */
    private int nextId;

    EqualizerState() {
        int mode = EqualizerUtils.getMode();
        int bandCount = EqualizerUtils.getBandCount();
        Effect userDefined = new Effect();
        userDefined.setId(1);
        userDefined.setType(mode);
        effects.add(userDefined);
        Context context = AppHolder.getInstance().getContext();
        // The names array needs at least one entry per preset row.
        String[] names = context.getResources().getStringArray(R.array.equalizer_effect_names);
        for (int i = 0; i < PRESETS.length; i++) {
            Effect effect = new Effect();
            effect.setId(i + 2);
            effect.setName(names[i]);
            effect.setSort(i + 1);
            effect.setPreset(true);
            effect.setType(mode);
            // With fewer than ten bands each band takes the curve's nearest slot.
            for (int band = 0; band < bandCount; band++) {
                // The slot is round(band * 9 / (bandCount - 1)); with five bands that gives slots
                // 0, 2, 5, 7 and 9, and with one band slot 0.
                effect.setBandValue(band, PRESETS[i][bandCount < 2 ? 0 : Math.round(band * 9f / (bandCount - 1))]);
            }
            effects.add(effect);
        }
        nextId = 100;
        try {
            String custom = EqualizerSettings.getString("custom_bands");
            if (custom != null) {
                userDefined.setBandValues(toArray(new JSONArray(custom)));
            }
            String saved = EqualizerSettings.getString("saved_effects");
            JSONArray array = saved == null ? new JSONArray() : new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Effect effect = Effect.createCustom(mode);
                effect.setId(object.getInt("id"));
                effect.setName(object.getString("name"));
                effect.setSort(effects.size());
                effect.setBandValues(toArray(object.getJSONArray("bands")));
                effects.add(effect);
                // For example, saved ids 100 and 104 leave nextId at 105.
                nextId = Math.max(nextId, effect.getId() + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        effectIndex = EqualizerSettings.getInt("effect_index", 1);
        // A stored index outside the list, for example after saved effects failed to load, falls
        // back to the first preset.
        if (effectIndex < 0 || effectIndex >= effects.size()) {
            effectIndex = 1;
        }
    }

    private static int[] toArray(JSONArray array) throws JSONException {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getInt(i);
        }
        return values;
    }

    private void saveEffects() {
        // The user-defined bands are stored apart from the list of saved effects; presets are
        // never stored since they are rebuilt each time.
        EqualizerSettings.put("custom_bands", new JSONArray(toList(effects.get(0).getBandValues())).toString());
        JSONArray array = new JSONArray();
        try {
            for (Effect effect : effects) {
                if (!effect.isPreset() && !effect.isUserDefined()) {
                    JSONObject object = new JSONObject();
                    object.put("id", effect.getId());
                    object.put("name", effect.getName());
                    object.put("bands", new JSONArray(toList(effect.getBandValues())));
                    array.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EqualizerSettings.put("saved_effects", array.toString());
        // The index is stored with the list, so both are restored together by the constructor.
        EqualizerSettings.put("effect_index", effectIndex);
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public Effect getCurrentPreset() {
        return effects.get(effectIndex);
    }

    private void apply() {
        EqualizerUtils.setBandLevels(getCurrentPreset().getBandValues());
    }

    /**
     * No bounds check: index must lie within effects. The choice is stored before the bands are
     * applied.
     */
    public void selectIndex(int index) {
        effectIndex = index;
        saveEffects();
        apply();
        EventBus.getDefault().post(new EqualizerChange(true, false, false, true));
    }

    /**
     * A band edit goes to the user-defined effect, which starts from the current effect's bands.
     */
    public void setBandValue(int band, int value) {
        boolean effectChanged = effectIndex != 0;
        if (effectChanged) {
            // Copying first means the edited effect starts from what the user is hearing, not from
            // stale user-defined bands.
            effects.get(0).setBandValues(getCurrentPreset().getBandValues());
            effectIndex = 0;
        }
        effects.get(0).setBandValue(band, value);
        saveEffects();
        apply();
        // Effect and band flags are set only when the edit moved the selection to index 0.
        EventBus.getDefault().post(new EqualizerChange(effectChanged, false, false, effectChanged));
    }

    /**
     * Saves the current bands as a new effect and selects it.
     */
    public Effect saveAs(String name) {
        Effect effect = Effect.createCustom(EqualizerUtils.getMode());
        // Takes the next id and then advances it, so ids stay above every id handed out or loaded.
        effect.setId(nextId++);
        effect.setName(name);
        effect.setSort(effects.size());
        effect.setBandValues(getCurrentPreset().getBandValues());
        effects.add(effect);
        // The new effect becomes current; its bands equal the ones already applied, so apply is
        // not called.
        effectIndex = effects.size() - 1;
        saveEffects();
        EventBus.getDefault().post(new EqualizerChange(true, false, true, false));
        return effect;
    }

    public void rename(Effect effect, String name) {
        effect.setName(name);
        saveEffects();
        EventBus.getDefault().post(new EqualizerChange(true, false, true, false));
    }

    public void delete(Effect effect) {
        // Defaults to selecting the first preset.
        delete(effect, true);
    }

    /**
     * Deleting the current effect selects the first preset when selectPreset is set; otherwise its
     * bands stay on as the user-defined effect.
     */
    public void delete(Effect effect, boolean selectPreset) {
        int index = effects.indexOf(effect);
        // A result of -1 (not in the list) or 0 (the user-defined effect) and any preset are
        // ignored.
        if (index <= 0 || effect.isPreset()) {
            return;
        }
        effects.remove(index);
        if (index == effectIndex) {
            if (selectPreset) {
                effectIndex = 1;
            } else {
                effects.get(0).setBandValues(effect.getBandValues());
                effectIndex = 0;
            }
        } else if (index < effectIndex) {
            // Removing an earlier entry shifts the current one down, so deleting index 23 while 25
            // is current leaves 24.
            effectIndex--;
        }
        saveEffects();
        apply();
        EventBus.getDefault().post(new EqualizerChange(true, false, true, true));
    }

    void reset() {
        // Ten zero levels and the first preset selected; the user-defined bands are cleared even
        // though that entry is not selected.
        effects.get(0).setBandValues(new int[10]);
        effectIndex = 1;
        saveEffects();
        apply();
        EventBus.getDefault().post(new EqualizerChange(true, true, false, true));
    }

    /**
     * Posted on the bus when the effect, the enabled state, the effect list or the bands change.
     */
    public static class EqualizerChange {
        /**
         * Flags in constructor order: effect, enabled state, effect list, bands; each caller sets
         * only those its change affects.
         */
        private final boolean effectChanged;
        private final boolean enabledChanged;
        private final boolean effectListChanged;
        private final boolean bandChanged;

        public EqualizerChange(boolean effectChanged, boolean enabledChanged, boolean effectListChanged, boolean bandChanged) {
            this.effectChanged = effectChanged;
            this.enabledChanged = enabledChanged;
            this.effectListChanged = effectListChanged;
            this.bandChanged = bandChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        public boolean isEffectListChanged() {
            return effectListChanged;
        }

        public boolean isBandChanged() {
            return bandChanged;
        }
    }
}
