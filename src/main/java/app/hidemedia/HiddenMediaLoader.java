package app.hidemedia;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

import app.history.MediaCursorLoader;

import java.util.List;

/**
 * Loads rows of hide_media_tbl with the given type into MediaItem objects.
 */
public class HiddenMediaLoader extends MediaCursorLoader {
    private int type;

    public HiddenMediaLoader(int type) {
        this.type = type;
    }

    @Override
    protected String[] getProjection() {
        // Null projection; the query selects every column itself.
        return null;
    }

    @Override
    protected String getQuery() {
        // type is an int, so only its decimal digits are concatenated into the SQL.
        return "select * from hide_media_tbl where type = " + this.type;
    }

    @Override
    protected List readItems(Cursor cursor, List output) {
        // An empty cursor leaves output untouched, and output is returned as passed in.
        if (cursor.moveToFirst()) {
            // Column indices are resolved once, before the loop. Every name must exist in the
            // table, or getColumnIndex returns -1 and the getters below cannot read it.
            int sourceTypeIndex = cursor.getColumnIndex("_id");
            int groupIdIndex = cursor.getColumnIndex("o_id");
            int channelsIndex = cursor.getColumnIndex("duration");
            int sizeIndex = cursor.getColumnIndex("size");
            int categoryIndex = cursor.getColumnIndex("title");
            int titleIndex = cursor.getColumnIndex("path");
            int lastPlayedIndex = cursor.getColumnIndex("play_time");
            int modifiedTimeIndex = cursor.getColumnIndex("date");
            int mediaModeIndex = cursor.getColumnIndex("type");
            int fileTypeIndex = cursor.getColumnIndex("start_time");
            int widthIndex = cursor.getColumnIndex("width");
            int heightIndex = cursor.getColumnIndex("height");
            int playCountIndex = cursor.getColumnIndex("media_from");
            int scopeIndex = cursor.getColumnIndex("show");
            int speedIndex = cursor.getColumnIndex("audio_sync_offset");
            int sortIndexIndex = cursor.getColumnIndex("audio_track_index");
            int dateAddedIndex = cursor.getColumnIndex("decode_type");
            int sourceDataIndex = cursor.getColumnIndex("source_path");
            int stopTimeIndex = cursor.getColumnIndex("album_id");
            int albumIndex = cursor.getColumnIndex("album");
            int pathIndex = cursor.getColumnIndex("album_pic");
            int artistIndex = cursor.getColumnIndex("artist");
            int rotationIndex = cursor.getColumnIndex("year");
            int genreIndex = cursor.getColumnIndex("genres");
            int favoriteIndex = cursor.getColumnIndex("ringtone");
            int folderIndex = cursor.getColumnIndex("lrc");
            int trackNumberIndex = cursor.getColumnIndex("lrc_offset");
            int durationIndex = cursor.getColumnIndex("lrc_position");
            int yearIndex = cursor.getColumnIndex("lrc_margin");
            int cueOffsetIndex = cursor.getColumnIndex("track");
            do {
                MediaItem mediaItem = new MediaItem();
                // Each setter receives the column whose name was passed to getColumnIndex, not
                // what the local variable name suggests. For example, "date" feeds setLastPlayed
                // and "play_time" feeds setModifiedTime.
                mediaItem.setSourceType(cursor.getInt(sourceTypeIndex));
                mediaItem.setGroupId(cursor.getInt(groupIdIndex));
                mediaItem.setMediaMode(cursor.getInt(mediaModeIndex));
                mediaItem.setChannels(cursor.getInt(channelsIndex));
                mediaItem.setSize(cursor.getLong(sizeIndex));
                mediaItem.setCategory(cursor.getString(categoryIndex));
                mediaItem.setTitle(cursor.getString(titleIndex));
                mediaItem.setLastPlayed(cursor.getLong(modifiedTimeIndex));
                mediaItem.setModifiedTime(cursor.getLong(lastPlayedIndex));
                mediaItem.setWidth(cursor.getInt(widthIndex));
                mediaItem.setHeight(cursor.getInt(heightIndex));
                mediaItem.setSpeed(cursor.getFloat(speedIndex));
                mediaItem.setSortIndex(cursor.getInt(sortIndexIndex));
                mediaItem.setDateAdded(cursor.getLong(dateAddedIndex));
                mediaItem.setScope(cursor.getInt(scopeIndex));
                mediaItem.setFileType(cursor.getInt(fileTypeIndex));
                mediaItem.setPlayCount(cursor.getInt(playCountIndex));
                mediaItem.setStopTime(cursor.getLong(stopTimeIndex));
                mediaItem.setAlbum(cursor.getString(albumIndex));
                mediaItem.setPath(cursor.getString(pathIndex));
                mediaItem.setArtist(cursor.getString(artistIndex));
                mediaItem.setRotation(cursor.getInt(rotationIndex));
                // Any non-zero ringtone value counts as favorite.
                mediaItem.setFavorite(cursor.getInt(favoriteIndex) != 0);
                mediaItem.setGenre(cursor.getString(genreIndex));
                mediaItem.setFolder(cursor.getString(folderIndex));
                mediaItem.setTrackNumber(cursor.getInt(trackNumberIndex));
                mediaItem.setDuration(cursor.getInt(durationIndex));
                mediaItem.setYear(cursor.getInt(yearIndex));
                mediaItem.setCueOffset(cursor.getInt(cueOffsetIndex));
                // Every item from this table is marked starred and not visible, whatever its
                // stored columns hold.
                mediaItem.setStarred(true);
                mediaItem.setVisible(false);
                mediaItem.setSourceData(cursor.getString(sourceDataIndex));
                output.add(mediaItem);
            } while (cursor.moveToNext());
        }
        return output;
    }
}
