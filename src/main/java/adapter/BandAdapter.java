/*
 * Binds one row per entry of frequencies, and a row's index is its band index. Levels are not
 * stored here. Each bind reads the current preset from AudioEffectManager and maps it onto 0..MAX
 * through EqualizerUtils.toRatio, so updateBands only has to rebind. Every slider shares the one
 * listener, which tells the bands apart by the R.id.seek_bar_index tag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import java.util.ArrayList;
import java.util.List;

import app.sound.AudioEffectManager;
import app.sound.EqualizerUtils;
import media.video.hdplayer.videoplayer.R;

/**
 * One upright slider per equalizer band, labelled with its frequency and set to the current
 * preset's level. Each slider carries its band index under R.id.seek_bar_index for the listener.
 */
public class BandAdapter extends RecyclerView.Adapter<BandAdapter.BandHolder> {
    /**
     * Slider resolution: progress is toRatio(level) times 100, truncated.
     */
    private static final int MAX = 100;

    private final LayoutInflater inflater;
    private List<Integer> frequencies = new ArrayList<>();
    private SeekBar2.OnSeekBarChangeListener listener;
    private boolean equalizerEnabled;

    public BandAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** The bands' centre frequencies in Hz. */
    public void setBandFrequencies(List<Integer> frequencies) {
        // A null list becomes an empty one, so getItemCount and binding never meet null.
        this.frequencies = frequencies == null ? new ArrayList<Integer>() : frequencies;
        notifyDataSetChanged();
    }

    public void setOnSeekBarChangeListener(SeekBar2.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Off, the sliders are shown but cannot be moved. */
    public void setEqualizerEnabled(boolean equalizerEnabled) {
        this.equalizerEnabled = equalizerEnabled;
        notifyDataSetChanged();
    }

    /** Moves the sliders to the current preset's levels. */
    public void updateBands() {
        notifyDataSetChanged();
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.item_equalizer_band, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        int frequency = frequencies.get(position);
        // Frequencies of 1000 and up show in whole kilohertz, and integer division drops the rest:
        // 3600 shows "3k" and 999 shows "999".
        holder.frequencyView.setText(frequency >= 1000 ? frequency / 1000 + "k" : String.valueOf(frequency));
        // The tag is set on every bind because a recycled slider may have served another band.
        holder.seekBar.setTag(R.id.seek_bar_index, position);
        holder.seekBar.setEnabled(equalizerEnabled);
        int level = AudioEffectManager.getInstance().getEqualizerState().getCurrentPreset().getBandValue(position);
        // For example, a ratio of 0.375 gives progress 37, since the cast truncates toward zero.
        holder.seekBar.setProgress((int) (EqualizerUtils.toRatio(level) * MAX));
        holder.seekBar.setOnSeekBarChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return frequencies.size();
    }

    class BandHolder extends RecyclerView.ViewHolder {
        final SeekBar2 seekBar;
        final TextView frequencyView;

        BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.band_seek_bar);
            // The max is set once per holder because it never changes between binds.
            seekBar.setMax(MAX);
            frequencyView = itemView.findViewById(R.id.band_frequency);
        }
    }
}
