/*
 * Lists the effects of EqualizerState, and the state's effect index is the highlighted chip. The
 * adapter keeps no selection of its own: binding and clicks both read state.getEffectIndex, and a
 * tap on another chip writes it with selectIndex and rebinds. equalizerEnabled gates both tap and
 * long press.
 */
package adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;

import app.sound.EqualizerState;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * The equalizer presets as a row of chips, the current one highlighted. A tap selects a preset;
 * a tap on the current one opens its details and a long press its menu. While the equalizer is
 * off the chips are dimmed and do nothing.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface EffectSelectListener {
        void onEffectOpen(Effect effect);

        void onEffectChange(Effect effect);
    }

    private final LayoutInflater inflater;
    private final EqualizerState state;
    private EffectSelectListener listener;
    private boolean equalizerEnabled;

    public EffectAdapter(LayoutInflater inflater, EqualizerState state) {
        this.inflater = inflater;
        this.state = state;
    }

    public void setEffectSelectListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    public void setEqualizerEnabled(boolean equalizerEnabled) {
        // Nothing is notified here, so the dimming changes only on the next bind.
        this.equalizerEnabled = equalizerEnabled;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(inflater.inflate(R.layout.item_equalizer_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        boolean selected = position == state.getEffectIndex();
        int accent = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        GradientDrawable background = new GradientDrawable();
        // A radius far larger than the chip's height rounds its ends fully into a pill.
        background.setCornerRadius(1000);
        // Unselected chips get a translucent white fill and the selected one gets the theme's
        // accent colour.
        background.setColor(selected ? accent : 0x1AFFFFFF);
        holder.nameView.setBackground(background);
        holder.nameView.setText(state.getEffects().get(position).getName());
        // The selected chip's text is opaque white; the others use partly transparent white.
        holder.nameView.setTextColor(selected ? 0xFFFFFFFF : 0xB3FFFFFF);
        holder.itemView.setAlpha(equalizerEnabled ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return state.getEffects().size();
    }

    class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView nameView;

        EffectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.effect_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps while the equalizer is off, or while the data is changing, are ignored without
            // a sound or message.
            if (!equalizerEnabled || position == RecyclerView.NO_POSITION) {
                return;
            }
            // A tap on the current chip opens it instead of selecting it again; only other chips
            // change the selection.
            if (position == state.getEffectIndex()) {
                if (listener != null) {
                    listener.onEffectOpen(state.getEffects().get(position));
                }
            } else {
                state.selectIndex(position);
                // The whole list is rebound because both the old chip and the new chip change
                // their look.
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (!equalizerEnabled || position == RecyclerView.NO_POSITION || listener == null) {
                // Returning false marks the press as not handled when nothing can react to it.
                return false;
            }
            listener.onEffectChange(state.getEffects().get(position));
            return true;
        }
    }
}
