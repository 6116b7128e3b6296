/*
 * Runs one read-only SQL query and folds its rows into day groups; getQuerySql, getQueryArgs and
 * readMediaItem are protected steps that a subclass can override. execute keeps a map from day
 * string to group for lookup and a list for output, so groups appear in the order their first row
 * is returned. Each row goes to the group of its own day. Any exception yields an empty list, and
 * the cursor is closed on every path.
 */
package app.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseTask;
import model.MediaGroup;
import util.AppConfig;
import util.FileIoUtils;
import util.StringUtils;

/**
 * Loads recently played items (play_time > 0, type 1, show 1) into one MediaGroup per calendar
 * day, with membership in the playlist whose p_id is 3 added through a left join.
 */
public class RecentMediaLoader implements DatabaseTask {
    @Override
    public List execute(SQLiteDatabase database) {
        List arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // With no SQL there is nothing to run, and an empty mutable list is returned.
            if (StringUtils.isEmpty(getQuerySql())) {
                return arrayList;
            }
            // The map finds a day's group in constant time, while the list keeps the same groups
            // in first-seen order.
            Map hashMap = new HashMap();
            cursor = database.rawQuery(getQuerySql(), getQueryArgs());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String string = cursor.getString(cursor.getColumnIndex("group_day"));
                    MediaGroup group = (MediaGroup) hashMap.get(string);
                    if (group == null) {
                        group = new MediaGroup();
                        group.setGroupDay(string);
                        hashMap.put(string, group);
                        arrayList.add(group);
                    }
                    group.addItem(readMediaItem(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppConfig.log("myout", e);
            // Collections.emptyList is immutable, and rows read before the failure are dropped
            // rather than partly returned.
            return Collections.emptyList();
        } finally {
            FileIoUtils.closeQuietly(cursor);
        }
        return arrayList;
    }

    protected String getQuerySql() {
        // play_time is in milliseconds, so it is divided by 1000 for 'unixepoch'. With no
        // 'localtime' modifier the day is the UTC date, so plays on either side of UTC midnight
        // land in different groups. DISTINCT covers (m_id, p_id) and p_id is fixed at 3, so each
        // media id matches at most once and the join never duplicates a row.
        return "select video.* , list.p_id as p_id from " +
                "(SELECT *, strftime('%Y-%m-%d', play_time / 1000, 'unixepoch') AS group_day FROM mediatbl WHERE play_time > 0 and type == 1 and show =1 ORDER BY play_time DESC) as video" +
                " left join " +
                "(select DISTINCT([m_id]), [p_id] from playlist_map_v1 where playlist_map_v1.p_id = " +
                "3" +
                ") as list " +
                "on video.[_id] = list.[m_id] ";
    }

    protected String[] getQueryArgs() {
        // The SQL has no placeholders to bind.
        return null;
    }

    @Override
    public boolean requiresTransaction() {
        return false;
    }

    /**
     * Columns are read by name, and only the two checked against -1 may be absent.
     */
    protected MediaItem readMediaItem(Cursor cursor) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mediaItem.setMediaStoreId(cursor.getInt(cursor.getColumnIndex("o_id")));
        mediaItem.setMediaMode(cursor.getInt(cursor.getColumnIndex("type")));
        mediaItem.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        mediaItem.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
        mediaItem.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        mediaItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        mediaItem.setPath(cursor.getString(cursor.getColumnIndex("path")));
        mediaItem.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        mediaItem.setAlbumPicture(cursor.getString(cursor.getColumnIndex("album_pic")));
        mediaItem.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        mediaItem.setLastPlayed(cursor.getLong(cursor.getColumnIndex("play_time")));
        mediaItem.setDateTaken(cursor.getLong(cursor.getColumnIndex("date")));
        mediaItem.setYear(cursor.getInt(cursor.getColumnIndex("year")));
        mediaItem.setRingtone(cursor.getInt(cursor.getColumnIndex("ringtone")) != 0);
        mediaItem.setGenre(cursor.getString(cursor.getColumnIndex("genres")));
        mediaItem.setLrcPath(cursor.getString(cursor.getColumnIndex("lrc")));
        mediaItem.setLrcOffset(cursor.getInt(cursor.getColumnIndex("lrc_offset")));
        mediaItem.setLrcPosition(cursor.getInt(cursor.getColumnIndex("lrc_position")));
        mediaItem.setLrcMargin(cursor.getInt(cursor.getColumnIndex("lrc_margin")));
        mediaItem.setTrackNumber(cursor.getInt(cursor.getColumnIndex("track")));
        mediaItem.setSortIndex(cursor.getInt(cursor.getColumnIndex("audio_track_index")));
        int i = cursor.getInt(cursor.getColumnIndex("show"));
        // The query returns only rows with show = 1, so this remap of a video's 2 to 3 matters
        // only for overriding queries.
        if (mediaItem.isVideo() && i == 2) {
            i = 3;
        }
        mediaItem.setScope(i);
        mediaItem.setTimestamp(cursor.getInt(cursor.getColumnIndex("state_time")));
        mediaItem.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        mediaItem.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        mediaItem.setFileType(cursor.getInt(cursor.getColumnIndex("start_time")));
        mediaItem.setSpeed(cursor.getFloat(cursor.getColumnIndex("audio_sync_offset")));
        mediaItem.setDecodeType(cursor.getLong(cursor.getColumnIndex("decode_type")));
        mediaItem.setPlayCount(cursor.getInt(cursor.getColumnIndex("media_from")));
        // Rows with no playlist match get a NULL p_id, which a SQLite cursor's getInt reads as 0,
        // so state is 3 for items in playlist 3 and 0 otherwise.
        int columnIndex = cursor.getColumnIndex("p_id");
        if (columnIndex != -1) {
            mediaItem.setState(cursor.getInt(columnIndex));
        }
        int columnIndex2 = cursor.getColumnIndex("temp_id");
        if (columnIndex2 != -1) {
            mediaItem.setSequence(cursor.getInt(columnIndex2));
        }
        return mediaItem;
    }
}
