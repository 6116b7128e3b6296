/*
 * Keeps the results of one video scan for the cleaner screens. scan tells listeners to reset, runs
 * loadResult for the three types in order, keeps the non-empty results and then tells listeners
 * the data is loaded. Both notices are posted to the main thread, while the scan itself runs on
 * the caller's thread. Readers get copies through getCleanItems, so getResult and getTotalSize
 * each work on one consistent snapshot. release empties the list without telling listeners.
 */
package com.prisario.music.activity.video.clean;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.library.MediaLibrary;
import core.MediaManager;
import duplicate.DuplicateGroup;
import i8.CleanResult;
import media.video.hdplayer.videoplayer.R;
import util.AppHolder;
import util.MainThreadExecutor;

/**
 * The video cleaner: finds large videos (type 0, 100 MB and more), duplicates (type 1) and videos
 * already watched (type 2). scan runs on a background thread and tells the listeners on the main
 * thread.
 */
public class CleanManager {
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, compared against getSize in loadResult.
     */
    private static final long LARGE_SIZE = 100L * 1024 * 1024;
    private static final CleanManager instance = new CleanManager();
    /**
     * Copy-on-write so a listener may add or remove itself while a posted runnable walks the list.
     */
    private final List<CleanListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor, because scan replaces its contents while screens may read it
     * from another thread.
     */
    private final List<CleanResult> results = new ArrayList<>();

    public interface CleanListener {
        void resetState();

        void onCleanDataLoaded();
    }

    public static CleanManager getInstance() {
        return instance;
    }

    public void addListener(CleanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CleanListener listener) {
        listeners.remove(listener);
    }

    public void scan() {
        post(false);
        // Results are gathered in a local list first, so readers never see a half-filled scan; the
        // lock is held only for the swap.
        List<CleanResult> found = new ArrayList<>();
        for (int type = 0; type < 3; type++) {
            CleanResult result = loadResult(type);
            // A type with nothing found is dropped, so getResult later returns null for it rather
            // than an empty result.
            if (!result.getItems().isEmpty()) {
                found.add(result);
            }
        }
        synchronized (results) {
            results.clear();
            results.addAll(found);
        }
        post(true);
    }

    /**
     * loaded false sends resetState and true sends onCleanDataLoaded; the listener list is read
     * when the runnable runs, so a listener added after posting is still told.
     */
    private void post(final boolean loaded) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (CleanListener listener : listeners) {
                    if (loaded) {
                        listener.onCleanDataLoaded();
                    } else {
                        listener.resetState();
                    }
                }
            }
        });
    }

    /**
     * Looks for the videos of one type now.
     */
    public CleanResult loadResult(int type) {
        CleanResult result = new CleanResult(type);
        // Watched videos (type 2) query a different media set from the other two types.
        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, new MediaSet(type == 2 ? -2 : -1), false);
        if (type == 1) {
            List<MediaItem> items = new ArrayList<>();
            // Duplicates keep their grouping through setGroups, while items holds every video of
            // every group flattened: two groups of 3 and 2 give 5 items.
            List<DuplicateGroup> groups = MediaManager.groupDuplicates(videos);
            for (DuplicateGroup group : groups) {
                items.addAll(group.getItems());
            }
            result.setGroups(groups);
            result.setItems(items);
        } else if (type == 0) {
            List<MediaItem> items = new ArrayList<>();
            for (MediaItem item : videos) {
                // At or over the limit: a file of exactly 104,857,600 bytes counts as large.
                if (item.getSize() >= LARGE_SIZE) {
                    items.add(item);
                }
            }
            result.setItems(items);
        } else {
            // Type 2, and any type number outside 0 to 2, keeps every video the query returned.
            result.setItems(videos);
        }
        return result;
    }

    /**
     * The results of the last scan that found something.
     */
    public List<CleanResult> getCleanItems() {
        synchronized (results) {
            // A copy, so callers can iterate it while a new scan replaces the contents.
            return new ArrayList<>(results);
        }
    }

    public CleanResult getResult(int type) {
        // Returns null when the last scan found nothing of that type, or after release.
        for (CleanResult result : getCleanItems()) {
            if (result.getType() == type) {
                return result;
            }
        }
        return null;
    }

    public long getTotalSize() {
        long size = 0;
        for (CleanResult result : getCleanItems()) {
            // Sums over one snapshot; 0 when nothing was found or after release.
            size += result.getTotalSize();
        }
        return size;
    }

    public int getTitleResId(int type) {
        // Types 0 and 1 have their own titles; every other type gets the watched title.
        return type == 0 ? R.string.clean_large_videos : type == 1 ? R.string.clean_duplicate_videos : R.string.clean_watched_videos;
    }

    public String getItemTitle(CleanResult result) {
        return AppHolder.getInstance().getContext().getString(getTitleResId(result.getType()));
    }

    public int getItemSubtitleRes(CleanResult result) {
        return R.string.video_list_videos_count;
    }

    /**
     * Forgets the last scan once the cleaner screen goes.
     */
    public void release() {
        synchronized (results) {
            results.clear();
        }
    }
}
