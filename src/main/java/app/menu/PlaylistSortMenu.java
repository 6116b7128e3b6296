/*
 * Right-aligned popup that shows and changes how the playlist list is sorted. createItems ticks
 * the entry matching the playlist sort key and reverse flag read from AppSettings. onItemClick
 * dismisses the popup and maps the tapped entry to a key and flag; applySort stores them and then
 * notifies AudioController that the music list changed.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.RightAlignedPopupBase;
import app.media.AppSettings;
import app.audio.AudioController;

import app.popup.MenuItem2;

public class PlaylistSortMenu extends RightAlignedPopupBase {

    public PlaylistSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null sort keeps the stored playlist key; the AudioController notification follows both
     * writes.
     */
    private void applySort(String sort, boolean reverse) {
        if (sort != null) {
            AppSettings.getInstance().setPlaylistSort(sort);
        }
        AppSettings.getInstance().setPlaylistSortReverse(reverse);
        AudioController.getInstance().notifyMusicListChanged();
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getPlaylistSort();
        boolean reverse = AppSettings.getInstance().isPlaylistSortReverse();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        // Default, add-time and amount are ticked by key alone; only the two name entries also
        // test the reverse flag.
        items.add(MenuItem2.createCheckable(R.string.sort_default, "default".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_title, "name".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "name".equals(sort) && reverse));
        // Keys are compared with equals, so "date" and "amount" here must match the strings
        // written in onItemClick.
        items.add(MenuItem2.createCheckable(R.string.sort_add_time, "date".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_track_number, "amount".equals(sort)));
        items.add(MenuItem2.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        String sort = null;
        switch (item.getId()) {
            case R.string.sort_add_time:
                sort = "date";
                break;
            case R.string.sort_default:
                // Choosing default stores "default" with reverse false, clearing any earlier
                // reversal.
                sort = "default";
                break;
            case R.string.sort_reverse_all:
                // Keeps the current key and flips the flag; a stored "amount" sort becomes
                // reversed "amount".
                applySort(null, !AppSettings.getInstance().isPlaylistSortReverse());
                return;
            case R.string.sort_title:
                applySort("name", false);
                return;
            case R.string.sort_title_reverse:
                applySort("name", true);
                return;
            case R.string.sort_track_number:
                sort = "amount";
                break;
            default:
                return;
        }
        // Reached only from the add-time, default and amount branches, which all save reverse
        // false.
        applySort(sort, false);
    }
}
