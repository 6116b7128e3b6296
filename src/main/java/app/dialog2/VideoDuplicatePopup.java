/*
 * A dropdown with two duplicate-filter choices. A click dismisses it and forwards the chosen
 * item's string id to the activity's onCustomEvent, which does the filtering.
 */
package app.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.popup.MenuItem2;

public class VideoDuplicatePopup extends DropdownPopupBase {

	public VideoDuplicatePopup(BaseActivity baseActivity) {
		super(baseActivity, true);
	}

	@Override
	protected List createItems() {
		List<MenuItem2> menuItems = new ArrayList<>();
		menuItems.add(MenuItem2.create(R.string.video_duplicate_filter_1));
		menuItems.add(MenuItem2.create(R.string.video_duplicate_filter_2));
		return menuItems;
	}


	@Override
	protected void onItemClick(MenuItem2 menuItem) {
		dismiss();
		((BaseActivity) activity).onCustomEvent(menuItem.getId());
	}

}
