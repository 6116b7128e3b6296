/*
 * Runs a query over mediatbl and collects the rows into a map from path to MediaItem instead of a
 * list. execute takes its SQL from getSql and its arguments from getArgs, passes the open cursor
 * to readMap, and closes the cursor in a finally block. readMap repeats the column mapping of
 * CursorItemParser, including the start time and show adjustments, but leaves out lrc_margin,
 * decode_type, width and height.
 */
package app.media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseTask;

import util.FileIoUtils;
import util.StringUtils;
import util.AppConfig;

/**
 * Loads media rows into a map keyed by getPath, with one item per key.
 */
public class MediaMapLoader implements DatabaseTask {
    /**
     * When true, getSql drops the show = 1 condition.
     */
    private boolean unfiltered;

    public MediaMapLoader(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    @Override
    public boolean requiresTransaction() {
        // false, since the task only reads.
        return false;
    }

    @Override
    public Map execute(SQLiteDatabase database) {
        Map map = new HashMap();
        Cursor cursor = null;
        try {
            // getSql is called twice here. When it returns an empty string nothing is queried and
            // an empty map is returned.
            if (!StringUtils.isEmpty(getSql())) {
                cursor = database.rawQuery(getSql(), getArgs());
                // readMap fills the map in place, so if an exception occurs partway through the
                // loop, the rows already added are still returned.
                map = readMap(cursor, map);
            }
        } catch (Exception e) {
            // Any failure, including one from rawQuery, is logged and swallowed, so callers
            // receive the map as it stands rather than an exception.
            AppConfig.log("myout", e);
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return map;
    }

    /**
     * No arguments, matching the placeholder-free SQL of getSql; a subclass that adds ?
     * placeholders must override both methods.
     */
    protected String[] getArgs() {
        return null;
    }

    public String getSql() {
        return unfiltered ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0" : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0";
    }

    public Map readMap(Cursor cursor, Map views) {
        // Unlike readItems, iteration starts with moveToFirst, so the first row is read whatever
        // the cursor's position; an empty result leaves views untouched.
        if (cursor.moveToFirst()) {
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
            int pIdColumn = cursor.getColumnIndex("p_id");
            int tempIdColumn = cursor.getColumnIndex("temp_id");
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
                // As in readItems, a start_time that leaves between 1 and 999 of the duration is
                // raised to the full duration. For example, duration 5000 with start_time 4200
                // leaves 800, so 5000 is stored.
                int fileType1 = cursor.getInt(startTimeColumn);
                int unplayDuration = Math.max(0, item.getDuration() - fileType1);
                if (unplayDuration > 0 && unplayDuration < 1000) {
                    fileType1 = item.getDuration();
                }
                item.setFileType(fileType1);
                int showType = cursor.getInt(showColumn);
                if ((item.isVideo() && showType == 2)) {
                    showType = 3;
                }
                item.setScope(showType);
                // p_id and temp_id are not in getSql's column list, so these reads happen only
                // when an overriding query selects them.
                if (pIdColumn != -1) {
                    item.setState(cursor.getInt(pIdColumn));
                }
                if (tempIdColumn != -1) {
                    item.setSequence(cursor.getInt(tempIdColumn));
                }
                item.setAlbumId(cursor.getLong(albumIdColumn));
                item.setAlbum(cursor.getString(albumColumn));
                item.setAlbumPicture(cursor.getString(albumPicColumn));
                item.setArtist(cursor.getString(artistColumn));
                item.setYear(cursor.getInt(yearColumn));
                item.setRingtone(cursor.getInt(ringtoneColumn) != 0);
                item.setGenre(cursor.getString(genresColumn));
                item.setLrcPath(cursor.getString(lrcColumn));
                item.setLrcOffset(cursor.getInt(lrcOffsetColumn));
                item.setLrcPosition(cursor.getInt(lrcPositionColumn));
                item.setTrackNumber(cursor.getInt(trackColumn));
                // The first row for a key wins. Later rows with the same getPath are dropped, so
                // row order decides which item is kept.
                if (!views.containsKey(item.getPath())) {
                    // HashMap accepts a null key, so rows with a null path collapse into a single
                    // entry under null.
                    views.put(item.getPath(), item);
                }
            } while (cursor.moveToNext());
        }
        return views;
    }
}
