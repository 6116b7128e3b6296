/*
 * Dropdown actions for a chosen list of videos inside a media set: share, info, and add to a
 * playlist. The add row is left out for sets with id -14. Every choice first dismisses the popup
 * and then acts on the whole item list.
 */
package app.dialog2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;

import app.popup.MenuItem2;

import app.util.ListUtils;
import util.ToastUtil;

public class VideoItemMenu extends DropdownPopupBase {
    /**
     * The videos every action works on; share and info act on one item or on all of them depending
     * on the list's size.
     */
    private List<MediaItem> items;
    /**
     * Only its id is read, to decide whether the add row appears.
     */
    private MediaSet set;

    public VideoItemMenu(BaseActivity baseActivity, MediaSet set, List<MediaItem> items) {
        super(baseActivity, false);
        this.set = set;
        this.items = items;
        init();
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.share));
        menuItems.add(MenuItem2.create(R.string.video_info));
        if (this.set.getId() != -14) {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        this.popup.dismiss();
        // Row ids are the string resource ids given to MenuItem2.create, so the switch matches on
        // those.
        switch (menuItem2.getId()) {
            case R.string.add_to_list:
                // An empty selection shows a toast instead of opening the playlist screen.
                if (this.items.isEmpty()) {
                    ToastUtil.show(this.activity, R.string.select_musics_empty);
                    return;
                } else if (ClickThrottle.isClickAllowed()) {
                    VideoPlayListActivity.startWithItems(this.activity, this.items);
                    return;
                } else {
                    return;
                }
            case R.string.share:
                // Sharing with no items returns silently, with no toast.
                if (ListUtils.size(this.items) == 0) {
                    return;
                }
                // A single item goes through the single-share path; two or more go through the
                // batch share.
                if (this.items.size() == 1) {
                    AppUtils.shareMediaItem(this.activity, this.items.get(0));
                    return;
                } else {
                    AppUtils.shareAllMediaItems(this.activity, this.items);
                    return;
                }
            case R.string.video_info:
                (this.items.size() == 1
                        ? VideoInfoDialog2.newInstance(this.items.get(0))
                        : VideosDetailsDialog.newInstance(new ArrayList<>(this.items)))
                        .show(((BaseActivity) this.activity).getSupportFragmentManager(), (String) null);
                return;
            default:
                return;
        }
    }

}
