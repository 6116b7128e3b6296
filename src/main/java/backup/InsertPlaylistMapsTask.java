/*
 * Database task that writes playlist-to-media links into playlist_map_v1 and asks to run inside a
 * transaction. Each row replaces any row it conflicts with.
 */
package backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.database.DatabaseTask;

public class InsertPlaylistMapsTask implements DatabaseTask<Boolean> {

    private List<PlaylistMapping> list;

    public InsertPlaylistMapsTask(List<PlaylistMapping> list) {
        this.list = list;
    }

    @Override
    public boolean requiresTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase sqLiteDatabase) {
        // The values object is not cleared between rows. Both keys are overwritten on every pass,
        // so nothing stale carries over.
        ContentValues contentValues = new ContentValues();
        for (PlaylistMapping mapping : list) {
            contentValues.put("m_id", mapping.mediaId);
            contentValues.put("p_id", mapping.playlistId);
            sqLiteDatabase.insertWithOnConflict("playlist_map_v1", null,
                    contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return Boolean.TRUE;
    }
}
