/*
 * Drives a CommonDialog for one DeleteRequestBuilder. attach chooses the title, message and button
 * texts from the mode, the set id and the media kind, and onConfirm runs the chosen action on
 * BackgroundExecutor. Deleting files goes through HiddenMediaManager; when files are kept, the
 * songs' scope is changed instead. List changes go through MediaLibrary or PlayerManager and end
 * with a PlaybackFilter event on the EventBus and a toast posted back to the main thread. kind()
 * decides between the music and video texts and queries throughout.
 */
package binding;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.audio.PlaylistUpdater;
import app.dialog.CommonDialog;
import app.event.PlaybackFilter;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import app.request.DeleteRequestBuilder;
import bus.EventBus;
import hidden.HiddenMediaManager;
import player.PlayerManager;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * The texts and the confirmed action of a CommonDialog: mode 1 deletes the files (songs only when
 * the dialog's extra row is ticked; otherwise they go to Deleted songs), 2 removes the
 * items from the set (a playlist, the recent list or the queue -9), 3 deletes the set (a playlist,
 * or the files of a folder, album, artist or genre), 4 empties the set.
 */
public class DialogPresenter {
    private final int mode;
    private final DeleteRequestBuilder data;

    private DialogPresenter(int mode, DeleteRequestBuilder data) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * Null for a request without data or an unknown mode.
     */
    public static DialogPresenter create(int mode, DeleteRequestBuilder data) {
        return data == null || mode < 1 || mode > 4 ? null : new DialogPresenter(mode, data);
    }

    public void attach(CommonDialog dialog) {
        // Modes 3 and 4 call set.getId() without a null check, so they need a request that carries
        // a set.
        MediaSet set = data.getMediaSet();
        if (mode == 1) {
            dialog.setTitleRes(R.string.delete);
            dialog.setMessageRes(kind() == 1 ? R.string.delete_video : R.string.delete_songs);
            dialog.setOkTextRes(R.string.delete);
            // The extra row offers deleting the files too, and it is shown only for music.
            dialog.setExtraLayoutVisible(kind() == 0);
        } else if (mode == 2) {
            dialog.setTitleRes(R.string.remove);
            // Set -9 is the queue, which gets its own text.
            dialog.setMessageRes(set != null && set.getId() == -9 ? R.string.remove_from_queue : R.string.remove_from_list);
            dialog.setOkTextRes(R.string.remove);
        } else if (mode == 3) {
            // A positive id is a playlist, which is deleted as a list; other sets are deleted by
            // removing their files.
            dialog.setTitleRes(set.getId() > 0 ? R.string.delete_playlist : R.string.delete);
            dialog.setMessageRes(set.getId() > 0 ? R.string.delete_playlist_tip : kind() == 1 ? R.string.delete_video : R.string.delete_songs);
            dialog.setOkTextRes(R.string.delete);
            dialog.setExtraLayoutVisible(set.getId() <= 0 && kind() == 0);
        } else {
            dialog.setTitleRes(R.string.clear);
            // -9 is the queue and -2 the recent list; any other set gets the generic text.
            dialog.setMessageRes(set.getId() == -9 ? R.string.clear_queue_tip : set.getId() == -2 ? R.string.clear_history_tip : R.string.clear_list_tip);
            dialog.setOkTextRes(R.string.clear);
        }
    }

    public void detach(CommonDialog dialog) {
    }

    public void onConfirm(CommonDialog dialog) {
        final Activity activity = dialog.getHostActivity();
        // Songs whose files are not ticked for deletion only leave the lists, for Deleted songs.
        final boolean keepFiles = dialog.isExtraLayoutVisible() && !dialog.getDeleteIcon().isSelected();
        dialog.dismiss();
        final MediaSet set = data.getMediaSet();
        // Mode 1, and mode 3 on a set that isn't a playlist, delete media; every other case edits
        // lists.
        if (mode == 1 || (mode == 3 && set.getId() <= 0)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Mode 1 uses the request's own items when there are any; otherwise every item
                    // of this kind in the set is queried.
                    List<MediaItem> items = mode == 1 && data.getItems() != null ? data.getItems() : MediaLibrary.queryMediaItems(kind(), set, false);
                    if (keepFiles) {
                        for (MediaItem item : items) {
                            // Scope 4 with the current time moves the songs to Deleted songs while
                            // their files stay.
                            item.setScope(4);
                            item.setTimestamp(System.currentTimeMillis());
                        }
                        MediaLibrary.updateScopeAndTime(items);
                        AudioController.getInstance().notifyMusicListChanged();
                        return;
                    }
                    HiddenMediaManager.removeMedia(activity, items, kind(), set != null && set.getId() == -14, true);
                }
            });
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // At this point mode 3 always means a playlist, which is deleted as a whole.
                if (mode == 3) {
                    List<MediaSet> sets = new ArrayList<>();
                    sets.add(set);
                    MediaLibrary.deletePlaylists(sets);
                } else {
                    // Mode 2 removes the request's items; mode 4 passes null so the whole set is
                    // emptied.
                    remove(set, mode == 2 ? data.getItems() : null);
                }
                // A deleted playlist is announced with id -16 rather than its own id.
                EventBus.getDefault().post(PlaybackFilter.create(kind(), mode == 3 ? -16 : set.getId()));
                // The toast is posted to the main thread because this code runs on the background
                // executor.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, mode == 3 ? R.string.delete_succeed : R.string.remove_success);
                    }
                });
            }
        });
    }

    /**
     * Takes the items (all of them when null) out of the queue, the recent or most played list or a
     * playlist.
     */
    private void remove(MediaSet set, List<MediaItem> items) {
        if (set.getId() == -9) {
            // The queue is edited through the player; with null items, the whole current play list
            // is removed.
            PlayerManager.getInstance().removeItems(items != null ? items : PlayerManager.getInstance().getPlayList());
            return;
        }
        if (items == null) {
            items = MediaLibrary.queryMediaItems(kind(), set, false);
        }
        if (set.getId() == -2) {
            for (MediaItem item : items) {
                // Setting the last-played time to 0 takes the items off the recent list (-2).
                item.setLastPlayed(0);
            }
            MediaLibrary.updateItems(items);
        } else if (set.getId() == -11) {
            // Set -11 is the most played list, which is cleared by resetting play counts.
            MediaLibrary.clearPlayCount(items);
        } else {
            MediaLibrary.removeFromSet(set.getId(), items);
            // Items taken out of the favourites (1 music, 3 video) no longer show as favourites.
            if (set.getId() == 1 || set.getId() == 3) {
                PlayerManager.getInstance().updateItems(kind(), items, new PlaylistUpdater.MediaItemUpdater<MediaItem>() {
                    @Override
                    public void update(MediaItem target, MediaItem source) {
                        target.setFavorite(false);
                    }
                });
            }
        }
    }

    /**
     * 1 for videos, 0 for music: the set's type, else the first item's.
     */
    private int kind() {
        MediaSet set = data.getMediaSet();
        if (set != null) {
            // The set's type is used even when the request also carries items.
            return set.getType();
        }
        List<MediaItem> items = data.getItems();
        return items != null && !items.isEmpty() ? items.get(0).getMediaMode() : 0;
    }
}
