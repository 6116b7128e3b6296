/*
 * The main dropdown of the video list, with select, refresh, view-as, sort, equalizer and settings
 * items. itemCount is stored before init(), so the select action can refuse an empty list with a
 * toast. A click dismisses the popup, then does one of three things: posts a refresh event, starts
 * an activity, or opens a sort or view-as popup at the same anchor.
 */
package app.dialog2;

import com.prisario.ffmpegtrimlib.convertmp3.ActivitySelectVideoToMp3;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import bus.EventBus;
import app.data.RefreshEvent;
import app.popup.MenuItem2;
import app.popup.MenuPopup;
import util.ToastUtil;

public class VideoMainPopup extends DropdownPopupBase {

	private int itemCount;

	public VideoMainPopup(BaseActivity baseActivity, int itemCount) {
		super(baseActivity, false);
		this.itemCount = itemCount;
		init();
	}

	@Override
	protected List createItems() {
		List<MenuItem2> menuItems = new ArrayList<>();
		menuItems.add(MenuItem2.create(R.string.select).setIcon(R.drawable.vector_menu_edit));
		menuItems.add(MenuItem2.create(R.string.video_menu_refresh).setIcon(R.drawable.vector_menu_refresh));
		menuItems.add(MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as));
		menuItems.add(MenuItem2.create(R.string.sort_by).setIcon(R.drawable.vector_menu_sort));
		menuItems.add(MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq));
		menuItems.add(MenuItem2.create(R.string.slidingmenu_setting).setIcon(R.drawable.vector_menu_setting));
		return menuItems;
	}

	@Override
	protected void onItemClick(MenuItem2 menuItem) {
		// Dismissed first; sort and view-as then open a fresh popup on the same anchor.
		popup.dismiss();
		MenuPopup menuPopup = null;
		switch (menuItem.getId()) {
			case R.string.video_menu_refresh:
				// Refresh only posts an event; reloading is left to its subscribers.
				EventBus.getDefault().post(new RefreshEvent());
				break;
			case R.string.select:
				// An itemCount of 0 shows the empty-list toast instead of opening the edit screen;
				// any other value opens it.
				if (itemCount == 0) {
					ToastUtil.show(activity, R.string.list_is_empty);
					break;
				}
				VideoFolderEditActivity.start(activity);
				break;
			case R.string.equalizer:
				AndroidUtil.start(activity, ActivityEqualizer.class);
				break;
			case R.string.slidingmenu_setting:
				AndroidUtil.start(activity, VideoSettingsActivity.class);
				break;
			case R.string.video_to_mp3:
				ActivitySelectVideoToMp3.open(activity);
				break;
			case R.string.video_left_menu_net_stream:
				AndroidUtil.start(activity, ActivityNetWork.class);
				break;
			case R.string.video_left_menu_theme:
				ThemeDialog.newInstance().show(((BaseActivity)activity).getSupportFragmentManager(), ThemeDialog.class.getName());
				break;
			case R.string.sort_by:
				// The new popup reuses the anchor field after this popup has already been
				// dismissed.
				menuPopup = new FolderSortDialog(((BaseActivity) activity));
				menuPopup.show(anchor);
				break;
			case R.string.view_as:
				menuPopup = new ViewAsPopup(((BaseActivity) activity));
				menuPopup.show(anchor);
				break;
		}
	}
}
