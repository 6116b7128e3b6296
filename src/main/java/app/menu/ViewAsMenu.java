/*
 * Dropdown offering list or grid layout for one set page, with the stored choice checked. A click
 * saves the layout type for the set id in AppSettings and sends a LayoutTypeEvent through
 * AudioController so listening pages can switch. init runs only after setId is assigned because
 * createItems reads it.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.data.LayoutTypeEvent;
import app.dialog2.DropdownPopupBase;
import app.media.AppSettings;
import app.popup.MenuItem2;
import media.video.hdplayer.videoplayer.R;

/**
 * List or grid for one set page (albums, artists, genres); the choice is stored per set id and
 * sent to the open pages.
 */
public class ViewAsMenu extends DropdownPopupBase {
    private final int setId;

    public ViewAsMenu(BaseActivity activity, int setId) {
        super(activity, false);
        this.setId = setId;
        this.init();
    }

    @Override
    protected List createItems() {
        int layoutType = AppSettings.getInstance().getLayoutType(setId);
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createCheckable(R.string.view_as_list, layoutType == 0));
        items.add(MenuItem2.createCheckable(R.string.view_as_grid, layoutType == 1));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        // Any row other than grid maps to 0, the list layout.
        int layoutType = item.getId() == R.string.view_as_grid ? 1 : 0;
        AppSettings.getInstance().setLayoutType(setId, layoutType);
        AudioController.getInstance().dispatchCustomEvent(new LayoutTypeEvent(setId, layoutType));
    }
}
