/*
 * Opens with the effect's current name already filled in. On OK it renames the matching effect in
 * the live equalizer state instead of saving a new effect. The effect travels in the arguments as
 * a parcelable next to its name.
 */
package app.equalizer.dialog;

import android.os.Bundle;

import com.prisario.mediaplayer.equalizer.Effect;

import app.sound.AudioEffectManager;
import app.sound.EqualizerState;
import media.video.hdplayer.videoplayer.R;

/**
 * Renames an effect of the equalizer's list.
 */
public class EffectEditDialog extends EffectInfoDialog {

    public static EffectEditDialog newInstance(Effect effect) {
        EffectEditDialog dialog = new EffectEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", effect.getName());
        // Kept so onNameEntered can find the same effect after the dialog is recreated.
        bundle.putParcelable("effect", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getTitle() {
        return R.string.rename;
    }

    @Override
    protected void onNameEntered(String name) {
        Effect effect = getArguments().getParcelable("effect");
        EqualizerState state = AudioEffectManager.getInstance().getEqualizerState();
        // The argument is a copy; the state's own effect is the equal one in its list.
        int index = state.getEffects().indexOf(effect);
        // If the effect has left the list in the meantime, the new name is dropped without notice.
        if (index >= 0) {
            state.rename(state.getEffects().get(index), name);
        }
    }
}
