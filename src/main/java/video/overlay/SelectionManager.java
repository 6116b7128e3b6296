/*
 * Holds one app-wide multi-select state in an eagerly created singleton. add and remove notify a
 * single optional listener for MediaItem entries, while restore and clear change the list without
 * notifying. release resets the list, both flags and the listener.
 */
package video.overlay;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The multi-select state shared by the video lists and their edit screens: the chosen videos or
 * folders, and whether the selection is to survive the next reload of the list.
 */
public class SelectionManager {
    private static final SelectionManager instance = new SelectionManager();

    /**
     * A raw list that holds MediaItem objects or folder entries.
     */
    private final List selected = new ArrayList();
    private boolean keepSelected;
    /**
     * True once the edit screen has written its own list back through restore.
     */
    private boolean restoring;
    /**
     * There is only one listener; setListener replaces any earlier one.
     */
    private OnSelectionChangeListener listener;

    public interface OnSelectionChangeListener {
        void onMediaSelected(MediaItem item);

        void onMediaDeselected(MediaItem item);
    }

    public static SelectionManager getInstance() {
        return instance;
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setKeepSelected(boolean keepSelected) {
        this.keepSelected = keepSelected;
    }

    public boolean isKeepSelected() {
        return keepSelected;
    }

    public boolean isRestoring() {
        return restoring;
    }

    public void add(Object item) {
        // contains compares with equals, so an equal item is never stored twice. The listener is
        // still told on every call, including for a duplicate.
        if (!selected.contains(item)) {
            selected.add(item);
        }
        if (listener != null && item instanceof MediaItem) {
            listener.onMediaSelected((MediaItem) item);
        }
    }

    public void addAll(Collection items) {
        for (Object item : items) {
            add(item);
        }
    }

    public void remove(Object item) {
        selected.remove(item);
        // The listener is told even when the item was not in the list.
        if (listener != null && item instanceof MediaItem) {
            listener.onMediaDeselected((MediaItem) item);
        }
    }

    /**
     * Replaces the selection with the edit screen's own list.
     */
    public void restore(Collection items) {
        selected.clear();
        selected.addAll(items);
        // The listener is not called here. The flag stays true until clear or release.
        restoring = true;
    }

    public void clear() {
        selected.clear();
        restoring = false;
    }

    /**
     * Clears the selection and its flags once the edit screen goes away.
     */
    public void release() {
        clear();
        keepSelected = false;
        listener = null;
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    /**
     * The live list of chosen videos, or of chosen folders on the folder edit screen.
     */
    public List getSelectedItems() {
        // Callers that change this list directly bypass both the duplicate check and the listener.
        return selected;
    }

    public long getSelectedSize() {
        long size = 0;
        for (Object item : selected) {
            if (item instanceof MediaItem) {
                // Only MediaItem entries add to the total; folder entries count as 0. The sum is a
                // long.
                size += ((MediaItem) item).getSize();
            }
        }
        return size;
    }
}
