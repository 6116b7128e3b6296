/*
 * Builds the popup menu for one entry of the play queue and performs the chosen action.
 * createItems leaves out add to playlist, share and ringtone for network items, so a local item
 * shows six entries and a network item three. onItemClick matches the clicked id to its string
 * resource, and any id without a case does nothing after the menu closes.
 */
package app.menu;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.dialog2.RightAlignedPopupBase;
import app.media.RingtoneUtil;
import app.media.util.AppUtils;

import player.PlayerManager;

import app.request.DeleteRequestBuilder;

import app.popup.MenuItem2;

import app.util.ClickGuard;

public class QueueItemMenu extends RightAlignedPopupBase {

    private MediaItem mediaItem;

    public QueueItemMenu(BaseActivity activity, MediaItem mediaItem) {
        super(activity, false);
        this.mediaItem = mediaItem;

        this.init();
    }

    @Override
    protected List createItems() {
        List itemList = new ArrayList();
        if (!mediaItem.isNetworkItem()) {
            itemList.add(MenuItem2.create(R.string.add_to_list));
        }
        itemList.add(MenuItem2.create(R.string.remove_from_queue));
        if (!mediaItem.isNetworkItem()) {
            itemList.add(MenuItem2.create(R.string.share));
            itemList.add(MenuItem2.create(R.string.dlg_ringtone));
        }
        itemList.add(MenuItem2.create(R.string.video_delete));
        itemList.add(MenuItem2.create(R.string.edit_track_info));
        return itemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        this.dismiss();
        int itemId = item.getId();
        BaseActivity baseActivity = (BaseActivity) activity;
        switch (itemId) {
            case R.string.add_to_list:
                // ClickGuard.isAllowed gates the playlist picker, so a rejected tap opens nothing.
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                }
                break;
            case R.string.dlg_ringtone:
                RingtoneUtil.setRingtone(activity, mediaItem.getMediaStoreId());
                break;
            case R.string.edit_track_info:
                MusicDetailDialog.newInstance(mediaItem).show(baseActivity.getSupportFragmentManager(), null);
                break;
            case R.string.remove_from_queue:
                // Removes only this entry from the player's queue. The video_delete case, by
                // contrast, opens the type-1 delete dialog for the item itself.
                PlayerManager.getInstance().removeItem(mediaItem);
                break;
            case R.string.share:
                AppUtils.shareMediaItem(activity, mediaItem);
                break;
            case R.string.video_delete:
                // Builds a delete request for this item alone, in the same form MediaItemMenu uses
                // for its delete entry.
                DeleteRequestBuilder req = new DeleteRequestBuilder().withItem(mediaItem);
                CommonDialog.newInstanceWithData(1, req).show(baseActivity.getSupportFragmentManager(), null);
        }
    }
}
