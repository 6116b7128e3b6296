/*
 * Chooses the SQL and arguments for one MediaSet by its id, once at construction, and lets
 * CursorItemParser map the resulting rows. Most branches fill MUSIC_QUERY's extra condition slot.
 * Every built query left-joins playlist 1 of playlist_map_v1, so the p_id column holds 1 for rows
 * in that playlist and is empty otherwise. readItems then passes that value to setState.
 */
package app.media.query;

import com.prisario.mediaplayer.entity.MediaSet;

import query.QueryHelper;

public class MediaSetQuery extends CursorItemParser {
    // %s takes an extra "and ..." condition on the media rows
    private static final String MUSIC_QUERY = "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track,count, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track,count from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map_v1 where playlist_map_v1.p_id = 1) as list on music.[_id] = list.[m_id] ";
    /**
     * Holds the same filtered media rows as MUSIC_QUERY's inner select, without count, aliased as
     * music so it can be joined onto playlist map rows.
     */
    private static final String MUSIC_TABLE = "(select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music";

    private final MediaSet mediaSet;
    /**
     * query and args stay null when the id matches no branch, so getSql then returns null; args
     * also stays null for branches without placeholders.
     */
    private String query;
    private String[] args;

    public MediaSetQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        buildQuery();
    }

    private void buildQuery() {
        if (mediaSet.getId() == -1) {
            query = String.format(MUSIC_QUERY, "");
        } else if (mediaSet.getId() == -18) {
            query = "select music.*, list.p_id as p_id from (select * from musictbl where type = 0 and show = 4) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map_v1 where playlist_map_v1.p_id = 1) as list on music.[_id] = list.[m_id] order by state_time desc";
        } else if (mediaSet.getId() == -2) // recentlyplay
        {
            // The appended order by text relies on MUSIC_QUERY ending in a space, while the
            // condition itself goes into the %s slot.
            query = QueryHelper.appendLimit(String.format(MUSIC_QUERY, QueryHelper.buildCondition("and play_time > ", "and play_time > 0")) + "order by play_time desc, title");
        } else if (mediaSet.getId() == -3) // new add
        {
            query = QueryHelper.appendLimit(String.format(MUSIC_QUERY, QueryHelper.buildCondition("and date > ", "")));
        } else if (mediaSet.getId() == -11) // mostplay
        {
            query = QueryHelper.appendLimit(String.format(MUSIC_QUERY, QueryHelper.buildCondition("and count > 0 and play_time > ", "and count > 0")) + "order by count desc, play_time desc");
        } else if (mediaSet.getId() == -5) {
            if (mediaSet.getDescription() == null) {
                // With no description only the album name is matched; otherwise both album and
                // artist must match, with args in placeholder order.
                query = String.format(MUSIC_QUERY, "and album = ?");
                args = new String[]{mediaSet.getName()};
            } else {
                query = String.format(MUSIC_QUERY, "and album = ? and artist = ?");
                args = new String[]{mediaSet.getName(), mediaSet.getDescription()};
            }
        } else if (mediaSet.getId() == -4) {
            query = String.format(MUSIC_QUERY, "and artist = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {
            query = String.format(MUSIC_QUERY, "and genres = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {
            query = String.format(MUSIC_QUERY, "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() > 0 || mediaSet.getId() == -9 || mediaSet.getId() == -12) {
            // Rows come from the playlist map in map.sort order. The condition music._id is not
            // null drops map entries whose media row is absent or filtered out by MUSIC_TABLE,
            // such as rows with show other than 1 or in folders listed in hide_folder.
            query = "select music.*, list.p_id as p_id from playlist_map_v1 map left join " + String.format(MUSIC_TABLE, "") + " on music.[_id] = map.[m_id] left join (select DISTINCT([m_id]), [p_id] from playlist_map_v1 where playlist_map_v1.p_id = 1) as list  on music.[_id] = list.[m_id] where map.[p_id] = ? and music._id is not null order by map.sort asc";
            args = new String[]{String.valueOf(mediaSet.getId())};
        }
    }

    @Override
    public String[] getArgs() {
        return args;
    }

    @Override
    public String getSql() {
        return query;
    }
}
