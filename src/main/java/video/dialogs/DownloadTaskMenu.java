/*
 * Dropdown menu for the download list, offering edit, pause all and resume all. Each choice only
 * dispatches an event through AudioController; the listeners for those events carry out the
 * action.
 */
package video.dialogs;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.event.SelectionEvent;
import app.dialog2.DropdownPopupBase;
import app.popup.MenuItem2;
import playerevent.PlayStateEvent;

public class DownloadTaskMenu extends DropdownPopupBase {

    public DownloadTaskMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List createItems() {
        // The order items are added here is the order they appear in the dropdown.
        List list = new ArrayList();
        list.add(MenuItem2.create(R.string.menu_list_video_edit));
        list.add(MenuItem2.create(R.string.video_download_pause_all));
        list.add(MenuItem2.create(R.string.video_download_resume_all));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The popup is dismissed before dispatching, so it is closed whatever the event handler
        // does.
        popup.dismiss();
        switch (item.getId()) {
            case R.string.menu_list_video_edit:
                // Sends 0 as the second argument, whereas VideoListMenu sends 1 for its own edit
                // item.
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 0));
                break;
            case R.string.video_download_pause_all:
                // Pause all sends true; resume all, below, sends false.
                AudioController.getInstance().dispatchCustomEvent(new PlayStateEvent(true));
                break;
            case R.string.video_download_resume_all:
                AudioController.getInstance().dispatchCustomEvent(new PlayStateEvent(false));
                break;
        }
    }
}
