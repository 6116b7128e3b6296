/*
 * Shows the bottom menu for a MediaSet and carries out the chosen action. Which rows appear
 * depends only on the set's id: ids of 1 and above and a fixed group of negative ids unlock
 * different rows, and the home-screen row also needs launcher support. Actions that need the set's
 * tracks fetch them with MediaLibrary.queryMediaItems. Play, add to queue and share run that query
 * on the calling thread and fall through to an empty-list toast when nothing comes back, while
 * play next runs it on BackgroundExecutor.
 */
package app.dialog;

import android.os.Bundle;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.request.DeleteRequestBuilder;
import app.library.BackgroundExecutor;
import app.library.MediaLibrary;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.util.AppUtils;
import app.media.util.ShortcutUtil;
import player.PlayerManager;
import app.util.ClickGuard;
import util.ToastUtil;

public class MediaSetMenuDialog extends BaseMenuDialog {

    /**
     * Set from the "data" argument in readArguments. Every id check below reads it.
     */
    private MediaSet mediaSet;

    public static MediaSetMenuDialog newInstance(MediaSet mediaSet) {
        MediaSetMenuDialog dialog = new MediaSetMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("data", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List getMenuItems() {
        List list = new ArrayList();
        list.add(BottomMenu.Item.create(R.string.operation_play, R.drawable.ic_bottom_menu_play));
        list.add(BottomMenu.Item.create(R.string.play_next, R.drawable.vector_music_play_next));

        // The bound is strictly above 1, so id 1 is never renamable. The same bound gates artwork
        // and list delete.
        if (mediaSet.getId() > 1) {
            list.add(BottomMenu.Item.create(R.string.list_rename, R.drawable.ic_bottom_menu_rename));
        }
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
        || mediaSet.getId() == -4
        || mediaSet.getId() == -8
        || mediaSet.getId() == -3
        || mediaSet.getId() == -2
        || mediaSet.getId() == -11) {
            list.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            list.add(BottomMenu.Item.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
        }

        // The same negative ids as above plus any id of 1 or more, and only where the launcher
        // accepts pinned shortcuts.
        if (((mediaSet.getId() == -5
                        || mediaSet.getId() == -3
                        || mediaSet.getId() == -2
                        || mediaSet.getId() == -11
                        || mediaSet.getId() == -6
                        || mediaSet.getId() == -4
                        || mediaSet.getId() == -8
                        || mediaSet.getId() >= 1)
                && ShortcutManagerCompat.isRequestPinShortcutSupported(activity))) {
            list.add(BottomMenu.Item.create(R.string.add_to_home_screen, R.drawable.vector_add_to_screen));
        }
        
        if (mediaSet.getId() == -5
        || mediaSet.getId() == -6
        || mediaSet.getId() == -4
        || mediaSet.getId() == -8
        || mediaSet.getId() > 1) {
            list.add(BottomMenu.Item.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));
        }
        // Unlike artwork, this accepts id 1 (any id above 0) but leaves out -3, -2 and -11.
        if (mediaSet.getId() == -5
        || mediaSet.getId() == -6
        || mediaSet.getId() == -4
        || mediaSet.getId() == -8
        || mediaSet.getId() > 0) {
            list.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
        }
        // These four negative ids get a delete row, while ids above 1 get the list-delete row
        // below. Both open the same kind of CommonDialog.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6
        || mediaSet.getId() == -4
        || mediaSet.getId() == -8) {
            list.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        if (mediaSet.getId() > 1) {
            list.add(BottomMenu.Item.create(R.string.list_delete, R.drawable.ic_bottom_menu_delete));
        }
        
        return list;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        // Cases that return finish their own work. Cases that break reach the empty-list toast at
        // the end.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.operation_play:
                // The third argument is true exactly for negative ids. The first result becomes
                // the start item both for the play list and for the screen that opens.
                List<MediaItem> tempList =
                        MediaLibrary.queryMediaItems(
                                0,
                                mediaSet,
                                mediaSet.getId() < 0);
                if (!tempList.isEmpty()) {
                    MediaItem item1 = tempList.get(0);
                    PlayerManager.getInstance()
                            .play(MediaItemUtil.getPlayList(mediaSet, item1));
                    ActivityNavigator.open(activity, tempList, item1);
                    return;
                }
                break;
            case R.string.play_next:
                // There is no empty check here. Whatever the background query returns goes
                // straight to playNext, starting at position 0.
                Runnable runnable =
                        new Runnable() {
                            @Override
                            public void run() {
                                List<MediaItem> tempList =
                                        MediaLibrary.queryMediaItems(
                                                0,
                                                mediaSet,
                                                mediaSet.getId() < 0);
                                PlayerManager.getInstance().playNext(activity, tempList, 0);
                            }
                        };
                BackgroundExecutor.execute(runnable);
                return;
            case R.string.add_to_list:
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithMediaSet(activity, mediaSet);
                }
                return;
            case R.string.add_to_queue:
                List<MediaItem> list =
                        MediaLibrary.queryMediaItems(
                                0,
                                mediaSet,
                                mediaSet.getId() < 0);
                if (!list.isEmpty()) {
                    PlayerManager.getInstance().addToQueue(activity, list, 0);
                    return;
                }
                break;
            case R.string.list_rename:
                NewPlaylistDialog dialog =
                        NewPlaylistDialog.newRenameInstance(this.mediaSet, 1, 0);
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.dlg_manage_artwork:
                ArtworkManageDialog quickMenuDialog =
                        ArtworkManageDialog.newInstance(new AlbumData(mediaSet));
                quickMenuDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.list_delete:
                // Confirmation goes through CommonDialog with a delete request for the whole set.
                // The video_delete case below builds an identical dialog.
                CommonDialog powerDialog =
                        CommonDialog.newInstanceWithData(
                                3, new DeleteRequestBuilder().withSet(mediaSet));
                powerDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                return;
            case R.string.share:
                List<MediaItem> shareList =
                        MediaLibrary.queryMediaItems(
                                0,
                                mediaSet,
                                mediaSet.getId() < 0);
                if (!shareList.isEmpty()) {
                    AppUtils.shareMediaItemsLimited(activity, shareList);
                    return;
                }
                break;
            case R.string.hide_from_list:
                // Marks the set hidden in the library, then removes from the audio controller the
                // tracks of the folder named after the set. Both steps run off the UI thread.
                Runnable hideRunnable =
                        new Runnable() {
                            @Override
                            public void run() {
                                MediaLibrary.setFolderHidden(mediaSet, true);
                                AudioController.getInstance()
                                        .removeMusicInFolder(mediaSet.getName());
                            }
                        };
                BackgroundExecutor.execute(hideRunnable);
                return;
            case R.string.video_delete:
                CommonDialog dialog1 =
                        CommonDialog.newInstanceWithData(
                                3, new DeleteRequestBuilder().withSet(mediaSet));
                dialog1.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
        // Reached only from play, add to queue and share when their query returned no items.
        ToastUtil.show(activity, R.string.list_is_empty);
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        mediaSet = savedInstanceState.getParcelable("data");
    }

    @Override
    protected String getMenuTitle() {
        // Sets with id -6 show their description as the title; all others show their name.
        if (mediaSet.getId() == -6) {
            return mediaSet.getDescription();
        }
        return mediaSet.getName();
    }
}
