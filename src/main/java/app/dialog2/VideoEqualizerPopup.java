/*
 * A dropdown with equalizer and settings entries, each shown with an icon. A click dismisses it
 * and starts the matching activity from the host activity.
 */
package app.dialog2;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.popup.MenuItem2;

public class VideoEqualizerPopup extends DropdownPopupBase {

	public VideoEqualizerPopup(BaseActivity baseActivity) {
		super(baseActivity, true);
	}

	@Override
	protected List createItems() {
		List<MenuItem2> menuItems = new ArrayList<>();
		menuItems.add(MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq));
		menuItems.add(MenuItem2.create(R.string.slidingmenu_setting).setIcon(R.drawable.vector_menu_setting));
		return menuItems;
	}

	@Override
	protected void onItemClick(MenuItem2 menuItem) {
		popup.dismiss();
		// Both branches start from the popup's own activity; an id outside the two cases does
		// nothing beyond the dismiss.
		BActivity targetActivity;
		switch (menuItem.getId()) {
			case R.string.equalizer:
				targetActivity = activity;
				AndroidUtil.start(targetActivity, ActivityEqualizer.class);
				break;
			case R.string.slidingmenu_setting:
				targetActivity = activity;
				AndroidUtil.start(targetActivity, VideoSettingsActivity.class);
				break;
		}
	}
}
