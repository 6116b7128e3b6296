/*
 * Builds the per-track popup menu for a MediaItem shown inside a MediaSet, then carries out the
 * chosen action. createItems picks the entries from the set id: set -14 gets a short list with
 * unlock, and every other set gets the editor, ringtone, artwork and share entries. onItemClick
 * matches the clicked id to its string resource and hands the item to the player, a dialog or
 * another activity. Delete and remove both go through CommonDialog with a DeleteRequestBuilder,
 * and remove also carries the set.
 */
package app.menu;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.dialog2.RightAlignedPopupBase;
import app.dialog2.VideoDialogs;
import app.media.RingtoneUtil;
import app.media.util.AppUtils;

import player.PlayerManager;

import app.request.DeleteRequestBuilder;

import app.popup.MenuItem2;

import app.util.ClickGuard;
import app.util.ListUtils;

public class MediaItemMenu extends RightAlignedPopupBase {

    private MediaItem mediaItem;
    private MediaSet mediaSet;
    private boolean inSet;

    public MediaItemMenu(BaseActivity activity, MediaItem mediaItem, MediaSet mediaSet, boolean inSet) {
        super(activity, false);
        this.mediaItem = mediaItem;
        this.mediaSet = mediaSet;
        this.inSet = inSet;
        this.init();
    }

    @Override
    protected List createItems() {
        List itemList = new ArrayList();
        itemList.add(MenuItem2.create(R.string.play_next));
        itemList.add(MenuItem2.create(R.string.add_to_queue));
        MenuItem2 lockItem;
        // Every set except -14 ends with 9 entries: six are added here, and share is added as the
        // next entry. Set -14 ends with 5 entries: unlock, then edit track info.
        if (mediaSet.getId() != -14L) {
            itemList.add(MenuItem2.create(R.string.add_to_list));
            itemList.add(MenuItem2.create(R.string.audio_editor_title));
            itemList.add(MenuItem2.create(R.string.dlg_ringtone));
            itemList.add(MenuItem2.create(R.string.dlg_manage_artwork));
            itemList.add(MenuItem2.create(R.string.edit_track_info));
            lockItem = MenuItem2.create(R.string.share);
        } else {
            itemList.add(MenuItem2.create(R.string.video_unlock));
            lockItem = MenuItem2.create(R.string.edit_track_info);
        }
        itemList.add(lockItem);
        long setId = mediaSet.getId();
        // Sets -11 and -2, and any positive id, get Remove, whose request also carries the set;
        // all other sets get Delete. For example, id 7 gives Remove, while id -14 gives Delete.
        boolean isPlaylist = setId == -11L || setId == -2L || setId > 0L;
        int textResId = isPlaylist ? R.string.video_remove : R.string.video_delete;
        itemList.add(MenuItem2.create(textResId));
        return itemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The menu closes first, whichever action follows.
        this.dismiss();
        int itemId = item.getId();
        switch (itemId) {
            case R.string.add_to_list:
                // ClickGuard.isAllowed gates the playlist picker, so a tap it rejects opens
                // nothing.
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                }
                break;
            case R.string.add_to_queue:
                // Wraps the single item in a one-element list, the form addToQueue takes, with 0
                // as its last argument.
                PlayerManager.getInstance().addToQueue(activity, ListUtils.asList(mediaItem), 0);
                break;
            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, mediaItem);
                break;
            case R.string.dlg_manage_artwork:
                ArtworkManageDialog.newInstance(new AlbumData(mediaItem)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.dlg_ringtone:
                // The ringtone is chosen by the item's MediaStore id.
                RingtoneUtil.setRingtone(activity, mediaItem.getMediaStoreId());
                break;
            case R.string.edit_track_info:
                MusicDetailDialog.newInstance(mediaItem).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.play_next:
                PlayerManager.getInstance().playNext(activity, ListUtils.asList(mediaItem), 0);
                break;
            case R.string.share:
                AppUtils.shareMediaItem(activity, mediaItem);
                break;
            case R.string.video_delete:
                // Delete builds a request for the item alone and opens CommonDialog with type 1.
                // The video_remove case below adds the set and uses type 2.
                DeleteRequestBuilder req = new DeleteRequestBuilder().withItem(mediaItem);
                CommonDialog.newInstanceWithData(1, req).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_lock:
                VideoDialogs.showMediaLockItem(activity, mediaItem, mediaItem.getMediaMode(), false);
                break;
            case R.string.video_remove:
                DeleteRequestBuilder req2 = new DeleteRequestBuilder().withItem(mediaItem).withSet(mediaSet);
                CommonDialog.newInstanceWithData(2, req2).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_unlock:
                // Unlock passes the item's own media mode to the unlock dialog.
                VideoDialogs.showMediaUnlockItem(activity, mediaItem, mediaItem.getMediaMode());
        }
    }
}
