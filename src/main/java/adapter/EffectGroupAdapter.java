/*
 * Shows a list whose item 0 is an EffectGroupController, rendered as the header, and whose later
 * items are BaseEffectGroup cards. All state lives in the controller: the header reads enabled,
 * volume ratio and boost from it and writes user changes back, and a card tap calls selectGroup.
 * The adapter rebinds only on refresh, so after the controller changes, callers must call refresh
 * for the outlines and header to follow.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.view.SelectBox;

import java.util.List;

import app.equalizer.effect.BaseEffectGroup;
import helper.EffectGroupController;
import media.video.hdplayer.videoplayer.R;
import theme.ThemeManager;

/**
 * The sound-effect groups screen: a header row (effects on or off, volume, boost) and a card per
 * group, the one in use outlined. The list's first item is the EffectGroupController.
 */
public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int VOLUME_MAX = 100;

    private final LayoutInflater inflater;
    /**
     * A raw list: item 0 must be the controller and every later item a BaseEffectGroup, or the
     * casts in the constructor and in onBindViewHolder fail.
     */
    private final List groups;
    private final EffectGroupController controller;

    public EffectGroupAdapter(LayoutInflater inflater, List groups) {
        this.inflater = inflater;
        this.groups = groups;
        // An empty list fails here with IndexOutOfBoundsException.
        this.controller = (EffectGroupController) groups.get(0);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends on position only, which matches the list's shape.
        return position == 0 ? TYPE_HEADER : TYPE_GROUP;
    }

    @Override
    public int getItemCount() {
        // The count includes the controller, so it is the number of groups plus one header.
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_effect_group_header, parent, false));
        }
        return new GroupHolder(inflater.inflate(R.layout.item_effect_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind();
        } else {
            ((GroupHolder) holder).bind((BaseEffectGroup) groups.get(position));
        }
        ThemeManager.getInstance().applyTheme(holder.itemView, controller.getActivity());
    }

    class HeaderHolder extends RecyclerView.ViewHolder implements SelectBox.OnSelectChangedListener, SeekBar2.OnSeekBarChangeListener, View.OnClickListener {
        final SelectBox selectBox;
        final SeekBar2 volumeBar;
        final TextView boostView;

        HeaderHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.effect_group_select_box);
            volumeBar = itemView.findViewById(R.id.effect_group_volume);
            volumeBar.setMax(VOLUME_MAX);
            // Changes made from code come with fromUser false and are not written back.
            selectBox.setOnSelectChangedListener(this);
            volumeBar.setOnSeekBarChangeListener(this);
            boostView = itemView.findViewById(R.id.effect_group_boost);
            boostView.setOnClickListener(this);
        }

        void bind() {
            // The listener is detached while values are copied from the controller, so the change
            // is not echoed back as a write, and then attached again.
            selectBox.setOnSelectChangedListener(null);
            selectBox.setSelected(controller.isEffectEnabled());
            selectBox.setOnSelectChangedListener(this);
            // The cast picks the SeekBar2 listener overload when passing null.
            volumeBar.setOnSeekBarChangeListener((SeekBar2.OnSeekBarChangeListener) null);
            // For example, a ratio of 0.42 gives progress 42, and onProgressChanged maps it back
            // as progress divided by 100.
            volumeBar.setProgress((int) (controller.getVolumeRatio() * VOLUME_MAX));
            volumeBar.setOnSeekBarChangeListener(this);
            boostView.setSelected(controller.isVolumeBoostEnabled());
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            if (fromUser) {
                controller.setEffectEnabled(selected);
            }
        }

        @Override
        public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Float division, so progress 42 becomes 0.42.
                controller.setVolumeRatio(progress / (float) VOLUME_MAX);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar2 seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar2 seekBar) {
        }

        @Override
        public void onClick(View v) {
            // Toggles from the controller's value, not the view's, then reads it back so the view
            // shows what the controller kept.
            controller.setVolumeBoostEnabled(!controller.isVolumeBoostEnabled());
            boostView.setSelected(controller.isVolumeBoostEnabled());
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View strokeView;
        final TextView nameView;
        /**
         * Set by bind, so the click acts on the group this recycled holder shows now.
         */
        BaseEffectGroup group;

        GroupHolder(View itemView) {
            super(itemView);
            strokeView = itemView.findViewById(R.id.effect_group_stroke);
            nameView = itemView.findViewById(R.id.effect_group_name);
            itemView.setOnClickListener(this);
        }

        void bind(BaseEffectGroup group) {
            this.group = group;
            nameView.setText(group.getName(itemView.getContext()));
            boolean selected = controller.isSelected(group);
            nameView.setSelected(selected);
            // INVISIBLE rather than GONE keeps the outline's space, so selected and unselected
            // cards keep the same size.
            strokeView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Nothing is rebound here; the outlines move after refresh.
            controller.selectGroup(group);
        }
    }
}
