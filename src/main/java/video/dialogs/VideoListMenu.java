/*
 * Dropdown menu for the video list, offering edit mode and sorting. Edit dispatches a selection
 * event; sort opens VideoSortMenu anchored to the same view as this menu.
 */
package video.dialogs;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.event.SelectionEvent;
import app.dialog2.VideoSortMenu;
import app.dialog2.DropdownPopupBase;
import app.popup.MenuItem2;

public class VideoListMenu extends DropdownPopupBase {

    public VideoListMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List createItems() {
        List list = new ArrayList();
        list.add(MenuItem2.create(R.string.menu_list_video_edit));
        list.add(MenuItem2.create(R.string.sort_by));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        popup.dismiss();
        switch (item.getId()) {
            case R.string.menu_list_video_edit:
                // Sends 1 as the second argument, whereas DownloadTaskMenu sends 0 for its edit
                // item.
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 1));
                break;
            case R.string.sort_by:
                // Reuses anchor so the sort menu opens where this popup was; this popup has
                // already been dismissed above.
                new VideoSortMenu((BaseActivity) activity).show(anchor);
                break;
        }
    }

}
