/*
 * A mutable holder filled by its caller: a type or day label, an optional MediaSet and an untyped
 * list, all read back through getters.
 */
package model;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of media: the videos played on one day (yyyy-mm-dd, newest first), or a section of the
 * video home of a type (0 recently played, 1 recently added, 2 favourites, 3 playlists) with its
 * set and list.
 */
public class MediaGroup {
    private int type;
    private String groupDay;
    private MediaSet mediaSet;
    /**
     * Untyped, so any object can be added. getItem casts to MediaItem and throws
     * ClassCastException for anything else.
     */
    private List list = new ArrayList();

    /**
     * Leaves type at 0, the same value as a recently played section.
     */
    public MediaGroup() {
    }

    public MediaGroup(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setGroupDay(String groupDay) {
        this.groupDay = groupDay;
    }

    public String getDate() {
        return groupDay;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    public void setMediaSet(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    /**
     * Replaces the list reference, not its contents, so later addItem calls add to the list passed
     * here.
     */
    public void setMediaList(List list) {
        this.list = list;
    }

    public void addItem(Object item) {
        list.add(item);
    }

    public List getList() {
        return list;
    }

    public MediaItem getItem(int index) {
        return (MediaItem) list.get(index);
    }

    public int getItemCount() {
        return list.size();
    }
}
