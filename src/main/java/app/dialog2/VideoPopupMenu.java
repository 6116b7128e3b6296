/*
 * Top-bar dropdown on a video screen offering select, sort, view-as and security settings. The
 * view-as row exists only when viewMode is 0. viewMode also picks which edit screen and which sort
 * menu open, and privateFlag 0 blocks selecting with a toast. Sort and view-as open a second popup
 * on the same anchor after this one closes.
 */
package app.dialog2;

import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.RequestCodes;

import app.menu.MediaSetSortMenu;

import app.popup.MenuItem2;
import app.popup.MenuPopup;

import util.ToastUtil;

public class VideoPopupMenu extends DropdownPopupBase {
    /**
     * 0 selects the layout that shows view-as, opens VideoEditActivity for selection and uses
     * VideoSortMenu; any other value uses ActivityEdit and MediaSetSortMenu.
     */
    private int viewMode;
    /**
     * When it is 0, the select action only shows a tip.
     */
    private int privateFlag;

    public VideoPopupMenu(BaseActivity activity, int viewMode, int privateFlag) {
        super(activity, false);
        this.viewMode = viewMode;
        this.privateFlag = privateFlag;
        init();
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.main_menu_select).setIcon(R.drawable.vector_menu_edit));
        menuItems.add(MenuItem2.create(R.string.sort_by).setIcon(R.drawable.vector_menu_sort));
        if (viewMode == 0) {
            menuItems.add(MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as));
        }
        menuItems.add(MenuItem2.create(R.string.security_settings).setIcon(R.drawable.vector_menu_setting));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        // This closes only the underlying PopupWindow, before any follow-up screen or popup opens.
        this.popup.dismiss();
        MenuPopup popupBase;
        switch (menuItem2.getId()) {
            case R.string.main_menu_select:
                if (this.privateFlag == 0) {
                    ToastUtil.show(this.activity, this.activity.getResources().getString(R.string.no_video_file_tips_private));
                    return;
                } else if (this.viewMode == 0) {
                    VideoEditActivity.start(this.activity, new MediaSet(-14));
                    return;
                } else {
                    Intent intent = new Intent(this.activity, ActivityEdit.class);
                    intent.putExtra("set", new MediaSet(-14));
                    this.activity.startActivity(intent);
                    return;
                }
            case R.string.security_settings:
                // The result comes back to the activity under RequestCodes.SECURITY_SETTING.
                this.activity.startActivityForResult(new Intent(this.activity, SecuritySettingActivity.class), RequestCodes.SECURITY_SETTING);
                return;
            case R.string.sort_by:
                if (this.viewMode == 0) {
                    popupBase = new VideoSortMenu((BaseActivity) this.activity);
                } else {
                    popupBase = new MediaSetSortMenu((BaseActivity) this.activity, new MediaSet(-14));
                }
                // The follow-up menu reuses this menu's anchor, so it opens where this one stood.
                popupBase.show(this.anchor);
                return;
            case R.string.view_as:
                popupBase = new ViewModeMenuDialog((BaseActivity) this.activity);
                popupBase.show(this.anchor);
                return;
            default:
                return;
        }
    }
}
