/*
 * Builds and runs a one-row summary query for a single MediaSet, then copies the aggregate values
 * into that same MediaSet. The constructor picks the music or video builder from the set's type
 * and fills the sql and args fields; getSql and getArgs hand these to MediaQuery, and readResult
 * reads the cursor by column position. Each builder therefore has to line up its select list with
 * the indices readResult reads for the same id. Sets with a positive id are treated as playlists
 * and override any branch chosen earlier.
 */
package app.history;

import android.database.Cursor;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaSet;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;

import query.QueryHelper;

import util.AppHolder;

public class MediaSetInfoQuery extends MediaQuery {
    /**
     * Both read and written: readResult updates this instance in place and returns it, rather than
     * creating a new MediaSet.
     */
    private MediaSet mediaSet;
    /**
     * Remains null if the set is neither default nor special type, or if its id matches no branch
     * of the chosen builder.
     */
    private String sql;
    private String[] args;

    /**
     * Builds the query at construction time, so changing the set's id, name or description
     * afterwards does not change the SQL or its bound arguments.
     */
    public MediaSetInfoQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        if (mediaSet.isDefaultType()) {
            buildMusicQuery();
        } else if (this.mediaSet.isSpecialType()) {
            buildVideoQuery();
        }
    }

    /**
     * Every branch counts visible rows with type 0 that are not under a folder_path listed in
     * hide_folder, then left joins album_picture on the set's own id and name. Because of the left
     * join, the row still comes back with a null s_pic when no picture is stored.
     */
    private void buildMusicQuery() {
        if (mediaSet.getId() == -2) {//Last Play
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", QueryHelper.buildCondition("and play_time > ", "and play_time > 0"));
            sql = QueryHelper.appendLimit(sql + "order by play_time desc, title");
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -3) {//Last Added
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", QueryHelper.buildCondition("and date > ", ""));
            sql = QueryHelper.appendLimit(sql);
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -11) {//Most Play
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", QueryHelper.buildCondition("and count > 0 and play_time > ", "and count > 0"));
            sql = QueryHelper.appendLimit(sql + "order by count desc, play_time desc");
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -5) {//Album
            if (mediaSet.getDescription() == null) {
                sql = String.format("select count(music._id), max(music.album_id), album.s_pic, max(date), max(year) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", "and album = ?");
                args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
            } else {
                sql = String.format("select count(music._id), max(music.album_id), album.s_pic, max(date), max(year) from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", "and album = ? and artist = ?");
                args = new String[]{mediaSet.getName(), mediaSet.getDescription(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
            }
        } else if (mediaSet.getId() == -4) {//Artist
            sql = String.format("select sum(m.music_count), max(m.album_id), album.s_pic, count(m.album) album_count from "
                    + "(select count(music._id) music_count, max(music.album_id) album_id, album from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music group by album) as m"
                    + " left join album_picture as album on album.s_id = ? and album.s_name = ?", "and artist = ?");
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {//Genres
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", "and genres = ?");
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {//Folder
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?", "and folder_path = ?");
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        }
        // Runs after the if-chain, so any positive id replaces whatever SQL an earlier branch set.
        // Both placeholders take the same id (playlist_v1 _id and playlist_map_v1 p_id), so their
        // order does not matter. Columns 3 to 5 return the list's name, sort and setup_time.
        if (mediaSet.getId() > 0) {
            String sub = "(select * from playlist_map_v1 where p_id = ? and m_id in (select _id from "
                    + String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music", "") + ")) as map";
            sql = "select count(map.[p_id]), music.[album_id], album.[s_pic], list.[name], list.[sort], list.setup_time" + " from (select * from playlist_v1 where type = 0 and _id = ?) as list left join " + sub + " on list.[_id] = map.[p_id]" + " left join mediatbl as music on music.[_id] = map.[m_id] "
                    + " left join album_picture album on list.name = album.s_name and list._id  = album.s_id";
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    /**
     * Only Last Play, Last Added, Folder and playlist ids get SQL here. Only Folder and playlists
     * set args; the other branches leave it null.
     */
    private void buildVideoQuery() {
        // The %s stays in the string so each branch can append its own filter. The playlist path
        // formats it with "" to get a plain subquery.
        String sub = "(select * from mediatbl where type = 1 and show = 1 and size > " + MediaItemUtil.getMinFileSize() + " %s) as video";
        String infoSql = "select count(_id), 0 as album_id, path from " + sub;
        if (mediaSet.getId() == -2) {//Last Play
            sql = String.format(infoSql, "and play_time > " + 0);
        } else if (mediaSet.getId() == -3) {//Last Added
            sql = String.format(infoSql, "and date > " + (System.currentTimeMillis() - 15552000000L));
        } else if (mediaSet.getId() == -6) {//Folder
            sql = String.format(infoSql, "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        }
        if (mediaSet.getId() > 0) {
            String sub_ = "(select * from playlist_map_v1 where p_id = ? " + "and m_id in (select _id from " + String.format(sub, "") + ")) as map";
            sql = "select count(map.[p_id]), 0 as album_id, path, list.[name], list.[sort], list.setup_time from (select * from playlist_v1 where type = 1 and _id = ?) as list left join " + sub_ + " on list.[_id] = map.[p_id]" + " left join mediatbl as video on video.[_id] = map.[m_id]";
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    @Override
    protected String[] getArgs() {
        return args;
    }

    @Override
    protected String getSql() {
        return sql;
    }

    /**
     * Reads the cursor's current row. Columns 0 to 2 are the same for every query built above, and
     * columns from 3 on depend on the set's id.
     */
    @Override
    protected MediaSet readResult(Cursor cursor) {
        Log.v("myout", "查询前：mSet = " + mediaSet);
        Log.v("myout", "musicCount = " + cursor.getInt(0));
        Log.v("myout", "albumId = " + cursor.getLong(1));
        Log.v("myout", "albumNetPath = " + cursor.getString(2));
        mediaSet.setMusicCount(cursor.getInt(0));
        // The SQL count is one aggregate row covering every match, so for Last Play, Last Added
        // and Most Play the count is capped here. For example, 250 matches with a limit of 100
        // stores 100; a limit of 0 or less leaves the count unchanged.
        if ((mediaSet.getId() == -2 || mediaSet.getId() == -3 || mediaSet.getId() == -11) && QueryHelper.getLimit() > 0) {
            mediaSet.setMusicCount(Math.min(mediaSet.getMusicCount(), QueryHelper.getLimit()));
        }
        mediaSet.setAlbumId(cursor.getLong(1));
        mediaSet.setAlbumNetPath(cursor.getString(2));
        if (mediaSet.getId() == -5) {
            mediaSet.setDate(cursor.getLong(3));
            mediaSet.setYear(cursor.getInt(4));
            Log.v("myout", "date = " + cursor.getLong(3));
            Log.v("myout", "year = " + cursor.getInt(4));
        } else if (mediaSet.getId() == -4) {
            mediaSet.setAlbumCount(cursor.getInt(3));
            Log.v("myout", "albumCount = " + cursor.getInt(3));
        } else if (mediaSet.getId() > 0) {
            // Ids 1 and 3 keep their current name, or get the my_favorite string when the name is
            // null. Other playlists take the stored name from column 3.
            if (mediaSet.getId() != 1 && mediaSet.getId() != 3) {
                mediaSet.setName(cursor.getString(3));
            } else if (mediaSet.getName() == null) {
                mediaSet.setName(AppHolder.getInstance().getContext().getString(R.string.my_favorite));
            }
            mediaSet.setSort(cursor.getInt(4));
            mediaSet.setDate(cursor.getLong(5));
            Log.v("myout", "name = " + cursor.getString(3));
            Log.v("myout", "sort = " + cursor.getInt(4));
            Log.v("myout", "date = " + cursor.getLong(5));
        }
        return mediaSet;
    }
}
