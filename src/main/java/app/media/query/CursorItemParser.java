/*
 * Turns the rows of a media query cursor into MediaItem objects, one per row, appended to a list
 * the caller supplies. Subclasses provide the SQL and its arguments through getSql and getArgs.
 * readItems maps the selected columns onto item setters and adjusts the stored start time and show
 * value along the way. Columns that only some queries select are looked up by name and read only
 * when present.
 */
package app.media.query;

import android.database.Cursor;

import app.history.ItemParser;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

public abstract class CursorItemParser extends ItemParser {
    @Override
    public List readItems(Cursor cursor, List views) {
        // Iteration uses moveToNext from the cursor's current position. A fresh cursor therefore
        // starts at its first row, while a cursor already moved onto a row skips that row. An
        // empty cursor adds nothing and returns views unchanged.
        if (cursor.moveToNext()) {
            // Column indexes are resolved once before the loop; getColumnIndex gives -1 for a
            // column the query did not select.
            int idColumn = cursor.getColumnIndex("_id");
            int mediaStoreIdColumn = cursor.getColumnIndex("o_id");
            int durationColumn = cursor.getColumnIndex("duration");
            int sizeColumn = cursor.getColumnIndex("size");
            int titleColumn = cursor.getColumnIndex("title");
            int pathColumn = cursor.getColumnIndex("path");
            int playTimeColumn = cursor.getColumnIndex("play_time");
            int dateColumn = cursor.getColumnIndex("date");
            int typeColumn = cursor.getColumnIndex("type");
            int stateTimeColumn = cursor.getColumnIndex("state_time");
            int startTimeColumn = cursor.getColumnIndex("start_time");
            int showColumn = cursor.getColumnIndex("show");

            int albumIdColumn = cursor.getColumnIndex("album_id");
            int albumColumn = cursor.getColumnIndex("album");
            int albumPicColumn = cursor.getColumnIndex("album_pic");
            int artistColumn = cursor.getColumnIndex("artist");
            int yearColumn = cursor.getColumnIndex("year");
            int genresColumn = cursor.getColumnIndex("genres");
            int ringtoneColumn = cursor.getColumnIndex("ringtone");
            int lrcColumn = cursor.getColumnIndex("lrc");
            int lrcOffsetColumn = cursor.getColumnIndex("lrc_offset");
            int lrcPositionColumn = cursor.getColumnIndex("lrc_position");
            int trackColumn = cursor.getColumnIndex("track");
            // lrc_margin, decode_type, p_id, temp_id and width are not in the AllMediaQuery or
            // FolderMediaQuery column lists, so these five are guarded by -1 checks below.
            int lrcMarginColumn = cursor.getColumnIndex("lrc_margin");
            int decodeTypeColumn = cursor.getColumnIndex("decode_type");
            int pIdColumn = cursor.getColumnIndex("p_id");
            int tempIdColumn = cursor.getColumnIndex("temp_id");
            int widthColumn = cursor.getColumnIndex("width");
            int heightColumn = cursor.getColumnIndex("height");
            do {
                MediaItem item = new MediaItem();
                item.setId(cursor.getInt(idColumn));
                item.setMediaStoreId(cursor.getInt(mediaStoreIdColumn));
                item.setMediaMode(cursor.getInt(typeColumn));
                item.setDuration(cursor.getInt(durationColumn));
                item.setSize(cursor.getLong(sizeColumn));
                item.setTitle(cursor.getString(titleColumn));
                item.setPath(cursor.getString(pathColumn));
                item.setDateTaken(cursor.getLong(dateColumn));
                item.setLastPlayed(cursor.getLong(playTimeColumn));
                item.setTimestamp(cursor.getInt(stateTimeColumn));
                // start_time is raised to the full duration when less than 1000 of it remains.
                // With duration 60000 and start_time 59500 the gap is 500, so 60000 is stored.
                // With start_time 60500 the gap clamps to 0 and 60500 is kept.
                int fileType1 = cursor.getInt(startTimeColumn);
                int unplayDuration = Math.max(0, item.getDuration() - fileType1);
                if (unplayDuration > 0 && unplayDuration < 1000) {
                    fileType1 = item.getDuration();
                }
                item.setFileType(fileType1);
                int showType = cursor.getInt(showColumn);
                // A show value of 2 becomes 3 only for items that isVideo reports as video; every
                // other value passes through.
                if ((item.isVideo() && showType == 2)) {
                    showType = 3;
                }
                item.setScope(showType);
                if (pIdColumn != -1) {
                    item.setState(cursor.getInt(pIdColumn));
                }
                if (tempIdColumn != -1) {
                    item.setSequence(cursor.getInt(tempIdColumn));
                }
                if (widthColumn != -1) {
                    // height is read only when width was selected.
                    item.setWidth(cursor.getInt(widthColumn));
                    item.setHeight(cursor.getInt(heightColumn));
                }
                item.setAlbumId(cursor.getLong(albumIdColumn));
                item.setAlbum(cursor.getString(albumColumn));
                item.setAlbumPicture(cursor.getString(albumPicColumn));
                item.setArtist(cursor.getString(artistColumn));
                item.setYear(cursor.getInt(yearColumn));
                // Any nonzero ringtone value counts as true.
                item.setRingtone(cursor.getInt(ringtoneColumn) != 0);
                item.setGenre(cursor.getString(genresColumn));
                item.setLrcPath(cursor.getString(lrcColumn));
                item.setLrcOffset(cursor.getInt(lrcOffsetColumn));
                item.setLrcPosition(cursor.getInt(lrcPositionColumn));
                item.setTrackNumber(cursor.getInt(trackColumn));
                if (lrcMarginColumn != -1) {
                    item.setLrcMargin(cursor.getInt(lrcMarginColumn));
                }
                if (decodeTypeColumn != -1) {
                    item.setDecodeType(cursor.getLong(decodeTypeColumn));
                }
                // Items are appended to the caller's list, which is also what is returned, so
                // entries already in it are kept.
                views.add(item);
            } while (cursor.moveToNext());
        }
        return views;
    }
}
