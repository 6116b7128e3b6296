/*
 * A singleton that groups media items by equal size and duration and hands the groups to
 * registered listeners. groupDuplicates is a static step with no shared state. findDuplicates runs
 * it on the calling thread, then posts one task that gives the same list to every listener on the
 * main thread. Listeners sit in a copy-on-write list, so adding or removing one while that task
 * iterates doesn't disturb the loop.
 */
package core;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import duplicate.DuplicateGroup;
import util.MainThreadExecutor;

/**
 * Finds duplicate videos: the same size and length make a group of two or more.
 */
public class MediaManager {
    private static final MediaManager instance = new MediaManager();
    private final List<OnMediaChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnMediaChangeListener {
        void showDuplicateGroups(List duplicateGroups);
    }

    public static MediaManager getInstance() {
        return instance;
    }

    public void addListener(OnMediaChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnMediaChangeListener listener) {
        listeners.remove(listener);
    }

    public static List<DuplicateGroup> groupDuplicates(List<MediaItem> items) {
        Map<String, DuplicateGroup> groups = new LinkedHashMap<>();
        for (MediaItem item : items) {
            // The key joins size and duration with a colon, e.g. 1048576:30000, so items match
            // only when both agree. The LinkedHashMap keeps groups in the order their first item
            // appeared.
            String key = item.getSize() + ":" + item.getDuration();
            DuplicateGroup group = groups.get(key);
            if (group == null) {
                group = new DuplicateGroup();
                groups.put(key, group);
            }
            group.getItems().add(item);
        }
        List<DuplicateGroup> result = new ArrayList<>();
        for (DuplicateGroup group : groups.values()) {
            // Groups of one are dropped, and an empty input yields an empty list.
            if (group.getItems().size() > 1) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Groups the items and hands the groups to the listeners on the main thread.
     */
    public void findDuplicates(List<MediaItem> items) {
        final List<DuplicateGroup> groups = groupDuplicates(items);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (OnMediaChangeListener listener : listeners) {
                    listener.showDuplicateGroups(groups);
                }
            }
        });
    }

    /**
     * Drops the listeners left when the duplicate screen goes.
     */
    public void release() {
        listeners.clear();
    }
}
