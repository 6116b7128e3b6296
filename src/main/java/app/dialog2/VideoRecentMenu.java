/*
 * Takes MediaSetMenuDialog's entries and removes refresh, equalizer and settings by their string
 * ids; the remaining entries keep the parent's click handling.
 */
package app.dialog2;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.popup.MenuItem2;
import media.video.hdplayer.videoplayer.R;

/**
 * Dropdown menu of a folder's or the history's video list: the media set menu without refresh,
 * equalizer and settings, so select, view as, and sort by (remove recent for the history set -2).
 */
public class VideoRecentMenu extends MediaSetMenuDialog {

    public VideoRecentMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, mediaSet);
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> list = super.createItems();
        // Needs the parent's list to be mutable, as removeIf changes it in place.
        list.removeIf(item -> item.getId() == R.string.video_menu_refresh || item.getId() == R.string.equalizer
                || item.getId() == R.string.slidingmenu_setting);
        return list;
    }
}
