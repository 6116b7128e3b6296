/*
 * Keeps one shared, lazily created list of selected media items that callers add to, remove from
 * or clear through the single instance. getItems hands out the live backing list, so edits made
 * through it change the shared selection too.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SelectedItems {
    private static SelectedItems instance;

    public static SelectedItems getInstance() {
        if (instance == null) {
            synchronized (SelectedItems.class) {
                if (instance == null) {
                    instance = new SelectedItems();
                }
            }
        }
        return instance;
    }

    private List<MediaItem> items = new ArrayList<>();

    public void add(MediaItem item) {
        items.add(item);
    }

    public void addAll(List<MediaItem> items) {
        this.items.addAll(items);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    /**
     * Removes only the first element equal to item; removeAll below drops every matching
     * occurrence.
     */
    public void remove(MediaItem item) {
        items.remove(item);
    }

    public void removeAll(List<MediaItem> items){
        this.items.removeAll(items);
    }

    public void clear() {
        items.clear();
    }
}
