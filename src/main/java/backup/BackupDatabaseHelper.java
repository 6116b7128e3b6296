/*
 * Keeps playlist backups in one flat table, with one row per name-and-path pair, inside whichever
 * database file the given context and name select. saveBackup writes every path of every playlist
 * in a single transaction. loadPlaylistSummaries returns one entry per name with no paths.
 * loadPlaylists rebuilds full playlists by folding consecutive rows that share a name. Restore
 * calls the two loaders in that order.
 */
package backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import util.FileIoUtils;

public class BackupDatabaseHelper extends SQLiteOpenHelper {

    public BackupDatabaseHelper(Context context, String name) {
        // Schema version 2. onUpgrade creates the same table only when the old version is 1 or
        // lower, so a version-1 file gains the table when it is opened.
        super(context, name, null, 2);
    }

    /**
     * Returns true once the transaction is marked successful. Any exception prints its trace and
     * returns false. The finally block then ends the transaction, and because it was never marked
     * successful it rolls back.
     */
    public boolean saveBackup(List<BackupData> list) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = getWritableDatabase();
            sQLiteDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (BackupData data : list) {
                // An empty playlist arrives from PlaylistBackupQuery with a single null path from
                // its left join. It still gets one row with a null path, which keeps its name in
                // the backup.
                for (String str : data.songPaths) {
                    // The same ContentValues object is reused for every row. Clearing it stops the
                    // previous row's album_pic from carrying into a row whose picture is null.
                    contentValues.clear();
                    contentValues.put("name", data.name);
                    contentValues.put("path", str);
                    if (data.albumPicture != null) {
                        contentValues.put("album_pic", data.albumPicture);
                    }
                    sQLiteDatabase.insert("music_playlist_v1", null, contentValues);
                }
            }
            sQLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sQLiteDatabase != null && sQLiteDatabase.inTransaction()) {
                sQLiteDatabase.endTransaction();
            }
            FileIoUtils.closeQuietly(null, sQLiteDatabase);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS music_playlist_v1 (_id INTEGER PRIMARY KEY autoincrement,name TEXT NOT NULL,path TEXT,album_pic TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            sQLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS music_playlist_v1 (_id INTEGER PRIMARY KEY autoincrement,name TEXT NOT NULL,path TEXT,album_pic TEXT)");
        }
    }

    /**
     * id stays 0 and songPaths stays empty. If an error occurs, the entries read so far are
     * returned.
     */
    public List<BackupData> loadPlaylistSummaries() {
        Cursor cursor = null;
        SQLiteDatabase sQLiteDatabase = null;
        List<BackupData> arrayList = new ArrayList<>();
        try {
            sQLiteDatabase = getReadableDatabase();
            // group by name collapses each playlist to one row. album_pic comes from whichever of
            // that name's rows SQLite picks for the group.
            cursor = sQLiteDatabase.rawQuery("select name, album_pic from music_playlist_v1 group by name order by _id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BackupData data = new BackupData();
                    data.name = cursor.getString(0);
                    data.albumPicture = cursor.getString(1);
                    arrayList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileIoUtils.closeQuietly(cursor, sQLiteDatabase);
        }
        return arrayList;
    }

    public List<BackupData> loadPlaylists() {
        Cursor cursor = null;
        BackupData backupData = null;
        SQLiteDatabase sQLiteDatabase = null;
        List<BackupData> m_arrayList = new ArrayList<>();
        try {
            sQLiteDatabase = getReadableDatabase();
            // There is no order by, so folding relies on the scan returning rows in the order
            // saveBackup inserted them, playlist by playlist. If one name's rows were split apart,
            // two entries with that name would result.
            cursor = sQLiteDatabase.rawQuery("select name, path, album_pic from music_playlist_v1", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // consecutive rows with the same name belong to one playlist
                    if (backupData == null || !backupData.name.equals(cursor.getString(0))) {
                        backupData = new BackupData();
                        backupData.name = cursor.getString(0);
                        backupData.albumPicture = cursor.getString(2);
                        m_arrayList.add(backupData);
                    }
                    // Null paths written for empty playlists are skipped, so such a playlist comes
                    // back with an empty songPaths.
                    if (cursor.getString(1) != null) {
                        backupData.songPaths.add(cursor.getString(1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileIoUtils.closeQuietly(cursor, sQLiteDatabase);
        }
        return m_arrayList;
    }
}
