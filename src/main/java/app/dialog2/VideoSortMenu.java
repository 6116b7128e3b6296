/*
 * Sort popup for the video lists. createItems builds a title, two checkable styles and a reverse
 * entry, checking the style that matches the stored preference. Every click closes the popup and
 * goes through saveSortConfig, which writes VideoPreferences and posts a PlaybackFilter event so
 * the lists reload.
 */
package app.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.event.PlaybackFilter;
import app.media.VideoPreferences;
import app.popup.MenuItem2;
import bus.EventBus;
import media.video.hdplayer.videoplayer.R;

/**
 * Popup for choosing the video sort style (name or date) and toggling reverse order.
 */
public class VideoSortMenu extends RightAlignedPopupBase {

    public VideoSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style keeps the current one and only sets reverse; the lists reload on the event.
     */
    private static void saveSortConfig(String style, boolean reverse) {
        if (style != null) {
            VideoPreferences.getInstance().setSortStyle(style);
        }
        VideoPreferences.getInstance().setSortReverse(reverse);
        // Posted after both preferences are written, so the reload sees the new order.
        EventBus.getDefault().post(PlaybackFilter.create(1, -1));
    }

    @Override
    protected List createItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        // Anything other than "video_date", an unset style included, checks name.
        boolean byDate = "video_date".equals(VideoPreferences.getInstance().getSortStyle());
        items.add(MenuItem2.createCheckable(R.string.sort_name, !byDate));
        items.add(MenuItem2.createCheckable(R.string.sort_date, byDate));
        items.add(MenuItem2.create(R.string.reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        popup.dismiss();
        switch (item.getId()) {
            case R.string.sort_name:
                // Choosing a style also resets reverse to false.
                saveSortConfig("video_name", false);
                return;
            case R.string.sort_date:
                saveSortConfig("video_date", false);
                return;
            case R.string.reverse_all:
                // Flips the stored flag and leaves the style as it is.
                saveSortConfig(null, !VideoPreferences.getInstance().isSortReverse());
                return;
            default:
                return;
        }
    }
}
