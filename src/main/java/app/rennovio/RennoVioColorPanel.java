/*
 * Shows a horizontal row of color presets for the floating lyric window and applies the chosen
 * one. The controller builds this panel with the lyric view and the two color seek bars it owns. A
 * tapped preset recolors the lyric view, moves both seek bars and their thumb tints, and saves its
 * index in AppSettings. The controller can later call refreshSelection or loadSelectedIndex to
 * re-read that saved index, so the check mark and the colors stay in step with settings changed
 * elsewhere.
 */
package app.rennovio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppSettings;

import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import desklyric.ColorSwatchDrawable;
import desklyric.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class RennoVioColorPanel {
    private final LyricView lyricView;
    private final SeekBar currentSeekBar;
    private final SeekBar normalSeekBar;

    /**
     * The fifteen presets are built once, when the field is set. A preset's list position is the
     * index saved in AppSettings, so reordering this list changes which colors a saved index
     * restores.
     */
    private List presets = createPresets();

    private PresetAdapter presetAdapter;
    /**
     * Starts at -1, meaning no preset. The controller also stores -1 when the user picks a custom
     * color. Each holder compares its position with this value to decide whether to show the check
     * mark.
     */
    private int selectedIndex = -1;

    private LinearLayoutManager layoutManager;

    public RennoVioColorPanel(Context context, RecyclerView recyclerView, LyricView lyricView, SeekBar currentSeekBar,
                             SeekBar normalSeekBar) {
        this.lyricView = lyricView;
        this.currentSeekBar = currentSeekBar;
        this.normalSeekBar = normalSeekBar;
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        presetAdapter = new PresetAdapter(LayoutInflater.from(context));
        // Stable ids hold up because getItemId returns the position and the preset list never
        // changes after construction.
        presetAdapter.setHasStableIds(true);
        recyclerView.setAdapter(presetAdapter);
    }

    /**
     * Each pair is (normal progress, current progress) on the 0–100 scale of the color seek bars.
     * For example, Preset(19, 28) samples the normal gradient at 0.19 and the current gradient at
     * 0.28.
     */
    private List createPresets() {
        List presets = new ArrayList<>();
        presets.add(new Preset(19, 28));
        presets.add(new Preset(46, 100));
        presets.add(new Preset(52, 10));
        presets.add(new Preset(87, 32));
        presets.add(new Preset(17, 13));
        presets.add(new Preset(33, 4));
        presets.add(new Preset(16, 38));
        presets.add(new Preset(42, 100));
        presets.add(new Preset(70, 100));
        presets.add(new Preset(53, 28));
        presets.add(new Preset(96, 51));
        presets.add(new Preset(32, 37));
        presets.add(new Preset(16, 100));
        presets.add(new Preset(33, 92));
        presets.add(new Preset(84, 12));
        return presets;
    }

    /**
     * Moves the seek bars and tints their thumbs as well as recoloring the lyrics, so the custom
     * tab shows the preset's position if the user switches to it.
     */
    private void applyPreset(Preset preset) {
        lyricView.setNormalTextColor(preset.normalColor);
        lyricView.setCurrentTextColor(preset.currentColor);
        currentSeekBar.setProgress(preset.currentProgress);
        normalSeekBar.setProgress(preset.normalProgress);
        currentSeekBar.setThumbOverlayColor(preset.currentColor);
        normalSeekBar.setThumbOverlayColor(preset.normalColor);
    }

    /**
     * The range check skips -1 and any stale saved index beyond the list, leaving the current
     * colors unchanged. Otherwise the preset is applied and scrolled to the start of the row.
     */
    public void refreshSelection() {
        loadSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < presets.size()) {
            applyPreset((Preset) presets.get(selectedIndex));
            layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
        }
    }

    /**
     * Reloads the index without applying it, then rebinds every item so the check mark moves. The
     * controller calls this after storing -1, which clears all check marks.
     */
    public void loadSelectedIndex() {
        selectedIndex = AppSettings.getInstance().getRennoVioPresetColorIndex();
        presetAdapter.notifyDataSetChanged();
    }

    private class PresetAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public PresetAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        public void bindPreset(PresetViewHolder presetViewHolder, int i) {
            presetViewHolder.bind((Preset) presets.get(i), i);
        }

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PresetViewHolder(inflater.inflate(R.layout.layout_desk_lrc_preset_color_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which is unique because the list is fixed.
            return i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindPreset((PresetViewHolder) viewHolder, i);
        }
    }

    private class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView colorView;
        private final ImageView checkView;
        private Preset preset;
        private int position;

        public PresetViewHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.itemImage);
            checkView = view.findViewById(com.google.android.material.R.id.checkbox);
            view.setOnClickListener(this);
        }

        public void bind(Preset preset, int position) {
            this.preset = preset;
            this.position = position;
            colorView.setImageDrawable(new ColorSwatchDrawable(preset.currentColor, preset.normalColor));
            // GONE rather than INVISIBLE, so an unselected item reserves no space for the check.
            checkView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Saves the index before applying the preset, then rebinds every item so the old check
            // mark disappears and the new one appears.
            selectedIndex = position;
            AppSettings.getInstance().setRennoVioPresetColorIndex(position);
            applyPreset(preset);
            presetAdapter.notifyDataSetChanged();
        }
    }

    private class Preset {
        public int currentColor;
        public int currentProgress;
        public int normalColor;
        public int normalProgress;

        public Preset(int normalProgress, int currentProgress) {
            this.normalProgress = normalProgress;
            this.currentProgress = currentProgress;
            // The progress is divided by 100 to get a 0–1 fraction along the controller's gradient
            // arrays. For example, a normal progress of 46 samples normalColors at 0.46.
            normalColor = ColorUtils.getGradientColor(RennoVioController.normalColors, normalProgress / 100.0f);
            currentColor = ColorUtils.getGradientColor(RennoVioController.currentColors, currentProgress / 100.0f);
        }
    }
}
