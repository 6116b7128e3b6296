/*
 * Builds the list the screen shows, keeps the group in use up to date from EffectChangedEvent, and
 * turns user actions into calls on AudioEffectManager and AudioHelper. The actions never set
 * current directly; current changes only in onEffectChanged.
 */
package helper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioHelper;
import app.equalizer.effect.BaseEffectGroup;
import app.sound.AudioEffectManager;
import effectevents.EffectChangedEvent;

/**
 * The state behind the sound-effect groups screen: the list it shows (this controller as the
 * header row, then the six effect groups), which group is in use, and the changes a user makes:
 * effects on or off, another group, the volume and its boost.
 */
public class EffectGroupController {
    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final List<Object> groups = new ArrayList<>();
    private BaseEffectGroup current;
    // The group effects go back to when they are switched on again.
    private int lastGroupIndex = 1;

    public EffectGroupController(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Position 0 is the controller itself, used as the header row; refresh relies on this when
        // it updates item 0.
        groups.add(this);
        // Groups 1 to 6 come from BaseEffectGroup.create; no group 0 is added.
        for (int index = 1; index <= 6; index++) {
            groups.add(BaseEffectGroup.create(index, true));
        }
        // Starts from the manager's current data, which may be a user-defined group.
        current = AudioEffectManager.getInstance().getEffectData();
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public List getGroups() {
        return groups;
    }

    public void onEffectChanged(EffectChangedEvent event) {
        current = event.getEffect();
        // A null or user-defined group is not remembered, so switching effects on later returns to
        // the last preset group, or to group 1 when none was seen.
        if (current != null && !current.isUserDefined()) {
            lastGroupIndex = current.getGroupIndex();
        }
    }

    public boolean isEffectEnabled() {
        // User-defined data counts as effects off, so no preset row is shown as selected.
        return current != null && !current.isUserDefined();
    }

    public boolean isSelected(BaseEffectGroup group) {
        // Whether a row matches is decided by BaseEffectGroup's equals.
        return isEffectEnabled() && group.equals(current);
    }

    public void setEffectEnabled(boolean enabled) {
        // On and off both pass the remembered group index; only the flag decides the state.
        AudioEffectManager.getInstance().setEffectGroup(lastGroupIndex, enabled);
    }

    public void selectGroup(BaseEffectGroup group) {
        AudioEffectManager.getInstance().setEffectGroup(group.getGroupIndex(), true);
    }

    public float getVolumeRatio() {
        return AudioHelper.getInstance().getVolumeRatio();
    }

    public void setVolumeRatio(float ratio) {
        AudioHelper.getInstance().setVolumeRatio(ratio);
    }

    public boolean isVolumeBoostEnabled() {
        return AudioEffectManager.getInstance().isVolumeBoostEnabled();
    }

    public void setVolumeBoostEnabled(boolean enabled) {
        AudioEffectManager.getInstance().setVolumeBoostEnabled(enabled, true);
    }

    /** Redraws the header after the volume changed elsewhere. */
    public void refresh() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(0);
        }
    }
}
