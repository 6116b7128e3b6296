/*
 * Looks up playlist_v1 rows by exact name and type, and maps a row to a MediaSet holding only its
 * _id and name.
 */
package app.history;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

public class PlaylistByNameQuery extends MediaQuery {
    private String name;
    private int type;

    public PlaylistByNameQuery(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String[] getArgs() {
        return new String[]{name, String.valueOf(type)};
    }

    @Override
    public String getSql() {
        return "select * from playlist_v1 where name = ? and type = ?";
    }

    @Override
    public MediaSet readResult(Cursor cursor) {
        MediaSet mediaSet = new MediaSet();
        // Columns are found by name because the query uses select *, so their positions are not
        // fixed by this code.
        mediaSet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mediaSet.setName(cursor.getString(cursor.getColumnIndex("name")));
        return mediaSet;
    }
}
