/*
 * Holds a group's items in a fixed list and a selection list that can be replaced.
 */
package duplicate;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos with the same size and length, and which of them are picked for deletion.
 */
public class DuplicateGroup {
    private final List<MediaItem> items = new ArrayList<>();
    private List<MediaItem> selected = new ArrayList<>();

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getSelected() {
        return selected;
    }

    public void setSelected(List<MediaItem> selected) {
        // The caller's list object itself is stored, so a later clearSelected also empties that
        // caller's list.
        this.selected = selected;
    }

    public void clearSelected() {
        selected.clear();
    }
}
