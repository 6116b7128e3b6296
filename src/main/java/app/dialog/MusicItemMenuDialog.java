/*
 * Builds the bottom action menu for one track within a media set and carries out the chosen
 * action. The set id decides the items. Set -14 gets only play next, add to queue and unlock;
 * every other set gets the full list, ending in remove or delete. A click dismisses the menu and
 * then either acts at once through the player, activity helpers or video dialogs, or opens a
 * follow-up dialog on the host activity's fragment manager. Both values come from the arguments
 * written by newInstance and read back in readArguments.
 */
package app.dialog;

import android.os.Bundle;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.request.DeleteRequestBuilder;
import app.dialog2.VideoDialogs;
import app.media.RingtoneUtil;
import app.media.util.AppUtils;
import player.PlayerManager;
import app.util.ClickGuard;
import app.util.ListUtils;

public class MusicItemMenuDialog extends BaseMenuDialog {
    private MediaItem mediaItem;
    private MediaSet mediaSet;

    public static MusicItemMenuDialog newInstance(MediaSet mediaSet, MediaItem mediaItem) {
        MusicItemMenuDialog menuDialog = new MusicItemMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaItem", mediaItem);
        bundle.putParcelable("set", mediaSet);
        menuDialog.setArguments(bundle);
        return menuDialog;
    }

    @Override
    protected List getMenuItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(BottomMenu.Item.create(R.string.play_next, R.drawable.vector_music_play_next));

        // i2 and i hold the title and icon of the last item, which is added after both branches.
        int i, i2;
        if (this.mediaSet.getId() != -14) {
            arrayList.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            arrayList.add(BottomMenu.Item.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
            arrayList.add(BottomMenu.Item.create(R.string.dlg_ringtone, R.drawable.ic_bottom_menu_ringtone));
            arrayList.add(BottomMenu.Item.create(R.string.audio_editor_title, R.drawable.ic_bottom_menu_trim));
            arrayList.add(BottomMenu.Item.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));
            arrayList.add(BottomMenu.Item.create(R.string.edit_track_info, R.drawable.ic_bottom_menu_details));
            arrayList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
            // Sets -11 and -2 and any positive id remove the track from the set; other ids delete
            // it. For example, set 12 gives remove and set -1 gives delete.
            if (this.mediaSet.getId() == -11 || this.mediaSet.getId() == -2 || this.mediaSet.getId() > 0) {
                i2 = R.string.video_remove;
                i = R.drawable.ic_bottom_menu_remove;
            } else {
                i2 = R.string.video_delete;
                i = R.drawable.ic_bottom_menu_delete;
            }
        } else {
            arrayList.add(BottomMenu.Item.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
            i2 = R.string.video_unlock;
            i = R.drawable.ic_bottom_menu_unhide;
        }
        arrayList.add(BottomMenu.Item.create(i2, i));
        return arrayList;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        BaseDialog commonDialog;
        this.dismiss();
        // Items are told apart by their title resource, so each case has to match the string used
        // in getMenuItems.
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                // When ClickGuard refuses the click, the menu is already dismissed and nothing
                // else happens.
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithItem(this.activity, this.mediaItem);
                    return;
                }
                return;
            case R.string.add_to_queue:
                PlayerManager.getInstance().addToQueue(this.activity, ListUtils.asList(this.mediaItem), 0);
                return;
            case R.string.audio_editor_title:
                ActivityAudioEditor.start(this.activity, this.mediaItem);
                return;
            case R.string.dlg_manage_artwork:
                // Artwork is managed through an AlbumData built from the track.
                commonDialog = ArtworkManageDialog.newInstance(new AlbumData(this.mediaItem));
                break;
            case R.string.dlg_ringtone:
                RingtoneUtil.setRingtone(this.activity, mediaItem.getMediaStoreId());
                return;
            case R.string.edit_track_info:
                commonDialog = MusicDetailDialog.newInstance(this.mediaItem);
                break;
            case R.string.play_next:
                PlayerManager.getInstance().playNext(this.activity, ListUtils.asList(this.mediaItem), 0);
                return;
            case R.string.share:
                AppUtils.shareMediaItem(this.activity, this.mediaItem);
                return;
            case R.string.video_delete:
                // Delete passes type 1 with only the item; remove below passes type 2 with both
                // the item and the set.
                commonDialog = CommonDialog.newInstanceWithData(1,
                        new DeleteRequestBuilder().withItem(this.mediaItem));
                break;
            case R.string.video_lock:
                VideoDialogs.showMediaLockItem(this.activity, this.mediaItem, this.mediaItem.getMediaMode(), false);
                return;
            case R.string.video_remove:
                commonDialog = CommonDialog.newInstanceWithData(2,
                        new DeleteRequestBuilder().withItem(this.mediaItem).withSet(this.mediaSet));
                break;
            case R.string.video_unlock:
                VideoDialogs.showMediaUnlockItem(this.activity, this.mediaItem, this.mediaItem.getMediaMode());
                return;
            default:
                return;
        }
        // Only cases that break reach this line, and each of them assigns commonDialog first.
        commonDialog.show(((BaseActivity) this.activity).getSupportFragmentManager(), (String) null);
    }
    @Override
    public void readArguments(Bundle bundle) {
        // Keys match those written in newInstance; getMenuItems and getMenuTitle dereference both
        // fields without checks, so both must be non-null.
        this.mediaItem = bundle.getParcelable("mediaItem");
        this.mediaSet = bundle.getParcelable("set");
    }

    @Override
    protected String getMenuTitle() {
        return this.mediaItem.getTitle();
    }

}
