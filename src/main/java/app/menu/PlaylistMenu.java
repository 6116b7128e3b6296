/*
 * Dropdown menu of list-level actions for the playlists screen. createItems lists new list,
 * backup, recovery, delete-empty, drive mode, equalizer and settings, each with an icon.
 * onItemClick dismisses the popup and then either opens a dialog or activity or runs backup or
 * empty-playlist cleanup on the ThreadPool executor, reporting the outcome with a toast. The
 * playlists given to the constructor are read only by the select branch.
 */
package app.menu;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.dialog.NewPlaylistDialog;
import app.dialog.RecoveryListDialog;
import app.dialog2.DropdownPopupBase;
import app.dialog2.ThemeDialog;
import app.audio.AudioController;

import backup.BackupHandler;

import concurrent.ThreadPool;

import media.video.hdplayer.videoplayer.R;

import app.library.MediaLibrary;

import app.popup.MenuItem2;

import app.util.ListUtils;
import util.ToastUtil;

public class PlaylistMenu extends DropdownPopupBase {
    /**
     * May be null; the select branch replaces null with an empty list before iterating.
     */
    private List<MediaSet> playlists;

    public PlaylistMenu(BaseActivity activity, List<MediaSet> playlists) {
        // Passes true to the base constructor and calls no init of its own, unlike MediaSetMenu2.
        super(activity, true);
        this.playlists = playlists;
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> items = new ArrayList<>();
        // Entries are added in the order they appear, top to bottom.
        items.add(MenuItem2.create(R.string.new_list).setIcon(R.drawable.vector_menu_create_new_list));
        items.add(MenuItem2.create(R.string.list_backup).setIcon(R.drawable.vector_menu_backup_list));
        items.add(MenuItem2.create(R.string.list_recovery).setIcon(R.drawable.vector_menu_recover_list));
        items.add(MenuItem2.create(R.string.list_delete_empty).setIcon(R.drawable.vector_menu_delete_empty_list));
        items.add(MenuItem2.create(R.string.drive_mode).setIcon(R.drawable.vector_menu_drive_mode));
        items.add(MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq));
        items.add(MenuItem2.create(R.string.video_left_menu_setting).setIcon(R.drawable.vector_menu_setting));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // Dismissal comes first, so the background actions below run after the popup has closed.
        dismiss();
        BaseDialog dialogFragment;
        Class<?> clazz;
        switch (item.getId()) {
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                return;
            case R.string.equalizer:
                clazz = ActivityEqualizer.class;
                AndroidUtil.start(activity, clazz);
                return;
            case R.string.list_backup:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // If a backup is already running, the short-circuit skips
                        // BackupHandler.backup and the failure toast is shown; otherwise the toast
                        // reflects backup's return value.
                        boolean result = !BackupHandler.isRunning() && BackupHandler.backup(((BaseActivity) activity).getApplicationContext());
                        ToastUtil.show(activity, result ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                });
                return;
            case R.string.list_delete_empty:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // All playlists are queried on the executor; the two false arguments are
                        // passed as they stand.
                        List<MediaSet> mediaSetList = MediaLibrary.queryPlaylists(0, false, false);
                        ListUtils.removeIf(mediaSetList, new ListUtils.ListFilter() {
                            @Override
                            public boolean accept(Object o) {
                                // accept returns true for the playlist with id 1 and for any
                                // playlist whose music count is above zero; those are taken out of
                                // the list by removeIf.
                                return isEmptyPlaylist((MediaSet) o);
                            }

                            public boolean isEmptyPlaylist(MediaSet mediaSet) {
                                // With ids 1, 5 and 7 holding 0, 3 and 0 songs, accept is true for
                                // 1 and 5, so only playlist 7 remains for deletion.
                                return mediaSet.getId() == 1 || mediaSet.getMusicCount() > 0;
                            }
                        });
                        // Deletion, the success toast and the AudioController notification happen
                        // only when at least one playlist is left; otherwise the failure toast is
                        // shown.
                        if (!mediaSetList.isEmpty()) {
                            MediaLibrary.deletePlaylists(mediaSetList);
                            ToastUtil.show(activity, R.string.delete_success);
                            AudioController.getInstance().notifyMusicListChanged();
                        } else {
                            ToastUtil.show(activity, R.string.list_delete_empty_failed);
                        }
                    }
                });
                return;
            case R.string.list_recovery:
                dialogFragment = RecoveryListDialog.newInstance();
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.new_list:
                // Opens the create-playlist dialog with both arguments zero, unlike the rename
                // form used for existing sets.
                dialogFragment = NewPlaylistDialog.newInstance(0, 0);
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.select:
                if (playlists == null) {
                    playlists = new ArrayList<>();
                }
                // Only playlists with id above 1 are passed on, so ids 1 and below are never
                // handed to the edit screen.
                List<MediaSet> mediaSetList = new ArrayList<>();
                for (MediaSet mediaSet : this.playlists) {
                    if (mediaSet.getId() > 1) {
                        mediaSetList.add(mediaSet);
                    }
                }
                // When no playlist passes the id filter, a toast is shown instead of opening the
                // edit screen.
                if (mediaSetList.isEmpty()) {
                    ToastUtil.show(activity, R.string.playlist_is_empty);
                    return;
                }
                ActivityPlaylistEdit.start(activity, mediaSetList);
                return;
            case R.string.sort_by:
                PlaylistSortMenu sortMenu = new PlaylistSortMenu((BaseActivity) activity);
                sortMenu.show(anchor);
                return;
            case R.string.video_left_menu_setting:
                clazz = VideoSettingsActivity.class;
                AndroidUtil.start(activity, clazz);
                return;
            case R.string.video_left_menu_theme:
                dialogFragment = ThemeDialog.newInstance();
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
        }
    }

}
