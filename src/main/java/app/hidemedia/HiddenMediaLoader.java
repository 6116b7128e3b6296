/*
 * Loads rows of hide_media_tbl whose type matches the constructor argument and turns each row into
 * a MediaItem. getQuery builds the SQL from the stored type, getProjection supplies no column
 * list, and readItems walks a cursor over the rows, appending one item per row to the list it is
 * given and returning that same list.
 */
package app.hidemedia;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

import app.history.MediaCursorLoader;

import java.util.List;

public class HiddenMediaLoader extends MediaCursorLoader {
    /**
     * Numeric type that selects which rows of hide_media_tbl are read.
     */
    private int type;

    public HiddenMediaLoader(int type) {
        this.type = type;
    }

    @Override
    protected String[] getProjection() {
        // No column list is given; the query text itself selects every column with select *.
        return null;
    }

    @Override
    protected String getQuery() {
        // The int is appended as text, so type 1 yields "select * from hide_media_tbl where type =
        // 1".
        return "select * from hide_media_tbl where type = " + this.type;
    }

    @Override
    protected List readItems(Cursor cursor, List output) {
        // An empty cursor fails moveToFirst, so output comes back unchanged with no items added.
        if (cursor.moveToFirst()) {
            // Indexes are looked up once per cursor, not per row; getColumnIndex gives -1 for an
            // absent column, and reading -1 in the loop fails, so the table must have every column
            // named here.
            int idIndex = cursor.getColumnIndex("_id");
            int mediaStoreIdIndex = cursor.getColumnIndex("o_id");
            int durationIndex = cursor.getColumnIndex("duration");
            int sizeIndex = cursor.getColumnIndex("size");
            int titleIndex = cursor.getColumnIndex("title");
            int pathIndex = cursor.getColumnIndex("path");
            int playTimeIndex = cursor.getColumnIndex("play_time");
            int dateIndex = cursor.getColumnIndex("date");
            int typeIndex = cursor.getColumnIndex("type");
            int startTimeIndex = cursor.getColumnIndex("start_time");
            int widthIndex = cursor.getColumnIndex("width");
            int heightIndex = cursor.getColumnIndex("height");
            int mediaFromIndex = cursor.getColumnIndex("media_from");
            int showIndex = cursor.getColumnIndex("show");
            int audioSyncOffsetIndex = cursor.getColumnIndex("audio_sync_offset");
            int audioTrackIndexIndex = cursor.getColumnIndex("audio_track_index");
            int decodeTypeIndex = cursor.getColumnIndex("decode_type");
            int sourcePathIndex = cursor.getColumnIndex("source_path");
            int albumIdIndex = cursor.getColumnIndex("album_id");
            int albumIndex = cursor.getColumnIndex("album");
            int albumPicIndex = cursor.getColumnIndex("album_pic");
            int artistIndex = cursor.getColumnIndex("artist");
            int yearIndex = cursor.getColumnIndex("year");
            int genresIndex = cursor.getColumnIndex("genres");
            int ringtoneIndex = cursor.getColumnIndex("ringtone");
            int lrcIndex = cursor.getColumnIndex("lrc");
            int lrcOffsetIndex = cursor.getColumnIndex("lrc_offset");
            int lrcPositionIndex = cursor.getColumnIndex("lrc_position");
            int lrcMarginIndex = cursor.getColumnIndex("lrc_margin");
            int trackIndex = cursor.getColumnIndex("track");
            // do-while because moveToFirst has already placed the cursor on the first row, which
            // must not be skipped.
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(idIndex));
                mediaItem.setMediaStoreId(cursor.getInt(mediaStoreIdIndex));
                // The media mode is taken from the type column, the same value the query filtered
                // on.
                mediaItem.setMediaMode(cursor.getInt(typeIndex));
                mediaItem.setDuration(cursor.getInt(durationIndex));
                mediaItem.setSize(cursor.getLong(sizeIndex));
                mediaItem.setTitle(cursor.getString(titleIndex));
                mediaItem.setPath(cursor.getString(pathIndex));
                mediaItem.setDateTaken(cursor.getLong(dateIndex));
                mediaItem.setLastPlayed(cursor.getLong(playTimeIndex));
                mediaItem.setWidth(cursor.getInt(widthIndex));
                mediaItem.setHeight(cursor.getInt(heightIndex));
                // The pairing in the next rows is: audio_sync_offset to speed, audio_track_index
                // to sort index, decode_type to decode type, show to scope, start_time to file
                // type and media_from to play count; keep it in step when changing either side.
                mediaItem.setSpeed(cursor.getFloat(audioSyncOffsetIndex));
                mediaItem.setSortIndex(cursor.getInt(audioTrackIndexIndex));
                mediaItem.setDecodeType(cursor.getLong(decodeTypeIndex));
                mediaItem.setScope(cursor.getInt(showIndex));
                mediaItem.setFileType(cursor.getInt(startTimeIndex));
                mediaItem.setPlayCount(cursor.getInt(mediaFromIndex));
                mediaItem.setAlbumId(cursor.getLong(albumIdIndex));
                mediaItem.setAlbum(cursor.getString(albumIndex));
                mediaItem.setAlbumPicture(cursor.getString(albumPicIndex));
                mediaItem.setArtist(cursor.getString(artistIndex));
                mediaItem.setYear(cursor.getInt(yearIndex));
                // Stored as an integer, so any non-zero value counts as a ringtone.
                mediaItem.setRingtone(cursor.getInt(ringtoneIndex) != 0);
                mediaItem.setGenre(cursor.getString(genresIndex));
                mediaItem.setLrcPath(cursor.getString(lrcIndex));
                mediaItem.setLrcOffset(cursor.getInt(lrcOffsetIndex));
                mediaItem.setLrcPosition(cursor.getInt(lrcPositionIndex));
                mediaItem.setLrcMargin(cursor.getInt(lrcMarginIndex));
                mediaItem.setTrackNumber(cursor.getInt(trackIndex));
                // Every loaded item is marked starred and not visible, whatever the row holds.
                mediaItem.setStarred(true);
                mediaItem.setVisible(false);
                mediaItem.setSourceData(cursor.getString(sourcePathIndex));
                output.add(mediaItem);
            } while (cursor.moveToNext());
        }
        // The caller's list is returned, with rows appended after any items it already held.
        return output;
    }
}
