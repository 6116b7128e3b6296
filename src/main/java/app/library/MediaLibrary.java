/*
 * Static entry point for every read and write on the library database. Each operation wraps its
 * SQL in a DatabaseTask and hands it to execute. execute runs it under the class lock, inside a
 * transaction for WriteTask subclasses, and turns any exception into a null result. The public
 * methods map that null to an empty list, 0 or false, and sort results in memory using keys and
 * reverse flags from AppSettings for music and VideoPreferences for video.
 */
package app.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.VideoBookmark;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.compare.BaseSetComparator;
import app.database.DatabaseTask;
import app.database.hidemedia.MediaItemRow;
import app.event.PlaybackFilter;
import app.history.MediaSetInfoQuery;
import app.history.MediaSetListQuery;
import app.history.MusicCountQuery;
import app.history.PlaylistByNameQuery;
import app.history.RecentMediaLoader;
import app.media.AppSettings;
import app.media.MediaItemUtil;
import app.media.VideoPreferences;
import app.media.query.CursorItemParser;
import app.media.util.MediaSetUtil;
import app.media.query.MediaSetQuery;
import app.sort.AmountSetComparator;
import app.sort.DefaultSetComparator;
import app.sort.DurationSetComparator;
import app.sort.NameSetComparator;
import bus.EventBus;
import util.AppConfig;
import util.AppHolder;
import w5.TaskResult;
import util.FileIoUtils;

/**
 * The app's media library: items and sets of music (kind 0) and video (kind 1) over the tables of
 * LibraryDatabase, filled by RefreshManager from MediaStore.
 */
public final class MediaLibrary {
    /**
     * Cached helper, reused while the application context stays the same. It is only read or
     * replaced inside the synchronized open.
     */
    private static LibraryDatabase database;

    private MediaLibrary() {
    }

    /**
     * The database of the running application (a test runner starts a new one per test).
     */
    private static synchronized SQLiteDatabase open() {
        Context context = AppHolder.getInstance().getContext();
        // Compares by identity: a new context object creates a new helper on the same database
        // file.
        if (database == null || database.context != context) {
            database = new LibraryDatabase(context);
        }
        // SQLiteOpenHelper keeps the opened database, so repeated calls do not reopen the file.
        return database.getWritableDatabase();
    }

    /**
     * Runs the task on the library database, inside a transaction when it asks for one. A failed
     * task gives a result holding null.
     */
    public static synchronized <T> TaskResult<T> execute(DatabaseTask<T> task) {
        // Being synchronized, calls run one at a time on the calling thread. A read and a write
        // never overlap, and a caller waits while another thread's task runs.
        SQLiteDatabase db = open();
        boolean transaction = task.requiresTransaction();
        try {
            if (transaction) {
                db.beginTransaction();
            }
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls back.
            // For example, an exception on the second of three inserts stores none of them.
            T value = task.execute(db);
            if (transaction) {
                db.setTransactionSuccessful();
            }
            return new TaskResult<>(value);
        } catch (Exception e) {
            AppConfig.log("MediaLibrary", e);
            // Every failure ends here as a result holding null, so callers must accept null from
            // get.
            return new TaskResult<>(null);
        } finally {
            if (transaction) {
                // Ends the transaction on both paths: it commits after setTransactionSuccessful
                // and rolls back after an exception.
                db.endTransaction();
            }
        }
    }

    private static <T> T get(DatabaseTask<T> task) {
        // Gives the task's value, or null when it failed.
        return execute(task).get();
    }

    // ---- items ----

    /**
     * The items of the set. Sorted lists follow the user's sort for that set; otherwise (and for
     * the played videos, -2) the query's own order (playlist order, play time) is kept.
     */
    public static List<MediaItem> queryMediaItems(int kind, MediaSet mediaSet, boolean sorted) {
        // kind 0 uses MediaSetQuery; every other kind is read as video through VideoSetQuery.
        List<MediaItem> items = get(kind == 0 ? new MediaSetQuery(mediaSet) : new VideoSetQuery(mediaSet));
        if (items == null) {
            return new ArrayList<>();
        }
        if (sorted) {
            if (kind == 0) {
                // Each music set keeps its own sort key by id. With no stored key, the items sort
                // by title.
                String key = AppSettings.getInstance().getMusicSort(mediaSet.getId());
                Collections.sort(items, new ItemComparator(key == null ? "title" : key));
                // The reverse runs after an ascending sort, so equal keys also come out reversed
                // because Collections.sort keeps their order.
                if (AppSettings.getInstance().isMusicSortReverse(mediaSet.getId())) {
                    Collections.reverse(items);
                }
            } else if (mediaSet.getId() != -2) {
                Collections.sort(items, new ItemComparator(VideoPreferences.getInstance().getSortStyle()));
                if (VideoPreferences.getInstance().isSortReverse()) {
                    Collections.reverse(items);
                }
            }
        }
        return items;
    }

    /**
     * The albums of an artist.
     */
    public static List<MediaSet> queryByArtist(int kind, String artist, boolean sorted) {
        // Albums are always fetched sorted by the album settings, so the result keeps that order.
        List<MediaSet> albums = getMediaSets(kind, -5, sorted);
        List<MediaSet> result = new ArrayList<>();
        for (MediaSet album : albums) {
            // A fresh set is built from each album's name and the artist, so refreshSet counts
            // only that artist's songs on the album.
            MediaSet set = new MediaSet(-5, album.getName(), 0, artist);
            refreshSet(set);
            // Albums with no song by this artist are left out. This runs one query per album.
            if (set.getMusicCount() > 0) {
                result.add(set);
            }
        }
        return result;
    }

    /**
     * Videos deleted from the lists (show = 2).
     */
    public static List<MediaItem> loadAll() {
        // Gives null rather than an empty list when the task fails.
        return get(new RawItemQuery("select * from mediatbl where type = 1 and show = 2", null));
    }

    public static List getRecentGroups() {
        // RecentMediaLoader's result type is not fixed here, so the list is raw. It is null when
        // the task fails.
        return (List) get((DatabaseTask) new RecentMediaLoader());
    }

    public static MediaItem findByPath(String path) {
        List<MediaItem> items = get(new RawItemQuery("select * from mediatbl where path = ?", new String[]{path}));
        // path is UNIQUE in mediatbl, so there is at most one row. Both no row and a failed query
        // give null.
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /**
     * The library id of the file, or -1.
     */
    public static int resolveId(String path) {
        MediaItem item = findByPath(path);
        // -1 stands for no row, because library ids start at 1.
        return item == null ? -1 : item.getId();
    }

    /**
     * Adds items whose path is not in the library yet. True when at least one was added.
     */
    public static boolean insertItems(final List<MediaItem> items) {
        Boolean added = get(new WriteTask<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db) {
                boolean any = false;
                for (MediaItem item : items) {
                    // CONFLICT_IGNORE returns -1 for a path that is already stored. For example,
                    // with one stored and one new item, the second insert gives a row id and any
                    // becomes true.
                    any |= db.insertWithOnConflict("mediatbl", null, toValues(item), SQLiteDatabase.CONFLICT_IGNORE) != -1;
                }
                return any;
            }
        });
        // A failed task gives null and therefore false, even if some inserts had succeeded before
        // the rollback.
        return added != null && added;
    }

    public static boolean insertItem(MediaItem item) {
        // Goes through the batch path, so a single item gets the same skip-on-existing-path rule.
        return insertItems(Collections.singletonList(item));
    }

    /**
     * Writes every column of the items back to their rows (matched by id).
     */
    public static void updateItems(final List<MediaItem> items) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (MediaItem item : items) {
                    // toValues does not write count, audio_sync_offset, audio_track_index or
                    // media_from, so these keep their stored values. folder_path is rebuilt from
                    // the item's path.
                    db.update("mediatbl", toValues(item), "_id = ?", new String[]{String.valueOf(item.getId())});
                }
                return null;
            }
        });
        // Music lists reload to show the changed tags.
        if (!items.isEmpty() && items.get(0).isAudio()) {
            // Only the first item decides. A mixed list led by video posts nothing, and an empty
            // list skips the check.
            EventBus.getDefault().post(PlaybackFilter.create(0, -1));
        }
    }

    /**
     * Removes the items' rows; with fromPlaylists their playlist entries go too.
     */
    public static void deleteItems(final List<MediaItem> items, final boolean fromPlaylists) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (MediaItem item : items) {
                    String[] id = {String.valueOf(item.getId())};
                    // All rows go in one transaction, matched by library id.
                    db.delete("mediatbl", "_id = ?", id);
                    if (fromPlaylists) {
                        // Without fromPlaylists, playlist_map_v1 keeps the entries pointing at the
                        // removed ids.
                        db.delete("playlist_map_v1", "m_id = ?", id);
                    }
                }
                return null;
            }
        });
    }

    public static void updateScope(List<MediaItem> items) {
        updateColumns(items, false);
    }

    public static void updateScopeAndTime(List<MediaItem> items) {
        updateColumns(items, true);
    }

    private static void updateColumns(final List<MediaItem> items, final boolean withTime) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                for (MediaItem item : items) {
                    // The same ContentValues is refilled for each item. Because withTime is fixed
                    // for the call, it holds either show alone or show and state_time for every
                    // row.
                    values.put("show", item.getScope());
                    if (withTime) {
                        values.put("state_time", item.getTimestamp());
                    }
                    db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(item.getId())});
                }
                return null;
            }
        });
    }

    /**
     * Counts a play: play time now and play count plus one.
     */
    public static void addPlayCount(int id) {
        // play_time set here is what VideoSetQuery uses for set -2: a non-zero value puts the
        // video in the played list, latest first.
        execSql("update mediatbl set play_time = ?, count = count + 1 where _id = ?", System.currentTimeMillis(), id);
    }

    /**
     * Takes the items out of the most played list: their play count goes back to 0.
     */
    public static void clearPlayCount(List<MediaItem> items) {
        for (MediaItem item : items) {
            // Each item is its own execSql and its own transaction, so a failure part-way leaves
            // the earlier items already cleared.
            execSql("update mediatbl set count = 0 where _id = ?", item.getId());
        }
    }

    public static void updateMediaPosition(int id, int margin, int position) {
        // Stores the item's lrc_margin and lrc_position together in one update.
        execSql("update mediatbl set lrc_margin = ?, lrc_position = ? where _id = ?", margin, position, id);
    }

    /**
     * Stores the subtitle offset; a position other than -1 is stored too.
     */
    public static void updateSubtitleOffset(int id, int offset, int position) {
        // -1 means no position, so the stored lrc_position is kept.
        if (position == -1) {
            execSql("update mediatbl set lrc_offset = ? where _id = ?", offset, id);
        } else {
            execSql("update mediatbl set lrc_offset = ?, lrc_position = ? where _id = ?", offset, position, id);
        }
    }

    public static void updateSubtitlePath(int id, String path) {
        execSql("update mediatbl set lrc = ? where _id = ?", path, id);
    }

    /**
     * Moves the rows of a renamed folder to the new folder.
     */
    public static void renameFolder(String oldFolder, String newFolder) {
        // SQLite substr counts from 1, so it keeps the tail after the old folder. For example,
        // oldFolder "/a/old" has length 6, and path "/a/old/v.mp4" gives "/v.mp4", which becomes
        // "/b/new/v.mp4". Only rows whose folder_path equals oldFolder exactly change, so files in
        // its subfolders keep their paths.
        execSql("update mediatbl set folder_path = ?, path = ? || substr(path, ?) where folder_path = ?",
                newFolder, newFolder, oldFolder.length() + 1, oldFolder);
    }

    // ---- bookmarks ----

    public static List<VideoBookmark> queryBookmarks(final int mediaId) {
        return get(new ReadTask<List<VideoBookmark>>() {
            @Override
            public List<VideoBookmark> execute(SQLiteDatabase db) {
                List<VideoBookmark> list = new ArrayList<>();
                // The column indexes read below follow this select list. Bookmarks come ordered by
                // playback position.
                Cursor cursor = db.rawQuery("select _id, position, name, duration, timestamp from bookmark where m_id = ? order by position",
                        new String[]{String.valueOf(mediaId)});
                try {
                    while (cursor.moveToNext()) {
                        VideoBookmark bookmark = new VideoBookmark();
                        bookmark.setId(cursor.getInt(0));
                        bookmark.setPosition(cursor.getInt(1));
                        bookmark.setName(cursor.getString(2));
                        bookmark.setDuration(cursor.getInt(3));
                        bookmark.setTimestamp(cursor.getLong(4));
                        list.add(bookmark);
                    }
                } finally {
                    FileIoUtils.closeQuietly(cursor);
                }
                return list;
            }
        });
    }

    public static void addBookmark(int mediaId, VideoBookmark bookmark) {
        // The new row's _id comes from AUTOINCREMENT and is not written back into the bookmark
        // object.
        execSql("insert into bookmark (m_id, position, name, duration, timestamp) values (?, ?, ?, ?, ?)",
                mediaId, bookmark.getPosition(), bookmark.getName(), bookmark.getDuration(), bookmark.getTimestamp());
    }

    public static void updateBookmark(VideoBookmark bookmark) {
        // Only the name can change through this method; position, duration and timestamp stay.
        execSql("update bookmark set name = ? where _id = ?", bookmark.getName(), bookmark.getId());
    }

    public static void deleteBookmark(VideoBookmark bookmark) {
        execSql("delete from bookmark where _id = ?", bookmark.getId());
    }

    // ---- sets ----

    /**
     * Sets of one type (-4 artists, -5 albums, -6 folders, -8 genres, -16 playlists, -17 hidden
     * folders; for video also 4, folders with their hidden videos).
     */
    public static List<MediaSet> getMediaSets(int kind, int type, boolean sorted) {
        // A null result from a failed query becomes an empty list before sorting.
        List<MediaSet> sets = get(new MediaSetListQuery(kind, type));
        if (sets == null) {
            return new ArrayList<>();
        }
        // Video folders use the video folder sort, playlists of either kind use the playlist sort,
        // and other music types use their own setting. Any other video type keeps the query's
        // order.
        if (sorted) {
            if (kind == 1 && type == -6) {
                sortSets(sets);
            } else if (type == -16) {
                sortPlaylists(sets);
            } else if (kind == 0) {
                sortMusicSets(type, sets);
            }
        }
        return sets;
    }

    /**
     * The playlists of a kind; includeDefault keeps the favourites.
     */
    public static List<MediaSet> queryPlaylists(int kind, boolean includeDefault, boolean sorted) {
        // A failed query gives an empty list.
        List<MediaSet> sets = get(new MediaSetListQuery(kind, includeDefault));
        if (sets == null) {
            return new ArrayList<>();
        }
        if (sorted) {
            sortPlaylists(sets);
        }
        return sets;
    }

    private static void sortPlaylists(List<MediaSet> sets) {
        String key = AppSettings.getInstance().getPlaylistSort();
        // DefaultSetComparator stays when the stored key matches none of the candidates, including
        // when the key is null. When several candidates match, the last one wins.
        BaseSetComparator comparator = new DefaultSetComparator();
        for (BaseSetComparator candidate : new BaseSetComparator[]{new NameSetComparator(), new AmountSetComparator(), new DurationSetComparator()}) {
            if (candidate.getSortKey().equals(key)) {
                comparator = candidate;
            }
        }
        Collections.sort(sets, comparator);
        if (AppSettings.getInstance().isPlaylistSortReverse()) {
            Collections.reverse(sets);
        }
    }

    private static void sortMusicSets(int type, List<MediaSet> sets) {
        AppSettings settings = AppSettings.getInstance();
        String key;
        boolean reverse;
        // Each music set type has its own sort key and reverse flag.
        if (type == -5) {
            key = settings.getAlbumSort();
            reverse = settings.isAlbumSortReverse();
        } else if (type == -4) {
            key = settings.getArtistSort();
            reverse = settings.isArtistSortReverse();
        } else if (type == -8) {
            key = settings.getGenreSort();
            reverse = settings.isGenreSortReverse();
        } else if (type == -6) {
            key = settings.getFolderSort();
            reverse = settings.isFolderSortReverse();
        } else {
            // Types with no music sort setting, such as -17, keep the query's order.
            return;
        }
        // A null key becomes "" in SetComparator, which sorts by display name.
        Collections.sort(sets, new SetComparator(key));
        if (reverse) {
            Collections.reverse(sets);
        }
    }

    /**
     * Sorts video folders by the folder sort of the video settings.
     */
    public static void sortSets(List<MediaSet> sets) {
        String style = VideoPreferences.getInstance().getFolderSortStyle();
        // Maps the video style to a SetComparator key. For example, "video_folder_amount" becomes
        // "music_count", which puts folders with more videos first; any unknown style sorts by
        // name.
        Collections.sort(sets, new SetComparator("video_folder_date".equals(style) ? "folder_date"
                : "video_folder_amount".equals(style) ? "music_count" : "name"));
        if (VideoPreferences.getInstance().isFolderSortReverse()) {
            Collections.reverse(sets);
        }
        // The USB entry stays first: the folders page shows it as its top item.
        for (int i = 1; i < sets.size(); i++) {
            // Starts at 1 because an entry already at index 0 needs no move. After removing and
            // inserting at 0, later indexes are unchanged, so the scan goes on correctly.
            if (sets.get(i).getId() == -100) {
                sets.add(0, sets.remove(i));
            }
        }
    }

    /**
     * Fills count, picture and playlist fields of the set from the library.
     */
    public static MediaSet refreshSet(MediaSet mediaSet) {
        get(new MediaSetInfoQuery(mediaSet));
        return mediaSet;
    }

    public static int getMusicCount(MediaSet mediaSet) {
        // MusicCountQuery's type is not fixed here, so it is cast. A failed query counts as 0.
        Integer count = (Integer) get((DatabaseTask) new MusicCountQuery(mediaSet));
        return count == null ? 0 : count;
    }

    /**
     * The picture the user chose for the set, or null.
     */
    public static String getAlbumNetPath(final MediaSet mediaSet) {
        return get(new ReadTask<String>() {
            @Override
            public String execute(SQLiteDatabase db) {
                // Stored pictures are keyed by both set id and name, so sets sharing an id, such
                // as albums, are told apart by name.
                Cursor cursor = db.rawQuery("select s_pic from album_picture where s_id = ? and s_name = ?",
                        new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()});
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    FileIoUtils.closeQuietly(cursor);
                }
            }
        });
    }

    /**
     * True when some set uses the picture file.
     */
    public static boolean isArtworkShared(final String path) {
        Boolean shared = get(new ReadTask<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase db) {
                // A single matching row is enough; the query does not count them.
                Cursor cursor = db.rawQuery("select s_id from album_picture where s_pic = ?", new String[]{path});
                try {
                    return cursor.moveToFirst();
                } finally {
                    FileIoUtils.closeQuietly(cursor);
                }
            }
        });
        return shared != null && shared;
    }

    /**
     * Music folders hidden from the library (hide_folder) or shown again.
     */
    public static void setFoldersHidden(final List<MediaSet> folders, final boolean hidden) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (MediaSet folder : folders) {
                    if (hidden) {
                        ContentValues values = new ContentValues();
                        // A folder set's name is its full path, which is what hide_folder stores.
                        values.put("folder_path", folder.getName());
                        // CONFLICT_IGNORE on the primary key means hiding an already hidden folder
                        // changes nothing.
                        db.insertWithOnConflict("hide_folder", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        db.delete("hide_folder", "folder_path = ?", new String[]{folder.getName()});
                    }
                }
                return null;
            }
        });
    }

    public static void setFolderHidden(MediaSet folder, boolean hidden) {
        setFoldersHidden(Collections.singletonList(folder), hidden);
    }

    /**
     * Shows or hides the videos of a folder in the video lists. True when a row changed.
     */
    public static boolean updateSelectable(boolean shown, String folder) {
        Integer count = get(new WriteTask<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("show", shown ? 1 : 0);
                // The show <= 1 filter leaves rows with show 2, the deleted videos, untouched when
                // a folder is shown again. update returns the number of rows it changed.
                return db.update("mediatbl", values, "type = 1 and show <= 1 and folder_path = ?", new String[]{folder});
            }
        });
        return count != null && count > 0;
    }

    // ---- playlists ----

    public static boolean isNameExists(String name, int kind) {
        // A non-null row means the name is taken for this kind. A failed query counts as not
        // taken.
        return get(new PlaylistByNameQuery(name, kind)) != null;
    }

    /**
     * Creates a playlist of the kind at the end of the list.
     */
    public static MediaSet createPlaylist(final String name, final int kind) {
        return get(new WriteTask<MediaSet>() {
            @Override
            public MediaSet execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("type", kind);
                // One past the highest sort of that kind, so the new playlist lists last. For
                // example, existing sorts 1, 2 and 5 give 6.
                values.put("sort", maxValue(db, "select max(sort) from playlist_v1 where type = ?", kind) + 1);
                values.put("setup_time", System.currentTimeMillis());
                // The id is the new row id. SQLiteDatabase.insert returns -1 when the row cannot
                // be inserted.
                MediaSet mediaSet = new MediaSet((int) db.insert("playlist_v1", null, values), name, 0);
                mediaSet.setType(kind);
                mediaSet.setSort(values.getAsInteger("sort"));
                mediaSet.setDate(values.getAsLong("setup_time"));
                return mediaSet;
            }
        });
    }

    /**
     * An album, artist or genre set is renamed on its songs.
     */
    public static void renameSet(int kind, MediaSet mediaSet, String name) {
        // Changes a row only when the set's id is a playlist of this kind; for other sets this
        // update changes nothing.
        execSql("update playlist_v1 set name = ? where _id = ? and type = ?", name, mediaSet.getId(), kind);
        // Moves the chosen picture to the new name, because pictures are keyed by id and name.
        execSql("update album_picture set s_name = ? where s_id = ? and s_name = ?", name, mediaSet.getId(), mediaSet.getName());
        // The song column follows the set's id: -5 renames the album, -4 the artist and -8 the
        // genre. Any other id leaves the songs unchanged.
        String column = mediaSet.getId() == -5 ? "album" : mediaSet.getId() == -4 ? "artist" : mediaSet.getId() == -8 ? "genres" : null;
        if (column != null) {
            // Songs are found through the set as passed, still under its old name. Each song gets
            // its own update and transaction.
            for (MediaItem item : queryMediaItems(kind, mediaSet, false)) {
                execSql("update mediatbl set " + column + " = ? where _id = ?", name, item.getId());
            }
        }
    }

    public static void deletePlaylists(final List<MediaSet> sets) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                for (MediaSet set : sets) {
                    String[] id = {String.valueOf(set.getId())};
                    // The playlist row, its entries and its picture go together by id in one
                    // transaction.
                    db.delete("playlist_v1", "_id = ?", id);
                    db.delete("playlist_map_v1", "p_id = ?", id);
                    db.delete("album_picture", "s_id = ?", id);
                }
                return null;
            }
        });
    }

    /**
     * Stores each playlist's sort value.
     */
    public static void updatePlaylistSort(int kind, final List<MediaSet> sets) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                for (MediaSet set : sets) {
                    // The same ContentValues is refilled, and each playlist gets the sort value
                    // its MediaSet holds.
                    values.put("sort", set.getSort());
                    db.update("playlist_v1", values, "_id = ?", new String[]{String.valueOf(set.getId())});
                }
                return null;
            }
        });
    }

    /**
     * Stores the order of the items in the playlist.
     */
    public static void updatePlaylistOrder(final int setId, final List<MediaItem> items) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < items.size(); i++) {
                    // Sort becomes the list index from 0, so the list order is the new playlist
                    // order. Items not in the playlist update no row.
                    values.put("sort", i);
                    db.update("playlist_map_v1", values, "p_id = ? and m_id = ?",
                            new String[]{String.valueOf(setId), String.valueOf(items.get(i).getId())});
                }
                return null;
            }
        });
    }

    /**
     * Appends the items not yet in the playlist and returns how many were added.
     */
    public static int addToSet(final int setId, final List<MediaItem> items) {
        Integer added = get(new WriteTask<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase db) {
                // New entries continue after the playlist's current highest sort.
                int sort = maxValue(db, "select max(sort) from playlist_map_v1 where p_id = ?", setId);
                int count = 0;
                ContentValues values = new ContentValues();
                for (MediaItem item : items) {
                    values.put("m_id", item.getId());
                    values.put("p_id", setId);
                    // Recomputed on every pass, because the ContentValues is reused.
                    values.put("sort", sort + 1);
                    // A pair already in the playlist hits the UNIQUE (m_id, p_id) constraint and
                    // returns -1 without using a sort number. For example, with max sort 4, items
                    // A new, B present and C new get A 5 and C 6, and the method returns 2.
                    if (db.insertWithOnConflict("playlist_map_v1", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                        sort++;
                        count++;
                    }
                }
                return count;
            }
        });
        return added == null ? 0 : added;
    }

    public static boolean addToSet(List<MediaItem> items, MediaSet mediaSet) {
        // True when at least one item was added.
        return addToSet(mediaSet.getId(), items) > 0;
    }

    public static boolean addToPlaylists(List<MediaItem> items, List<MediaSet> sets) {
        boolean added = false;
        for (MediaSet set : sets) {
            // Each playlist runs in its own transaction, and the result is true if anything was
            // added to any of them.
            added |= addToSet(set.getId(), items) > 0;
        }
        return added;
    }

    /**
     * True when at least one of the items was in the playlist.
     */
    public static boolean removeFromSet(final int setId, final List<MediaItem> items) {
        Integer removed = get(new WriteTask<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase db) {
                int count = 0;
                for (MediaItem item : items) {
                    // Adds up the deleted rows; items not in the playlist add 0.
                    count += db.delete("playlist_map_v1", "p_id = ? and m_id = ?",
                            new String[]{String.valueOf(setId), String.valueOf(item.getId())});
                }
                return count;
            }
        });
        return removed != null && removed > 0;
    }

    // ---- helpers ----

    private static void execSql(final String sql, final Object... args) {
        get(new WriteTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                // execSQL binds args to the ? marks in order. Each call runs in its own
                // transaction, and a failure is only logged by execute.
                db.execSQL(sql, args);
                return null;
            }
        });
    }

    private static int maxValue(SQLiteDatabase db, String sql, int arg) {
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(arg)});
        try {
            // Gives 0 when the query returns no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
    }

    /**
     * The mediatbl columns of an item, named as CursorItemParser reads them.
     */
    public static ContentValues toValues(MediaItem item) {
        ContentValues values = new ContentValues();
        // The keys match the mediatbl columns created in LibraryDatabase, and the columns left out
        // get their table defaults on insert.
        values.put("o_id", item.getMediaStoreId());
        values.put("title", item.getTitle());
        values.put("path", item.getPath());
        values.put("duration", item.getDuration());
        values.put("size", item.getSize());
        values.put("date", item.getDateTaken());
        values.put("play_time", item.getLastPlayed());
        values.put("type", item.getMediaMode());
        values.put("state_time", item.getTimestamp());
        values.put("start_time", item.getFileType());
        values.put("show", item.getScope());
        values.put("album_id", item.getAlbumId());
        values.put("album", item.getAlbum());
        values.put("album_pic", item.getAlbumPicture());
        values.put("artist", item.getArtist());
        values.put("year", item.getYear());
        values.put("genres", item.getGenre());
        values.put("ringtone", item.isRingtone() ? 1 : 0);
        values.put("lrc", item.getLrcPath());
        values.put("lrc_offset", item.getLrcOffset());
        values.put("lrc_position", item.getLrcPosition());
        values.put("lrc_margin", item.getLrcMargin());
        // The parent directory of the path; for example, "/sdcard/Movies/a.mp4" gives
        // "/sdcard/Movies". A null path throws in the File constructor, which execute turns into a
        // failed task.
        values.put("folder_path", new File(item.getPath()).getParent());
        values.put("track", item.getTrackNumber());
        values.put("width", item.getWidth());
        values.put("height", item.getHeight());
        values.put("decode_type", item.getDecodeType());
        return values;
    }

    /**
     * Runs without a transaction.
     */
    private abstract static class ReadTask<T> implements DatabaseTask<T> {
        @Override
        public boolean requiresTransaction() {
            return false;
        }
    }

    /**
     * execute wraps each write task in a transaction that commits only when the task returns
     * normally.
     */
    private abstract static class WriteTask<T> implements DatabaseTask<T> {
        @Override
        public boolean requiresTransaction() {
            return true;
        }
    }

    /**
     * Passes a fixed SQL string and its arguments to CursorItemParser, whose result the callers
     * here use as a list of MediaItems.
     */
    private static class RawItemQuery extends CursorItemParser {
        private final String sql;
        private final String[] args;

        RawItemQuery(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public String[] getArgs() {
            return args;
        }
    }

    /**
     * Video sets: -1 all, -2 played (latest first), -3 added in the last 180 days, -6 a folder,
     * other ids a playlist in its order. p_id marks the video favourites (playlist 3).
     */
    private static class VideoSetQuery extends RawItemQuery {
        /**
         * Only visible videos (show = 1) larger than the minimum file size are included. The %s
         * slot adds a filter for each set, and the size ? always comes first in the arguments.
         */
        private static final String VIDEO = "(select * from mediatbl where type = 1 and show = 1 and size > ? %s) as video";
        /**
         * Left join, so every video stays. p_id is 3 for favourites and null otherwise, and
         * distinct avoids repeating a video.
         */
        private static final String FAVOURITE = " left join (select distinct m_id, p_id from playlist_map_v1 where p_id = 3) as list on video._id = list.m_id";

        VideoSetQuery(MediaSet mediaSet) {
            super(buildSql(mediaSet.getId()), buildArgs(mediaSet));
        }

        private static String buildSql(int id) {
            String select = "select video.*, list.p_id as p_id from ";
            if (id == -1) {
                return select + String.format(VIDEO, "") + FAVOURITE;
            } else if (id == -2) {
                // Videos never played keep play_time 0, so only played ones are listed.
                return select + String.format(VIDEO, "and play_time > 0") + FAVOURITE + " order by play_time desc";
            } else if (id == -3) {
                return select + String.format(VIDEO, "and date > ?") + FAVOURITE + " order by date desc";
            } else if (id == -6) {
                return select + String.format(VIDEO, "and folder_path = ?") + FAVOURITE;
            }
            // Playlist ids: the ? for map.p_id comes after the size ?, matching buildArgs, and
            // map.sort keeps the order stored by updatePlaylistOrder.
            return select + "playlist_map_v1 map join " + String.format(VIDEO, "") + " on video._id = map.m_id"
                    + FAVOURITE + " where map.p_id = ? order by map.sort";
        }

        private static String[] buildArgs(MediaSet mediaSet) {
            // The minimum file size always fills the first ?.
            String minSize = String.valueOf(MediaItemUtil.getMinFileSize());
            if (mediaSet.getId() == -1 || mediaSet.getId() == -2) {
                return new String[]{minSize};
            } else if (mediaSet.getId() == -3) {
                // 180 days in milliseconds: 180 × 86,400,000 = 15,552,000,000.
                return new String[]{minSize, String.valueOf(System.currentTimeMillis() - 15552000000L)};
            } else if (mediaSet.getId() == -6) {
                return new String[]{minSize, mediaSet.getName()};
            }
            // Every other id is treated as a playlist id for map.p_id.
            return new String[]{minSize, String.valueOf(mediaSet.getId())};
        }
    }

    /**
     * Orders items by a sort key of the sort menus (a mediatbl column or a video sort style).
     */
    private static class ItemComparator implements Comparator<MediaItem> {
        private final String key;

        ItemComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            // Unknown keys sort by title, case-insensitive.
            switch (key) {
                case "year":
                    return lhs.getYear() - rhs.getYear();
                case "track":
                    return lhs.getTrackNumber() - rhs.getTrackNumber();
                case "date":
                    return Long.compare(lhs.getDateTaken(), rhs.getDateTaken());
                case "video_date":
                    // The arguments are swapped, so the newest video comes first, unlike "date",
                    // which puts the oldest first.
                    return Long.compare(rhs.getDateTaken(), lhs.getDateTaken());
                case "artist":
                    return compareText(lhs.getArtist(), rhs.getArtist());
                case "album":
                    return compareText(lhs.getAlbum(), rhs.getAlbum());
                case "folder_path":
                    // Compares the parent directories of the items' paths.
                    return compareText(new File(lhs.getPath()).getParent(), new File(rhs.getPath()).getParent());
                default:
                    return compareText(lhs.getTitle(), rhs.getTitle());
            }
        }
    }

    /**
     * Orders sets by count, album count, year, date or else by name.
     */
    private static class SetComparator implements Comparator<MediaSet> {
        private final String key;

        SetComparator(String key) {
            // A null key becomes "", which falls to the name comparison.
            this.key = key == null ? "" : key;
        }

        @Override
        public int compare(MediaSet lhs, MediaSet rhs) {
            switch (key) {
                case "music_count":
                case "count(musictbl._id)":
                case "music_folder_amount":
                    // The arguments are swapped, so larger counts come first.
                    return rhs.getMusicCount() - lhs.getMusicCount();
                case "album_count":
                    return rhs.getAlbumCount() - lhs.getAlbumCount();
                case "year":
                    return lhs.getYear() - rhs.getYear();
                case "date":
                case "max(date)":
                    // The newest date comes first.
                    return Long.compare(rhs.getDate(), lhs.getDate());
                case "folder_date":
                case "music_folder_date":
                    // Reads each folder's modification time from the file system on every
                    // comparison, newest first. A folder that does not exist reads as 0 and goes
                    // last.
                    return Long.compare(new File(rhs.getName()).lastModified(), new File(lhs.getName()).lastModified());
                default:
                    return compareText(MediaSetUtil.getSetDisplayName(lhs), MediaSetUtil.getSetDisplayName(rhs));
            }
        }
    }

    private static int compareText(String lhs, String rhs) {
        // Null text sorts as "", ahead of any name, and letter case is ignored.
        return String.CASE_INSENSITIVE_ORDER.compare(lhs == null ? "" : lhs, rhs == null ? "" : rhs);
    }
}
