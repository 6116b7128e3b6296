package app.audio;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.playmode.PlayMode;

/**
 * The play queue: its items, the current index and the play mode. Every change returns what it
 * changed.
 */
public class PlaylistQueue {
    private final List<MediaItem> items = new ArrayList<>();
    private int index;
    private PlayMode mode;

    public PlaylistQueue(PlayMode mode) {
        this.mode = mode;
    }

    public MediaItem getItem() {
        return items.isEmpty() ? MediaItem.createDefault(0) : items.get(index);
    }

    public int getSize() {
        return items.size();
    }

    public int getIndex() {
        return index;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public PlayMode getMode() {
        return mode;
    }

    public PlaylistUpdater.UpdateResult setMode(PlayMode newMode) {
        mode = newMode;
        reshuffle();
        return PlaylistUpdater.UpdateResult.create(false, true);
    }

    public PlaylistUpdater.UpdateResult setItems(List newItems, int newIndex) {
        items.clear();
        items.addAll(newItems);
        index = items.isEmpty() ? 0 : Math.max(0, Math.min(newIndex, items.size() - 1));
        reshuffle();
        return PlaylistUpdater.UpdateResult.create(true, true);
    }

    public PlaylistUpdater.UpdateResult moveTo(int newIndex) {
        if (newIndex < 0 || newIndex >= items.size()) {
            return PlaylistUpdater.UpdateResult.failed();
        }
        index = newIndex;
        return PlaylistUpdater.UpdateResult.create(true, false);
    }

    /**
     * A track that ended by itself repeats under repeat-one and stays at the list end under
     * list-once; a skip by the user always moves.
     */
    public PlaylistUpdater.UpdateResult moveNext(boolean auto) {
        if (items.isEmpty() || auto && mode.getLoopMode() == 0) {
            return PlaylistUpdater.UpdateResult.create(false, false);
        }
        int position = position(index) + 1;
        if (position >= items.size()) {
            if (auto && mode.getLoopMode() == -1) {
                return PlaylistUpdater.UpdateResult.create(false, false);
            }
            position = 0;
        }
        return moveToPosition(position);
    }

    public PlaylistUpdater.UpdateResult movePrevious() {
        if (items.isEmpty()) {
            return PlaylistUpdater.UpdateResult.create(false, false);
        }
        int position = position(index) - 1;
        return moveToPosition(position < 0 ? items.size() - 1 : position);
    }

    /**
     * Inserts at position, or appends when position is past the end. An empty queue starts at
     * the first inserted item.
     */
    public PlaylistUpdater.UpdateResult insert(List newItems, int position) {
        if (newItems == null || newItems.isEmpty()) {
            return PlaylistUpdater.UpdateResult.failed();
        }
        boolean wasEmpty = items.isEmpty();
        MediaItem playing = current();
        List<MediaItem> added = new ArrayList<>(newItems);
        items.removeAll(added);
        int at = Math.min(position, items.size());
        items.addAll(at, added);
        index = wasEmpty ? 0 : items.indexOf(playing);
        reshuffle();
        return PlaylistUpdater.UpdateResult.create(wasEmpty, true);
    }

    public PlaylistUpdater.UpdateResult move(int from, int to) {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return PlaylistUpdater.UpdateResult.failed();
        }
        MediaItem playing = items.get(index);
        items.add(to, items.remove(from));
        index = items.indexOf(playing);
        reshuffle();
        return PlaylistUpdater.UpdateResult.create(false, true);
    }

    public PlaylistUpdater.UpdateResult remove(final List removed) {
        return filter(new PlaylistUpdater.ItemFilter<MediaItem>() {
            @Override
            public boolean accept(MediaItem item, int position) {
                return removed.contains(item);
            }
        });
    }

    /**
     * Takes the accepted items out. When the current item goes, the first remaining item after
     * it (or the first item) becomes current.
     */
    public PlaylistUpdater.UpdateResult filter(PlaylistUpdater.ItemFilter filter) {
        MediaItem playing = current();
        int newIndex = -1;
        int kept = 0;
        boolean removedAny = false;
        List<MediaItem> remaining = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            if (filter.accept(item, i)) {
                removedAny = true;
            } else {
                if (i == index || newIndex < 0 && i > index) {
                    newIndex = kept;
                }
                remaining.add(item);
                kept++;
            }
        }
        if (!removedAny) {
            return PlaylistUpdater.UpdateResult.create(false, false);
        }
        items.clear();
        items.addAll(remaining);
        index = newIndex < 0 ? 0 : newIndex;
        reshuffle();
        MediaItem now = current();
        return PlaylistUpdater.UpdateResult.create(now == null || !now.equals(playing), true);
    }

    public PlaylistUpdater.UpdateResult updateItem(MediaItem item, PlaylistUpdater.MediaItemUpdater updater) {
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        return updateItems(list, updater);
    }

    public PlaylistUpdater.UpdateResult updateItems(List updated, PlaylistUpdater.MediaItemUpdater updater) {
        boolean listChanged = false;
        boolean currentChanged = false;
        for (Object object : updated) {
            MediaItem source = (MediaItem) object;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(source)) {
                    updater.update(items.get(i), source);
                    listChanged = true;
                    currentChanged |= i == index;
                }
            }
        }
        return PlaylistUpdater.UpdateResult.create(currentChanged, listChanged);
    }

    private MediaItem current() {
        return items.isEmpty() ? null : items.get(index);
    }

    private int position(int queueIndex) {
        int[] order = mode.getShuffleOrder();
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                if (order[i] == queueIndex) {
                    return i;
                }
            }
        }
        return queueIndex;
    }

    private PlaylistUpdater.UpdateResult moveToPosition(int position) {
        int[] order = mode.getShuffleOrder();
        int newIndex = order != null ? order[position] : position;
        boolean changed = newIndex != index;
        index = newIndex;
        return PlaylistUpdater.UpdateResult.create(changed, false);
    }

    /**
     * While shuffling, the current item leads a fresh random order of the other positions.
     */
    private void reshuffle() {
        if (!mode.isShuffle() || items.isEmpty()) {
            mode.setShuffleOrder(null);
            return;
        }
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (i != index) {
                rest.add(i);
            }
        }
        Collections.shuffle(rest, new Random());
        int[] order = new int[items.size()];
        order[0] = index;
        for (int i = 0; i < rest.size(); i++) {
            order[i + 1] = rest.get(i);
        }
        mode.setShuffleOrder(order);
    }
}
