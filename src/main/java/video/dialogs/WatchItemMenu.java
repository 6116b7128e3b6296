/*
 * Bottom menu for one watch-history entry, with rename, download, copy link and delete. The entry
 * is stored as a Parcelable in the fragment arguments under "data", and readArguments restores it.
 * getMenuTitle and every click action use that entry. Rename and delete open further dialogs on
 * the activity's fragment manager.
 */
package video.dialogs;

import android.os.Bundle;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.download.DownloadUtils;
import app.history.RenameWatchItemDialog;
import app.media.ClipboardWatcher;
import app.util.ListUtils;

public class WatchItemMenu extends BaseMenuDialog {

    private WatchItem watchItem;

    /**
     * Uses real fragment arguments, unlike the dialogs here that pass data through BundleHelper.
     */
    public static WatchItemMenu newInstance(WatchItem watchItem) {
        WatchItemMenu menu = new WatchItemMenu();
        Bundle args = new Bundle();
        args.putParcelable("data", watchItem);
        menu.setArguments(args);
        return menu;
    }

    @Override
    protected List getMenuItems() {
        List list = new ArrayList();
        list.add(BottomMenu.Item.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
        list.add(BottomMenu.Item.create(R.string.download, R.drawable.vector_dialog_menu_download));
        list.add(BottomMenu.Item.create(R.string.video_download_copy_link, R.drawable.vector_copy_link));
        list.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return list;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        this.dismiss();
        // Dispatches on the item's title resource, so each case has to match a title used in
        // getMenuItems.
        switch (item.getTitleRes()) {
            case R.string.download:
                DownloadUtils.startDownload((BaseActivity) this.activity, watchItem.getUrl());
                break;
            case R.string.rename:
                RenameWatchItemDialog.newInstance(watchItem).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_delete:
                // Wraps the single entry in a list, because DeleteHistoryDialog takes a list of
                // entries.
                DeleteHistoryDialog.newInstance(ListUtils.asList(watchItem)).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_download_copy_link:
                ClipboardWatcher.getInstance().copyText(this.activity, watchItem.getUrl());
                break;
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        // getMenuTitle calls watchItem.getName(), so watchItem has to be set here before the title
        // is requested.
        watchItem = arguments.getParcelable("data");
    }

    @Override
    protected String getMenuTitle() {
        return watchItem.getName();
    }

}
