/*
 * A right-aligned popup for one video bookmark that offers rename and delete. The constructor
 * stores the bookmark before calling init(), so the clicks act on it. Rename hands off to a
 * dialog, while delete removes the bookmark from the library and posts an event carrying it. Items
 * get white 14sp text with a 10dp left margin on a custom background, and showAt places the popup
 * 8dp left of the computed anchor location, and also 8dp above it outside landscape.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.data.BookmarkEntry;
import app.library.MediaLibrary;
import bus.EventBus;
import app.popup.MenuItem2;
import theme.Theme;
import util.DensityUtil;

public class VideoBookmarkPopup extends RightAlignedPopupBase {

	private VideoBookmark bookmark;

	public VideoBookmarkPopup(BaseActivity baseActivity, VideoBookmark bookmark) {
		super(baseActivity, false);
		this.bookmark = bookmark;
		init();
	}

	@Override
	protected void tintText(TextView itemView, MenuItem2 menuItem, Theme theme) {
		super.tintText(itemView, menuItem, theme);
		itemView.setTextColor(Color.WHITE);
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		int margin = DensityUtil.dp2px(activity, 10f);
		lp.leftMargin = margin;
		itemView.setLayoutParams(lp);
	}

	@Override
	protected List createItems() {
		List<MenuItem2> menuItems = new ArrayList<>();
		menuItems.add(MenuItem2.create(R.string.rename));
		menuItems.add(MenuItem2.create(R.string.video_delete));
		return menuItems;
	}


	@Override
	protected void onItemClick(MenuItem2 menuItem) {
		popup.dismiss();
		switch (menuItem.getId()) {
			case R.string.rename:
				VideoDialogs.showRenameBookmark(activity, bookmark);
				break;
			case R.string.video_delete:
				MediaLibrary.deleteBookmark(bookmark);
				// Posted after the library delete, so subscribers react to a bookmark that is
				// already removed.
				EventBus.getDefault().post(BookmarkEntry.create(0, bookmark));
				break;
		}

	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return ((BaseActivity)activity).getResources().getDrawable(R.drawable.video_bookmark_dialog_bg);
	}

	@Override
	protected void showAt(View anchor) {
		// Both offsets use 8dp converted to pixels; at a density of 2 that is 16 px.
		int[] location = computeLocation(anchor);
		int scale = DensityUtil.dp2px(activity, 8);
		int orientation = ((BaseActivity)activity).getResources().getConfiguration().orientation;
		boolean landscape = false;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		}
		// In landscape the popup keeps the anchor's vertical position
		popup.showAtLocation(anchor, getGravity(), location[0] - scale, landscape ? location[1] : location[1] - scale);
	}
}
