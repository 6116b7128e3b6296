/*
 * Shows a dropdown of bulk actions for a list of selected MediaItems within a MediaSet, placed
 * above its anchor. createItems offers one delete-or-remove entry, chosen from the set id, plus
 * share. onItemClick applies a DeleteRequestBuilder or a share call to the whole list at once.
 */
package app.menu;

import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.CommonDialog;
import app.dialog2.DropdownPopupBase;
import app.media.util.AppUtils;

import app.request.DeleteRequestBuilder;

import app.popup.MenuItem2;

import util.DensityUtil;

public class VideoMoreMenu extends DropdownPopupBase {

    private MediaSet mediaSet;
    private ArrayList items;

    public VideoMoreMenu(BaseActivity activity, MediaSet mediaSet, ArrayList items) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.items = items;
        this.init();
    }

    @Override
    protected List createItems() {
        List itemList = new ArrayList();
        long setId = mediaSet.getId();
        // Ids -11 and -2, and any positive id, get remove_from_list. For example, id 3 removes the
        // items from the set, while id -5 deletes them.
        boolean isPlaylist = setId == -11L || setId == -2L || setId > 0L;
        int deleteResId = isPlaylist ? R.string.remove_from_list : R.string.video_delete;
        itemList.add(MenuItem2.create(deleteResId));
        itemList.add(MenuItem2.create(R.string.share));
        return itemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        this.dismiss();
        int itemId = item.getId();
        if (itemId == R.string.video_delete) {
            DeleteRequestBuilder req = new DeleteRequestBuilder().setItems(items);
            CommonDialog.newInstanceWithData(1, req).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (itemId == R.string.remove_from_list) {
            DeleteRequestBuilder req = new DeleteRequestBuilder().setItems(items).withSet(mediaSet);
            CommonDialog.newInstanceWithData(2, req).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (itemId == R.string.share) {
            // More than one item uses the limited multi-item share. Otherwise the item at index 0
            // is shared, so the list must hold at least one item.
            boolean multi = items.size() > 1;
            if (multi) {
                AppUtils.shareMediaItemsLimited(activity, items);
            } else {
                AppUtils.shareMediaItem(activity, (MediaItem) items.get(0));
            }
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int[] computeLocation(View anchor) {
        // The offset is twice 48dp plus 10px. At a density of 3, 48dp is 144px, so the popup sits
        // 298px above the anchor's top.
        int padding = DensityUtil.dp2px(activity, 48.0F) * 2 + 10;
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        // x is pinned to the screen's left edge, while y starts from the anchor's top as filled in
        // by getLocationOnScreen.
        loc[0] = 0;
        loc[1] -= padding;
        return loc;
    }
}
