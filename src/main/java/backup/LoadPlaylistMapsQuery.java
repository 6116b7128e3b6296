/*
 * Reads every stored link from playlist_map_v1 into PlaylistMapping objects. restore removes these
 * from the links it wants to add, so existing links are not inserted again.
 */
package backup;

import android.database.Cursor;

import java.util.List;

import app.history.BaseMultipleDBQuery;

public class LoadPlaylistMapsQuery extends BaseMultipleDBQuery<List<PlaylistMapping>> {

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected String getSql() {
        return "select [m_id], [p_id] from playlist_map_v1";
    }

    @Override
    protected List<PlaylistMapping> parseCursor(Cursor cursor, List<PlaylistMapping> list) {
        // Column 0 is m_id and column 1 is p_id, following the select order. An empty cursor
        // leaves the supplied list as it was.
        if (cursor.moveToFirst()) {
            do {
                PlaylistMapping playlistMapping = new PlaylistMapping();
                playlistMapping.mediaId = cursor.getInt(0);
                playlistMapping.playlistId = cursor.getInt(1);
                list.add(playlistMapping);
            } while (cursor.moveToNext());
        }
        return list;
    }

}
