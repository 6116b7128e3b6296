/*
 * Holds three final values for PlayerManager.play; the item list is kept as given, with no copy
 * made.
 */
package player;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * A list to play: its items, the index to start at and the name it is shown under. Its type is
 * 1 for a list of videos, else 0.
 */
public class PlayingQueue {
    private final List items;
    private final int index;
    private final String name;

    public PlayingQueue(List items, int index, String name) {
        this.items = items;
        this.index = index;
        this.name = name;
    }

    public List getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getQueueType() {
        // Only the first item decides the type: an empty list, or one that starts with music, is
        // type 0 even if videos follow.
        return !items.isEmpty() && ((MediaItem) items.get(0)).isVideo() ? 1 : 0;
    }
}
