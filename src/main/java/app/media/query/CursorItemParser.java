package app.media.query;

import android.database.Cursor;

import app.history.ItemParser;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Fills MediaItem objects from a cursor whose columns follow the mediatbl select lists built by
 * the query subclasses.
 */
public abstract class CursorItemParser extends ItemParser {
    @Override
    public List readItems(Cursor cursor, List views) {
        // moveToNext starts from the cursor's current position, so a fresh cursor yields every row
        // but rows already passed are skipped. With no rows the list comes back unchanged.
        if (cursor.moveToNext()) {
            // Indices are looked up once per cursor. Every column here except p_id and temp_id
            // must be present in the result.
            int id = cursor.getColumnIndex("_id");
            int groupId = cursor.getColumnIndex("o_id");
            int channels = cursor.getColumnIndex("duration");
            int size = cursor.getColumnIndex("size");
            int category = cursor.getColumnIndex("title");
            int path = cursor.getColumnIndex("path");
            int modifiedTime = cursor.getColumnIndex("play_time");
            int lastPlayed = cursor.getColumnIndex("date");
            int mediaMode = cursor.getColumnIndex("type");
            int timestamp = cursor.getColumnIndex("state_time");
            int fileType = cursor.getColumnIndex("start_time");
            int scope = cursor.getColumnIndex("show");

            int stopTime = cursor.getColumnIndex("album_id");
            int album = cursor.getColumnIndex("album");
            int albumPic = cursor.getColumnIndex("album_pic");
            int artist = cursor.getColumnIndex("artist");
            int rotation = cursor.getColumnIndex("year");
            int favorite = cursor.getColumnIndex("genres");
            int ringtone = cursor.getColumnIndex("ringtone");
            int folder = cursor.getColumnIndex("lrc");
            int trackNumber = cursor.getColumnIndex("lrc_offset");
            int duration = cursor.getColumnIndex("lrc_position");
            int cueOffset = cursor.getColumnIndex("track");
            int margin = cursor.getColumnIndex("lrc_margin");
            int decodeType = cursor.getColumnIndex("decode_type");
            // p_id and temp_id are optional. getColumnIndex gives -1 when a column is absent, and
            // the matching setter is then not called.
            int state = cursor.getColumnIndex("p_id");
            int sequence = cursor.getColumnIndex("temp_id");
            int width = cursor.getColumnIndex("width");
            int height = cursor.getColumnIndex("height");
            do {
                MediaItem item = new MediaItem();
                item.setSourceType(cursor.getInt(id));
                item.setGroupId(cursor.getInt(groupId));
                item.setMediaMode(cursor.getInt(mediaMode));
                item.setChannels(cursor.getInt(channels));
                item.setSize(cursor.getLong(size));
                item.setCategory(cursor.getString(category));
                item.setTitle(cursor.getString(path));
                item.setLastPlayed(cursor.getLong(lastPlayed));
                item.setModifiedTime(cursor.getLong(modifiedTime));
                item.setTimestamp(cursor.getInt(timestamp));
                int fileType1 = cursor.getInt(fileType);
                // A negative gap clamps to 0. Example: 200000 and start_time 199500 give 500, so
                // the file type becomes 200000. A gap of 0, or of 1000 or more, keeps start_time.
                int unplayDuration = Math.max(0, item.getChannels() - fileType1);
                if (unplayDuration > 0 && unplayDuration < 1000) {
                    fileType1 = item.getChannels();
                }
                item.setFileType(fileType1);
                int showType = cursor.getInt(scope);
                // Scope 2 on a video item is stored as 3. Other values pass through.
                if ((item.isVideo() && showType == 2)) {
                    showType = 3;
                }
                item.setScope(showType);
                if (state != -1) {
                    item.setState(cursor.getInt(state));
                }
                if (sequence != -1) {
                    item.setSequence(cursor.getInt(sequence));
                }
                if (width != -1) {
                    item.setWidth(cursor.getInt(width));
                    item.setHeight(cursor.getInt(height));
                }
                item.setStopTime(cursor.getLong(stopTime));
                item.setAlbum(cursor.getString(album));
                item.setPath(cursor.getString(albumPic));
                item.setArtist(cursor.getString(artist));
                item.setRotation(cursor.getInt(rotation));
                item.setFavorite(cursor.getInt(ringtone) != 0);
                item.setGenre(cursor.getString(favorite));
                item.setFolder(cursor.getString(folder));
                item.setTrackNumber(cursor.getInt(trackNumber));
                item.setDuration(cursor.getInt(duration));
                item.setCueOffset(cursor.getInt(cueOffset));
                if (margin != -1) {
                    item.setYear(cursor.getInt(margin));
                }
                if (decodeType != -1) {
                    item.setDateAdded(cursor.getLong(decodeType));
                }
                // Items are appended to the caller's list, which is also what gets returned.
                views.add(item);
            } while (cursor.moveToNext());
        }
        return views;
    }
}
