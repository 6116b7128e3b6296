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
 * Loads media rows into a map keyed by getTitle2, with one item per key.
 */
public class MediaMapLoader implements DatabaseTask {
    private boolean unfiltered;

    public MediaMapLoader(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    @Override
    public Map execute(SQLiteDatabase database) {
        Map map = new HashMap();
        Cursor cursor = null;
        try {
            // An empty statement skips the query and yields an empty map.
            if (!StringUtils.isEmpty(getSql())) {
                cursor = database.rawQuery(getSql(), getArgs());
                // readMap fills the map in place, so rows read before an exception stay in the
                // returned map.
                map = readMap(cursor, map);
            }
        } catch (Exception e) {
            // Errors from querying or reading are logged, not rethrown.
            AppConfig.log("myout", e);
        } finally {
            // Runs on every path, including failure.
            FileIoUtils.closeQuietly(cursor);
        }
        return map;
    }

    protected String[] getArgs() {
        return null;
    }

    /**
     * Same statements as AllMediaQuery. An override must keep the placeholder count equal to what
     * getArgs returns.
     */
    public String getSql() {
        return unfiltered ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0" : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0";
    }

    public Map readMap(Cursor cursor, Map views) {
        // Unlike readItems, moveToFirst rewinds, so every row is read whatever the cursor's
        // position.
        if (cursor.moveToFirst()) {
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
            // The row conversion below duplicates CursorItemParser's. A change to one must be
            // copied to the other. p_id and temp_id stay optional here too.
            int state = cursor.getColumnIndex("p_id");
            int sequence = cursor.getColumnIndex("temp_id");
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
                // Same rule as in CursorItemParser: a gap of 1 to 999 replaces start_time with the
                // value from the duration column.
                int unplayDuration = Math.max(0, item.getChannels() - fileType1);
                if (unplayDuration > 0 && unplayDuration < 1000) {
                    fileType1 = item.getChannels();
                }
                item.setFileType(fileType1);
                int showType = cursor.getInt(scope);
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
                // The first row for a key wins. Later rows with the same getTitle2 are dropped, so
                // row order decides which item is kept.
                if (!views.containsKey(item.getTitle2())) {
                    views.put(item.getTitle2(), item);
                }
            } while (cursor.moveToNext());
        }
        return views;
    }
}
