/*
 * Immutable event that hands subscribers the sound effect group now in use, set once at
 * construction.
 */
package effectevents;

import app.equalizer.effect.BaseEffectGroup;

/** The sound effect group in use changed. */
public class EffectChangedEvent {
    private final BaseEffectGroup effect;

    public EffectChangedEvent(BaseEffectGroup effect) {
        this.effect = effect;
    }

    public BaseEffectGroup getEffect() {
        return effect;
    }
}
