/*
 * Builds the library screen's dropdown menu and routes each chosen entry to a screen, a dialog, a
 * player call or a nested popup. createItems picks the entries from listType, and onItemClick
 * matches the clicked item's id against the string resources the entries were created from. The
 * constructor stores listType before calling init, so the value is already set for anything that
 * runs from there, including createItems. Nested popups reuse this menu's click listener and
 * anchor, so callers get their choices through the same listener.
 */
package app.menu;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.DropdownPopupBase;
import app.dialog2.ThemeDialog;
import app.media.util.MediaSetUtil;

import player.PlayerManager;

import app.popup.MenuItem2;
import app.popup.MenuPopup;

public class LibraryMenu extends DropdownPopupBase {

    private int listType;

    public LibraryMenu(BaseActivity activity, int listType) {
        super(activity, false);
        this.listType = listType;
        this.init();
    }

    @Override
    protected List createItems() {
        List itemList = new ArrayList();

        MenuItem2 shuffleItem = MenuItem2.create(R.string.shuffle_all).setIcon(R.drawable.vector_menu_shuffle);
        itemList.add(shuffleItem);

        // View as is offered only for list types -5, -4 and -8. For example, listType -6 gets four
        // entries (shuffle, drive mode, equalizer and settings), while -5 gets five.
        if (listType == -5 || listType == -4 || listType == -8) {
            MenuItem2 viewAsItem = MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as);
            itemList.add(viewAsItem);
        }

        MenuItem2 driveModeItem = MenuItem2.create(R.string.drive_mode).setIcon(R.drawable.vector_menu_drive_mode);
        itemList.add(driveModeItem);

        MenuItem2 equalizerItem = MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq);
        itemList.add(equalizerItem);

        MenuItem2 settingItem = MenuItem2.create(R.string.video_left_menu_setting).setIcon(R.drawable.vector_menu_setting);
        itemList.add(settingItem);

        return itemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The popup is dismissed before any action runs, including before a nested menu opens at
        // the same anchor.
        this.dismiss();
        int itemId = item.getId();
        MenuPopup menu;
        switch (itemId) {
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                return;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                return;
            case R.string.shuffle_all:
                // Plays the set built by MediaSetUtil.createAllMusicSet in shuffled order.
                PlayerManager.getInstance().playShuffled(MediaSetUtil.createAllMusicSet(activity, 0), null, 0);
                return;
            // Opens the sort popup that matches listType (-5, -4, -8 or -6) and wires it to this
            // menu's listener and anchor. Any other listType does nothing.
            case R.string.sort_by:
                if (listType == -5) {
                    menu = new SongSortMenu((BaseActivity) activity);
                    menu.setOnMenuItemClickListener(onMenuItemClickListener);
                    menu.show(anchor);
                } else if (listType == -4) {
                    menu = new ArtistSortMenu((BaseActivity) activity);
                    menu.setOnMenuItemClickListener(onMenuItemClickListener);
                    menu.show(anchor);
                } else if (listType == -8) {
                    menu = new GenreSortMenu((BaseActivity) activity);
                    menu.setOnMenuItemClickListener(onMenuItemClickListener);
                    menu.show(anchor);
                } else if (listType == -6) {
                    menu = new FolderSortMenu((BaseActivity) activity);
                    menu.setOnMenuItemClickListener(onMenuItemClickListener);
                    menu.show(anchor);
                }
                return;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                return;
            case R.string.video_left_menu_theme:
                ThemeDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.view_as:
                // ViewAsMenu receives the same listType as this menu and reports back through this
                // menu's listener.
                menu = new ViewAsMenu((BaseActivity) activity, listType);
                menu.setOnMenuItemClickListener(onMenuItemClickListener);
                menu.show(anchor);
                return;
            default:
                return;
        }
    }
}
