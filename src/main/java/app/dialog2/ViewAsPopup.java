/*
 * Popup that switches the video folder layout between list and grid. It reads the stored style (1
 * for list, 0 for grid) to check the current option under a view-as title. A click saves a
 * different style and posts a LayoutChangeEvent; clicking the style already in use does nothing.
 */
package app.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.VideoPreferences;

import app.data.LayoutChangeEvent;

import bus.EventBus;

import app.popup.MenuItem2;
import app.popup.MenuPopup;

public class ViewAsPopup extends MenuPopup {
    public ViewAsPopup(BaseActivity baseActivity) {
        // true tells the base class that rows carry icons.
        super(baseActivity, true);
    }

    @Override
    protected List<MenuItem2> createItems() {
        int style = VideoPreferences.getInstance().getVideoFolderDisplayStyle();
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.createTitle(R.string.view_as));
        // A stored style other than 0 or 1 produces only the title row.
        switch (style) {
            case 1:
                arrayList.add(MenuItem2.createCheckable(R.string.view_as_list, true));
                arrayList.add(MenuItem2.create(R.string.view_as_grid));
                break;
            case 0:
                arrayList.add(MenuItem2.create(R.string.view_as_list));
                arrayList.add(MenuItem2.createCheckable(R.string.view_as_grid, true));
                break;
        }
        return arrayList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        this.popup.dismiss();
        // The style is read again at click time rather than reusing what createItems saw.
        int style = VideoPreferences.getInstance().getVideoFolderDisplayStyle();
        switch (item.getId()) {
            case R.string.view_as_grid:
                // Only a real change is saved and announced, so listeners never get an event for
                // the layout already in use.
                if (style != 0) {
                    VideoPreferences.getInstance().setVideoFolderDisplayStyle(0);
                    EventBus.getDefault().post(new LayoutChangeEvent(1, 0, true));
                    return;
                }
                return;
            case R.string.view_as_list:
                if (style != 1) {
                    VideoPreferences.getInstance().setVideoFolderDisplayStyle(1);
                    EventBus.getDefault().post(new LayoutChangeEvent(1, 1, true));
                    return;
                }
                return;
        }
    }

}
