/*
 * Right-aligned popup that shows and changes how the folder list is sorted. createItems reads the
 * folder sort key and reverse flag from AppSettings to tick the matching entry. onItemClick
 * dismisses the popup, turns the tapped string-resource id into a key and reverse flag, and
 * applySort stores them and posts a PlaybackFilter event.
 */
package app.menu;

import app.dialog2.RightAlignedPopupBase;
import app.media.AppSettings;
import app.event.PlaybackFilter;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.popup.MenuItem2;

import bus.EventBus;

public class FolderSortMenu extends RightAlignedPopupBase {

    public FolderSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * Passing null leaves the stored folder key alone and only rewrites the reverse flag; the
     * event goes out after both writes.
     */
    private static void applySort(String sort, boolean reverse) {
        if (sort != null) {
            AppSettings.getInstance().setFolderSort(sort);
        }
        AppSettings.getInstance().setFolderSortReverse(reverse);
        EventBus.getDefault().post(PlaybackFilter.create(0, -1));
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getFolderSort();
        boolean reverse = AppSettings.getInstance().isFolderSortReverse();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        // Ticks are found with equals on the stored key, so these strings must match the ones
        // written in onItemClick exactly or no entry is ticked.
        items.add(MenuItem2.createCheckable(R.string.sort_title, "music_folder_name".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "music_folder_name".equals(sort) && reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_track_number, "music_folder_amount".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_add_time, "music_folder_date".equals(sort)));
        items.add(MenuItem2.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        String sort = null;
        switch (item.getId()) {
            // The add-time key, like the amount key, falls through to the shared applySort call
            // with reverse false.
            case R.string.sort_add_time:
                sort = "music_folder_date";
                break;
            case R.string.sort_reverse_all:
                // Flips the current reverse flag without touching the key; tapping it twice
                // restores the original order.
                applySort(null, !AppSettings.getInstance().isFolderSortReverse());
                return;
            case R.string.sort_title:
                applySort("music_folder_name", false);
                return;
            case R.string.sort_title_reverse:
                applySort("music_folder_name", true);
                return;
            case R.string.sort_track_number:
                sort = "music_folder_amount";
                break;
            default:
                return;
        }
        // Only the add-time and amount branches get here; the title branches and reverse-all
        // return early.
        applySort(sort, false);
    }

}
