/*
 * Supplies SQL that selects every type = 0 row of mediatbl, limited to show = 1 rows unless
 * unfiltered is set, for CursorItemParser to turn into MediaItem objects.
 */
package app.media.query;

public class AllMediaQuery extends CursorItemParser {
    private boolean unfiltered;

    public AllMediaQuery(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    @Override
    public String[] getArgs() {
        // Null args, since neither statement has a ? placeholder.
        return null;
    }

    @Override
    public String getSql() {
        return unfiltered ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0" : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0";
    }
}
