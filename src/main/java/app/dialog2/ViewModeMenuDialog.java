/*
 * Right-aligned popup for switching the video display style between list, grid and full title,
 * stored in VideoPreferences. The current style checks one of three checkable entries below a
 * title. Choosing a different style stores it and posts a LayoutChangeEvent, while choosing the
 * current one only closes the popup.
 */
package app.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.data.LayoutChangeEvent;
import app.media.VideoPreferences;
import bus.EventBus;
import app.popup.MenuItem2;

public class ViewModeMenuDialog extends RightAlignedPopupBase {

  /**
   * Package-private; MediaSetMenuDialog creates it from its view-as entry.
   */
  ViewModeMenuDialog(BaseActivity activity) {
    super(activity, true);
  }

  @Override
  protected List<MenuItem2> createItems() {
    // 0 = grid, 1 = list, 2 = full title
    int viewMode = VideoPreferences.getInstance().getVideoDisplayStyle();
    List<MenuItem2> menuItems = new ArrayList<>();
    menuItems.add(MenuItem2.createTitle(R.string.view_as));
    // Entry order is always list, grid, full title; any stored value other than 0, 1 or 2 leaves
    // only the title, with nothing to pick.
    switch (viewMode) {
      case 2:
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_list, false));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_grid, false));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_full_title, true));
        break;
      case 1:
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_list, true));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_grid, false));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_full_title, false));
        break;
      case 0:
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_list, false));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_grid, true));
        menuItems.add(MenuItem2.createCheckable(R.string.view_as_full_title, false));
        break;
      default:
        break;
    }
    return menuItems;
  }

  @Override
  protected void onItemClick(MenuItem2 menuItem) {
    popup.dismiss();
    int viewMode = VideoPreferences.getInstance().getVideoDisplayStyle();
    switch (menuItem.getId()) {
      case R.string.view_as_list:
        // The style is written and the event posted only on a change, so listeners get no layout
        // event for the same style. The event's second argument is the new style.
        if (viewMode != 1) {
          VideoPreferences.getInstance().setVideoDisplayStyle(1);
          EventBus.getDefault().post(new LayoutChangeEvent(1, 1, false));
        }
        break;
      case R.string.view_as_grid:
        if (viewMode != 0) {
          VideoPreferences.getInstance().setVideoDisplayStyle(0);
          EventBus.getDefault().post(new LayoutChangeEvent(1, 0, false));
        }
        break;
      case R.string.view_as_full_title:
        if (viewMode != 2) {
          VideoPreferences.getInstance().setVideoDisplayStyle(2);
          EventBus.getDefault().post(new LayoutChangeEvent(1, 2, false));
        }
        break;
      default:
        break;
    }
  }
}
