/*
 * Creates the library schema at version 1 and seeds the two favourite playlists. MediaLibrary
 * opens this helper and depends on its constraints. The unique path in mediatbl, the unique (m_id,
 * p_id) pair in playlist_map_v1 and the url key of watch_history turn repeated inserts into skips
 * or replacements. onUpgrade is empty, so a database already at version 1 keeps the tables as
 * created here.
 */
package app.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import media.video.hdplayer.videoplayer.R;

/**
 * The library's tables. mediatbl and hide_media_tbl share their columns; playlists 1 (music) and
 * 3 (video) are the favourites.
 */
class LibraryDatabase extends SQLiteOpenHelper {
    /**
     * Kept in one string so that mediatbl and hide_media_tbl always get the same columns. The
     * UNIQUE on path lets MediaLibrary.insertItems skip a file that is already stored.
     */
    private static final String MEDIA_COLUMNS = "o_id INTEGER, title TEXT, path TEXT UNIQUE, duration INTEGER DEFAULT 0, size INTEGER DEFAULT 0, "
            + "date INTEGER DEFAULT 0, play_time INTEGER DEFAULT 0, count INTEGER DEFAULT 0, type INTEGER, state_time INTEGER DEFAULT 0, "
            + "start_time INTEGER DEFAULT 0, show INTEGER DEFAULT 1, album_id INTEGER DEFAULT 0, album TEXT, album_pic TEXT, artist TEXT, "
            + "year INTEGER DEFAULT 0, genres TEXT, ringtone INTEGER DEFAULT 0, lrc TEXT, lrc_offset INTEGER DEFAULT 0, "
            + "lrc_position INTEGER DEFAULT 0, lrc_margin INTEGER DEFAULT 0, folder_path TEXT, track INTEGER DEFAULT 0, "
            + "width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, audio_sync_offset REAL DEFAULT 0, "
            + "audio_track_index INTEGER DEFAULT -100, decode_type INTEGER DEFAULT -1, media_from INTEGER DEFAULT 0";

    /**
     * MediaLibrary.open compares this field with the current application context to decide whether
     * to reuse the helper, and insertFavourite reads its string from it.
     */
    final Context context;

    LibraryDatabase(Context context) {
        // The version passed here decides when SQLiteOpenHelper calls onUpgrade.
        super(context, "media_library.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mediatbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + MEDIA_COLUMNS + ")");
        // The deleted-songs query reads the media table under its older name.
        db.execSQL("CREATE VIEW musictbl AS SELECT * FROM mediatbl");
        // Unlike mediatbl, the _id here has no AUTOINCREMENT, and source_path comes before the
        // shared columns.
        db.execSQL("CREATE TABLE hide_media_tbl (_id INTEGER PRIMARY KEY, source_path TEXT, " + MEDIA_COLUMNS + ")");
        db.execSQL("CREATE TABLE playlist_v1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER DEFAULT 0, sort INTEGER DEFAULT 0, setup_time INTEGER DEFAULT 0)");
        // The unique pair allows an item only once per playlist. MediaLibrary.addToSet relies on
        // this, because its CONFLICT_IGNORE skips repeats.
        db.execSQL("CREATE TABLE playlist_map_v1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER, p_id INTEGER, sort INTEGER DEFAULT 0, UNIQUE (m_id, p_id))");
        // Each set has at most one stored picture per id and name pair, which getAlbumNetPath
        // reads back.
        db.execSQL("CREATE TABLE album_picture (s_id INTEGER, s_name TEXT, s_pic TEXT, PRIMARY KEY (s_id, s_name))");
        db.execSQL("CREATE TABLE hide_folder (folder_path TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER, position INTEGER, name TEXT, duration INTEGER, timestamp INTEGER)");
        db.execSQL("CREATE TABLE download_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, save_path TEXT, date INTEGER, "
                + "state INTEGER, progress INTEGER DEFAULT 0, downloaded_size INTEGER DEFAULT 0, total_size INTEGER DEFAULT 0)");
        // With url as the primary key, WatchHistoryManager.insert replaces a url's row rather than
        // adding a second one.
        db.execSQL("CREATE TABLE watch_history (url TEXT PRIMARY KEY, name TEXT, watch_time INTEGER)");
        // The favourites take the fixed ids 1 and 3. AUTOINCREMENT then starts later playlists
        // above the highest id used, here 4, so they never take a favourite's id.
        insertFavourite(db, 1, 0);
        insertFavourite(db, 3, 1);
    }

    private void insertFavourite(SQLiteDatabase db, int id, int type) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // The name is stored as text in the language active when the database is created, and it
        // does not change when the language changes later.
        values.put("name", context.getString(R.string.my_favorite));
        values.put("type", type);
        values.put("setup_time", System.currentTimeMillis());
        db.insert("playlist_v1", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
