/*
 * Reads every playlist of type 0 together with its media paths and album picture in one joined
 * query. It folds the rows into one BackupData per playlist. execute is overridden to do this
 * folding, so the empty result of parseCursor is not what callers of this execute receive.
 */
package backup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.history.BaseMultipleDBQuery;
import util.AppConfig;
import util.AppHolder;
import util.FileIoUtils;

public class PlaylistBackupQuery extends BaseMultipleDBQuery<List<BackupData>> {

    @Override
    protected String[] getSelectionArgs() {
        // This fills the single ? in getSql, limiting rows to playlists whose type is 0.
        return new String[]{String.valueOf(0)};
    }

    @Override
    protected String getSql() {
        // Left joins keep playlists that have no media or no picture. Such a playlist still yields
        // one row, with a null path or a null s_pic.
        return "select p.[_id], p.[name], m.[path], ap.[s_pic] from playlist_v1 p "
                + "left join playlist_map_v1 mp on p.[_id] = mp.[p_id] "
                + "left join mediatbl m on m.[_id] = mp.[m_id] "
                + "left join album_picture ap on p.[_id] = ap.[s_id] "
                + "where p.type = ? "
                + "order by p.[sort]";
    }

    @Override
    protected List<BackupData> parseCursor(Cursor cursor, List<BackupData> list) {
        return Collections.emptyList();
    }

    @Override
    public List<BackupData> execute(SQLiteDatabase sqLiteDatabase) {
        List<BackupData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            BackupData data = null;
            cursor = sqLiteDatabase.rawQuery(getSql(), getSelectionArgs());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // rows of one playlist follow each other, one row per media path
                    if (data == null || data.id != cursor.getInt(0)) {
                        data = parseBackupData(cursor);
                        list.add(data);
                    }
                    // The null path of a playlist without media is added as it is. saveBackup then
                    // writes it as a row with a null path.
                    data.songPaths.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On an error, the playlists folded so far are returned.
            AppConfig.log("BaseMultipleDBQuery", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return list;
    }

    protected BackupData parseBackupData(Cursor cursor) {
        BackupData data = new BackupData();
        data.id = cursor.getInt(0);
        boolean isAndroidProject = AppHolder.getInstance().getApplication().getResources().getBoolean(R.bool.isAndroidProject);
        // playlist 1, and playlist 3 in the Android project, is stored under the favourites name
        if (data.id == 1 || isAndroidProject && data.id == 3) {
            // This is the same localized string that restorePlaylists assigns to playlist 1, so
            // the two names match on restore.
            data.name = AppHolder.getInstance().getApplication().getString(R.string.video_favorite);
        } else {
            data.name = cursor.getString(1);
        }
        // Only the first row of each playlist reaches this method, so its s_pic value becomes the
        // playlist's picture.
        data.albumPicture = cursor.getString(3);
        return data;
    }
}
