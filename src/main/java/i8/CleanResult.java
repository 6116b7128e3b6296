/*
 * Collects the items the cleaner found for one type, plus duplicate groups, and sums the sizes of
 * the items.
 */
package i8;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import duplicate.DuplicateGroup;

/**
 * What the cleaner found for one type (0 large, 1 duplicate, 2 watched videos); duplicates also
 * come in their groups.
 */
public class CleanResult {
    private final int type;
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Groups and items are set separately; nothing keeps the two in step.
     */
    private List<DuplicateGroup> groups = new ArrayList<>();

    public CleanResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public List<DuplicateGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<DuplicateGroup> groups) {
        this.groups = groups;
    }

    public long getTotalSize() {
        // Only items are summed, never groups, so duplicates count only through what is in items;
        // an empty list gives 0.
        long size = 0;
        for (MediaItem item : items) {
            size += item.getSize();
        }
        return size;
    }
}
