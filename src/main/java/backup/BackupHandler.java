/*
 * Backs up the library's playlists into timestamped SQLite files and restores them from such a
 * file. backup reads each playlist with its media paths through PlaylistBackupQuery, saves them
 * with BackupDatabaseHelper, then trims the folder to five files. restore first ensures a playlist
 * exists for each backed-up name. It then maps each saved path to a current media item with the
 * same path and inserts only the playlist-to-media links not already stored. Both methods set the
 * static inProgress flag that isRunning reports.
 */
package backup;

import android.content.Context;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import h6.UpdateAlbumPictureTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.StorageUtils;
import app.library.MediaLibrary;
import w5.TaskResult;

import util.AppConfig;
import util.AppHolder;
import app.util.FileUtil;

public abstract class BackupHandler {

    /**
     * String.hashCode is fixed for a given string, so the same package name always yields the same
     * folder and backups are found again.
     */
    private static String backupDirPath(Context context) {
        return StorageUtils.getRootPath() + context.getPackageName().hashCode() + "/";
    }

    /**
     * listBackupFiles finds these files by the backup_ prefix and the .db suffix.
     */
    private static String newBackupFileName() {
        return "backup_" + System.currentTimeMillis() + ".db";
    }

    // keeps the five newest backups and deletes the rest with their journal files
    private static void trimOldBackups(Context context) {
        List<File> list = listBackupFiles(context);
        // listBackupFiles sorts newest first, so removing from the end drops the oldest. With
        // seven files, two passes delete the two oldest.
        while (list.size() > 5) {
            File file = list.remove(list.size() - 1);
            FileUtil.delete(file);
            // SQLite keeps its rollback journal beside the database as name-journal, so that file
            // goes too.
            FileUtil.delete(new File(file.getParent(), file.getName() + "-journal"));
        }
    }

    /**
     * Returns what saveBackup returned. Old backups are trimmed only after a successful save.
     */
    public static boolean backup(Context context) {
        inProgress = true;
        // A fresh backup_<millis>.db file is created in the backup directory through
        // BackupDatabaseContext.
        BackupDatabaseHelper helper = new BackupDatabaseHelper(
                new BackupDatabaseContext(context, backupDirPath(context)), newBackupFileName());
        List<BackupData> list = loadBackupPlaylists();
        if (AppConfig.debug) {
            Log.e("BackupHandler", list.toString());
        }
        boolean success = helper.saveBackup(list);
        if (success) {
            trimOldBackups(context);
        }
        inProgress = false;
        return success;
    }

    /**
     * Compares names exactly and returns the id of the first match, or -1. restore skips a
     * backed-up playlist when this returns -1.
     */
    private static int findSetId(String name, List<MediaSet> list) {
        for (MediaSet mediaSet : list) {
            if (mediaSet.getName().equals(name)) {
                return mediaSet.getId();
            }
        }
        return -1;
    }

    /**
     * Compares the path with getPath() and returns getId() of the first match, or -1
     * when nothing matches.
     */
    private static int findItemId(String path, List<MediaItem> list) {
        for (MediaItem mediaItem : list) {
            if (mediaItem.getPath() != null && mediaItem.getPath().equals(path)) {
                return mediaItem.getId();
            }
        }
        return -1;
    }

    /**
     * Returns false with nothing changed when the library has no media items, since no path could
     * match. Otherwise it returns the result of inserting the new links.
     */
    public static boolean restore(Context context, File sourceFile) {
        inProgress = true;
        List<MediaItem> items = MediaLibrary.queryMediaItems(0, new MediaSet(-1), false);
        List<MediaItem> tempItems = new ArrayList<>();
        tempItems.addAll(items);
        if (tempItems.isEmpty()) {
            inProgress = false;
            return false;
        } else {
            // The backup file is opened in place: its parent directory becomes the database
            // directory and its name becomes the database name.
            BackupDatabaseHelper helper = new BackupDatabaseHelper(new BackupDatabaseContext(context, sourceFile.getParent()), sourceFile.getName());
            // Summaries come first so that every backed-up name has a playlist before paths are
            // mapped. restorePlaylists returns the existing sets plus the newly created ones.
            List<BackupData> list = helper.loadPlaylistSummaries();
            List<MediaSet> restoredSets = restorePlaylists(list);
            list.clear();
            List<BackupData> restoredPlaylists = helper.loadPlaylists();
            List<PlaylistMapping> playlistMaps = new ArrayList<>();
            for (BackupData data : restoredPlaylists) {
                int setId = findSetId(data.name, restoredSets);
                if (setId == -1) {
                    continue;
                }
                for (int i = 0, size = data.songPaths.size(); i < size; i++) {
                    // A path with no matching item in the current library, such as a file removed
                    // since the backup, adds no link.
                    int itemId = findItemId(data.songPaths.get(i), tempItems);
                    if (itemId == -1) {
                        continue;
                    }
                    PlaylistMapping playlistMapping = new PlaylistMapping();
                    playlistMapping.playlistId = setId;
                    playlistMapping.mediaId = itemId;
                    playlistMaps.add(playlistMapping);
                }
                data.songPaths.clear();
                data.name = null;
            }
            restoredPlaylists.clear();
            restoredSets.clear();
            tempItems.clear();
            List<PlaylistMapping> existingMaps = loadPlaylistMaps();
            // A null result aborts with false before any links are inserted. Playlists created
            // above remain in place.
            if (existingMaps == null) {
                inProgress = false;
                return false;
            }
            // only mappings that are not stored yet are inserted
            playlistMaps.removeAll(existingMaps);
            // An empty list returns true at once, so a restore where every link already exists
            // still succeeds.
            boolean success = insertPlaylistMaps(playlistMaps);
            inProgress = false;
            return success;
        }
    }

    private static List<BackupData> loadBackupPlaylists() {
        return MediaLibrary.execute(new PlaylistBackupQuery()).get();
    }

    private static List<PlaylistMapping> loadPlaylistMaps() {
        return MediaLibrary.execute(new LoadPlaylistMapsQuery()).get();
    }

    /**
     * listFiles returns null when the directory is missing or unreadable. The list then stays
     * empty.
     */
    public static List<File> listBackupFiles(Context context) {
        List<File> list = new ArrayList<>();
        File[] listFiles = new File(backupDirPath(context)).listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.startsWith("backup_") && name.endsWith(".db");
            }
        });
        if (listFiles != null && listFiles.length != 0) {
            Collections.addAll(list, listFiles);
        }
        // newest first
        Collections.sort(list, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                // Returns only the sign rather than casting the long difference to int, which
                // could overflow and flip the order. For example, when rhs is newer, diff is above
                // 0 and 1 places rhs first.
                long diff = rhs.lastModified() - lhs.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * An empty list needs no task and counts as success. A null TaskResult counts as failure.
     */
    private static boolean insertPlaylistMaps(List<PlaylistMapping> list) {
        if (list.isEmpty()) {
            return true;
        }
        TaskResult<Boolean> result = MediaLibrary
                .execute(new InsertPlaylistMapsTask(list));
        if (result != null) {
            return result.get();
        }
        return false;
    }

    // creates the playlists missing from the library and returns all playlists
    private static List<MediaSet> restorePlaylists(List<BackupData> list) {
        List<MediaSet> list2 = MediaLibrary
                .queryPlaylists(0, true, true);
        for (MediaSet mediaSet : list2) {
            // Playlist 1 takes the localized favourites name, the same string the backup stores
            // for it in PlaylistBackupQuery.parseBackupData. Name matching below then finds it
            // instead of creating a second playlist.
            if (mediaSet.getId() == 1) {
                mediaSet.setName(AppHolder.getInstance().getApplication().getString(R.string.video_favorite));
            }
        }
        for (BackupData backupData : list) {
            boolean exist = false;
            MediaSet set = null;
            for (MediaSet mediaSet2 : list2) {
                if (mediaSet2.getName().equals(backupData.name)) {
                    set = mediaSet2;
                    exist = true;
                    break;
                }
            }
            // A newly created set is added to list2, so a later entry with the same name reuses
            // it.
            if (!exist) {
                set = MediaLibrary.createPlaylist(backupData.name,
                        0);
                list2.add(set);
            }
            // Runs for every backed-up playlist, new or existing, and passes the backup's picture
            // even when it is null.
            MediaLibrary.execute(new UpdateAlbumPictureTask(set.getId(),
                    set.getName(), backupData.albumPicture, false));
        }
        return list2;
    }

    public static boolean isRunning() {
        return inProgress;
    }

    /**
     * Set at the start of backup and restore, and cleared on each of their return paths.
     */
    private static boolean inProgress;
}
