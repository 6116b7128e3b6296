/*
 * Builds the popup menu for a whole MediaSet and applies the chosen action to the items in it.
 * createItems decides each entry from the set id, so ids -5, -6, -4 and -8 get a different mix
 * from positive ids. For play, queue, play next and share, onItemClick loads the set's items with
 * MediaLibrary.queryMediaItems, passing true as the last argument only for negative ids. Play,
 * queue and share fall through to a list-is-empty toast when nothing comes back. Hiding a folder
 * and play next run through BackgroundExecutor.
 */
package app.menu;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog2.RightAlignedPopupBase;
import app.media.util.AppUtils;
import app.media.util.ShortcutUtil;

import player.PlayerManager;

import app.request.DeleteRequestBuilder;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import app.popup.MenuItem2;

import app.util.ClickGuard;
import util.ToastUtil;

public class MediaSetMenu extends RightAlignedPopupBase {

    private MediaSet mediaSet;

    public MediaSetMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.init();
    }

    @Override
    protected List createItems() {
        List itemList = new ArrayList();
        itemList.add(MenuItem2.create(R.string.operation_play));
        itemList.add(MenuItem2.create(R.string.play_next));
        itemList.add(MenuItem2.create(R.string.add_to_queue));
        // Rename needs an id above 1, so id 1 is left out, although id 1 still counts as positive
        // for share and for the home-screen entry.
        if (mediaSet.getId() > 1L) {
            itemList.add(MenuItem2.create(R.string.list_rename));
        }

        long setId = mediaSet.getId();
        // Worked example: id -6 gets play, play next, queue, add to list, artwork, hide, home
        // screen when supported, share and delete. Id 1 gets only play, play next, queue, home
        // screen and share. Id 2 adds rename, artwork and list delete to what id 1 gets.
        if (setId == -5L || setId == -6L || setId == -4L || setId == -8L || setId == -3L || setId == -2L || setId == -11L) {
            itemList.add(MenuItem2.create(R.string.add_to_list));
        }
        if (setId == -5L || setId == -6L || setId == -4L || setId == -8L || setId > 1L) {
            itemList.add(MenuItem2.create(R.string.dlg_manage_artwork));
        }
        if (setId == -6L) {
            itemList.add(MenuItem2.create(R.string.hide_from_list));
        }
        // The home-screen entry also needs ShortcutManagerCompat to report that pinned shortcuts
        // can be requested, and that check runs only after the id test passes.
        if ((setId == -5L || setId == -3L || setId == -2L || setId == -11L || setId == -6L || setId == -4L || setId == -8L || setId >= 1L)
                && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            itemList.add(MenuItem2.create(R.string.add_to_home_screen));
        }
        if (setId == -5L || setId == -6L || setId == -4L || setId == -8L || setId > 0L) {
            itemList.add(MenuItem2.create(R.string.share));
        }
        // list_delete (ids above 1) and video_delete (ids -5, -6, -4 and -8) cover separate ids,
        // so they never appear together, and both open the same type-3 delete dialog.
        if (setId > 1L) {
            itemList.add(MenuItem2.create(R.string.list_delete));
        }
        if (setId == -5L || setId == -6L || setId == -4L || setId == -8L) {
            itemList.add(MenuItem2.create(R.string.video_delete));
        }
        return itemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The menu closes first, whichever action follows.
        this.dismiss();
        int itemId = item.getId();
        switch (itemId) {
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                return;
            case R.string.add_to_list:
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithMediaSet(activity, mediaSet);
                }
                return;
            case R.string.add_to_queue:
                // The query runs on the calling thread. An empty result breaks out of the switch
                // to the toast at the end instead of returning.
                List queueList = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() >= 0 ? false : true);
                if (!queueList.isEmpty()) {
                    PlayerManager.getInstance().addToQueue(activity, queueList, 0);
                    return;
                }
                break;
            case R.string.dlg_manage_artwork:
                BaseDialog dialog = ArtworkManageDialog.newInstance(new AlbumData(mediaSet));
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.hide_from_list:
                // Runs on BackgroundExecutor. The folder is first marked hidden in MediaLibrary,
                // and then AudioController removes its music, matched by the folder name.
                Runnable hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        MediaLibrary.setFolderHidden(mediaSet, true);
                        AudioController.getInstance().removeMusicInFolder(mediaSet.getName());
                    }
                };
                BackgroundExecutor.execute(hideRunnable);
                return;
            case R.string.list_delete:
            case R.string.video_delete:
                // Both delete entries send the set alone with dialog type 3, unlike item deletes,
                // which use types 1 and 2.
                DeleteRequestBuilder req = new DeleteRequestBuilder().withSet(mediaSet);
                CommonDialog.newInstanceWithData(3, req).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.list_rename:
                NewPlaylistDialog.newRenameInstance(mediaSet, 1, 0).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.operation_play:
                List playList = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() >= 0 ? false : true);
                if (!playList.isEmpty()) {
                    PlayerManager.getInstance().play(playList, 0, 2);
                    return;
                }
                break;
            case R.string.play_next:
                // Play next runs its query inside the background task and passes the result on
                // without checking for an empty list, so it never reaches the empty-list toast.
                Runnable playNextRunnable = new Runnable() {
                    @Override
                    public void run() {
                        List nextList = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() >= 0 ? false : true);
                        PlayerManager.getInstance().playNext(activity, nextList, 0);
                    }
                };
                BackgroundExecutor.execute(playNextRunnable);
                return;
            case R.string.share:
                List shareList = MediaLibrary.queryMediaItems(0, mediaSet, mediaSet.getId() >= 0 ? false : true);
                if (!shareList.isEmpty()) {
                    // Shares the whole queried list through shareMediaItemsLimited.
                    AppUtils.shareMediaItemsLimited(activity, shareList);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, which happens when play, queue or share found no items;
        // every other case returns first.
        ToastUtil.show(activity, R.string.list_is_empty);
    }
}
