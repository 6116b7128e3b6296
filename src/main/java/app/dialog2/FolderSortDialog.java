/*
 * Popup menu for choosing how video folders are sorted. createItems lists a title, then name, date
 * and amount entries with the stored style checked, then a reverse entry. onItemClick closes the
 * popup and passes the choice to saveSortConfig, which writes VideoPreferences and posts a
 * PlaybackFilter event so listening screens can re-sort.
 */
package app.dialog2;

import bus.EventBus;
import app.event.PlaybackFilter;
import app.media.VideoPreferences;
import app.popup.MenuItem2;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class FolderSortDialog extends RightAlignedPopupBase {


    public FolderSortDialog(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style keeps the stored style and changes only the reverse flag; a non-null style also
     * stores the given reverse value. Example: after reversing name order, choosing date stores
     * date with reverse false.
     */
    private static void saveSortConfig(String str, boolean z) {
        if (str != null) {
            VideoPreferences.getInstance().setFolderSortStyle(str);
        }
        VideoPreferences.getInstance().setFolderSortReverse(z);
        EventBus.getDefault().post(PlaybackFilter.create(1, -1));
    }

    @Override
    protected List createItems() {
        List<MenuItem2> actionItemList = new ArrayList();
        actionItemList.add(MenuItem2.createTitle(R.string.sort_by));
        // Only the entry matching the stored style is checkable and checked; a style other than
        // these three strings adds no sort entries, leaving just the title and the reverse entry.
        switch (VideoPreferences.getInstance().getFolderSortStyle()) {
            case "video_folder_date":// 时间
                actionItemList.add(MenuItem2.create(R.string.sort_name));
                actionItemList.add(MenuItem2.createCheckable(R.string.sort_date, true));
                actionItemList.add(MenuItem2.create(R.string.sort_amount));
                break;
            case "video_folder_amount":
                actionItemList.add(MenuItem2.create(R.string.sort_name));
                actionItemList.add(MenuItem2.create(R.string.sort_date));
                actionItemList.add(MenuItem2.createCheckable(R.string.sort_amount, true));
                break;
            case "video_folder_name":
                actionItemList.add(MenuItem2.createCheckable(R.string.sort_name, true));
                actionItemList.add(MenuItem2.create(R.string.sort_date));
                actionItemList.add(MenuItem2.create(R.string.sort_amount));
                break;
        }

        actionItemList.add(MenuItem2.create(R.string.reverse_all));
        return actionItemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        popup.dismiss();
        // Ids are matched against the string resources used to build the entries; picking any sort
        // style resets reverse to false.
        switch (item.getId()) {
            case R.string.sort_name:
                saveSortConfig("video_folder_name", false);
                return;
            case R.string.sort_date:
                saveSortConfig("video_folder_date", false);
                return;
            case R.string.sort_amount:
                saveSortConfig("video_folder_amount", false);
                return;
            case R.string.reverse_all:
                popup.dismiss();
                // Flips the stored flag, e.g. false becomes true, and leaves the style as it is.
                saveSortConfig(null, !VideoPreferences.getInstance().isFolderSortReverse());
                return;
            default:
                return;
        }
    }
}
