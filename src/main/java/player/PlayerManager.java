/*
 * A lazily created singleton keeps the play queue (a PlaylistQueue built with the saved play
 * mode), the playlist name, the list state and the queue type, and forwards every playback command
 * to AudioController. Queue changes follow one pattern: the PlaylistQueue method returns an
 * UpdateResult. That result goes to the controller's playWithMode when the new item should be
 * played, and to handleResult or playFromQueue otherwise. queueType is worked out from the first
 * item each time play gets a new list, and updateItems uses it to drop updates meant for the other
 * media kind.
 */
package player;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.audio.AudioController;
import app.audio.ItemBuilder;
import app.audio.PlaylistQueue;
import app.audio.PlaylistUpdater;
import app.library.MediaLibrary;
import app.player.MediaListState;
import app.player.PlayLists;
import app.playmode.PlayMode;
import app.playmode.PlayModeUtils;
import concurrent.ThreadPool;
import media.video.hdplayer.videoplayer.R;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * The one playback facade for music and video: the queue, what plays, and where it shows.
 * Playback itself runs in AudioController.
 */
public class PlayerManager {
    private static PlayerManager instance;
    private final PlaylistQueue queue = new PlaylistQueue(PlayModeUtils.loadMode());
    private MediaListState listState = PlayLists.none();
    private String playlistName = "";
    private int queueType;

    /**
     * synchronized so that two threads asking at once still get the same instance.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than stored in a field.
     */
    private AudioController controller() {
        return AudioController.getInstance();
    }

    public PlaylistQueue getQueue() {
        return queue;
    }

    /**
     * A copy of the queue's items, in queue order.
     */
    public List getPlayList() {
        // Because of the new ArrayList, changes to the returned list do not reach the queue.
        return new ArrayList(queue.getItems());
    }

    public MediaItem getCurrentItem() {
        return queue.getItem();
    }

    public int getCurrentIndex() {
        return queue.getIndex();
    }

    public int getQueueSize() {
        return queue.getSize();
    }

    public PlayingQueue getPlayingQueue() {
        // Passes the list that getItems returns, with no copy made here, together with the current
        // index and name.
        return new PlayingQueue(queue.getItems(), queue.getIndex(), playlistName);
    }

    /**
     * 1 while the queue holds videos, else 0.
     */
    public int getQueueType() {
        return queueType;
    }

    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }

    public boolean isVideoQueue() {
        return queueType == 1;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public MediaListState getListState() {
        return listState;
    }

    public void setListType(MediaListState state) {
        // Stored here and also handed to the controller, so both hold the same state.
        listState = state;
        controller().setPlaylist(state);
    }

    public PlayMode getPlayMode() {
        return queue.getMode();
    }

    public void setPlayMode(PlayMode mode) {
        // The queue's UpdateResult from the mode change reaches the controller before the
        // controller gets the mode itself.
        controller().handleResult(queue.setMode(mode));
        controller().setAudioMode(mode);
    }

    public boolean isPlaying() {
        return controller().isPlaying();
    }

    public int getPosition() {
        return controller().getPosition();
    }

    public void play() {
        controller().play();
    }

    /**
     * Plays items from index; a null list plays the queue's own item at index.
     */
    public void play(List items, int index, int flags) {
        PlaylistUpdater.UpdateResult result;
        if (items != null) {
            // Only a new list changes queueType; moving within the queue keeps the old type.
            queueType = new PlayingQueue(items, index, null).getQueueType();
            result = queue.setItems(items, index);
        } else {
            result = queue.moveTo(index);
        }
        controller().playWithMode(result, flags);
    }

    public void play(PlayingQueue playingQueue) {
        playlistName = playingQueue.getName();
        // Uses flags 1, the value playResult passes when play is requested.
        play(playingQueue.getItems(), playingQueue.getIndex(), 1);
    }

    /**
     * Shuffles the given items, or when there are none the set's music, and starts at a random
     * one.
     */
    public void playShuffled(MediaSet mediaSet, List items, int flags) {
        // mediaSet is only read when items is null, so it may be null when a list is given.
        List list = items != null ? items : MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() < 0);
        // An empty list returns before the play mode is touched.
        if (list.isEmpty()) {
            return;
        }
        // The mode becomes PlayMode.create(0, …) with the current loop mode kept. The result of
        // setMode is not used, and play() below replaces the whole list afterwards.
        queue.setMode(PlayMode.create(0, queue.getMode().getLoopMode()));
        controller().setAudioMode(queue.getMode());
        // The start index lies in 0 to size-1, so with 5 items any of 0 to 4 can start.
        play(list, new Random().nextInt(list.size()), flags);
    }

    /**
     * Plays the result's current item when it changed: started when play is set or playback was
     * on, else only prepared.
     */
    public void playResult(PlaylistUpdater.UpdateResult result, boolean play) {
        controller().playWithMode(result, play || controller().isPlaybackWanted() ? 1 : 8);
    }

    public void resumeNext() {
        // Moves to the next item and uses flags 8, the value playResult passes when playback is
        // neither requested nor wanted.
        controller().playWithMode(queue.moveNext(false), 8);
    }

    public void resumeFromFocus() {
        controller().play();
    }

    public void pause() {
        controller().pause();
    }

    public void togglePlay() {
        controller().togglePlay();
    }

    public void next() {
        // next and previous always pass play true, so they end up with flags 1.
        playResult(queue.moveNext(false), true);
    }

    public void previous() {
        playResult(queue.movePrevious(), true);
    }

    public void stop() {
        controller().stop();
    }

    public void release() {
        controller().exitPlayer(true);
    }

    public void seekTo(int position, boolean isAdjustSync) {
        controller().seekTo(position, isAdjustSync);
    }

    public void seekBy(int delta, boolean isAdjustSync) {
        controller().seekBy(delta, isAdjustSync);
    }

    /**
     * Appends the items; an empty queue starts playing the first with flags.
     */
    public void addToQueue(final Activity activity, final List items, final int flags) {
        insert(activity, items, Integer.MAX_VALUE, flags);
    }

    public void playNext(Activity activity, List items, int flags) {
        // Inserts right after the current item: with a current index of 3, the new items start at
        // index 4.
        insert(activity, items, queue.getIndex() + 1, flags);
    }

    private void insert(final Activity activity, final List items, final int position, final int flags) {
        // A call from any other thread reposts the same call to the main thread, so this method
        // only changes the queue there.
        if (!ThreadPool.isMainThread()) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    insert(activity, items, position, flags);
                }
            });
            return;
        }
        // A null or empty list does nothing and shows no toast; this check runs after the thread
        // hop.
        if (items == null || items.isEmpty()) {
            return;
        }
        PlaylistUpdater.UpdateResult result = queue.insert(items, position);
        // When the insert changed the current item (for example, items added to an empty queue),
        // it is played with the caller's flags; otherwise the controller only takes the result.
        if (result.isCurrentChanged()) {
            controller().playWithMode(result, flags);
        } else {
            controller().handleResult(result);
        }
        // The toast reports how many items were given, through the enqueue_msg_count string.
        ToastUtil.show(activity, activity.getString(R.string.enqueue_msg_count, items.size()));
    }

    public PlaylistUpdater.UpdateResult removeItems(List items) {
        PlaylistUpdater.UpdateResult result = queue.remove(items);
        // The controller decides from the result what plays next, and the same result goes back to
        // the caller.
        controller().playFromQueue(result);
        return result;
    }

    public void removeItem(MediaItem item) {
        removeItems(ItemBuilder.toList(item));
    }

    public void moveItem(int from, int to) {
        controller().handleResult(queue.move(from, to));
    }

    public void updateItem(MediaItem item, PlaylistUpdater.MediaItemUpdater updater) {
        controller().updateItem(item, updater);
    }

    /**
     * Only a queue of the given type (0 music, 1 video) holds these items.
     */
    public void updateItems(int type, List items, PlaylistUpdater.MediaItemUpdater updater) {
        // An update for the other kind is dropped; for example, type 0 while queueType is 1
        // changes nothing.
        if (type == queueType) {
            controller().updateItems(items, updater);
        }
    }

    /**
     * Adds the item to the favourites (set 1 for music, 3 for video) or takes it out, in the
     * library and in the queue.
     */
    public boolean toggleFavorite(MediaItem item) {
        // The new state is the opposite of the item's current flag; it is final so that the
        // updater below can read it.
        final boolean favourite = !item.isFavorite();
        List<MediaItem> list = ItemBuilder.toList(item);
        int setId = item.isVideo() ? 3 : 1;
        // Adding counts as done when at least one row was added; removing uses the library's
        // boolean.
        boolean done = favourite ? MediaLibrary.addToSet(setId, list) > 0 : MediaLibrary.removeFromSet(setId, list);
        // The item, the matching queue items and the music list change only when the library
        // changed, so a failed call leaves all of them as they were.
        if (done) {
            item.setFavorite(favourite);
            updateItem(item, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem target, MediaItem source) {
                    target.setFavorite(favourite);
                }
            });
            controller().notifyMusicListChanged();
        }
        return done;
    }
}
