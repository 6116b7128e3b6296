/*
 * Dropdown for one video playlist's screen. The constructor stores the set and then calls init;
 * createItems reads the set's id to decide whether Rename is offered. Clicks close the popup and
 * branch on the item id. Select first counts the list's videos on the thread pool, then, on the
 * main thread, either shows a toast or opens the edit screen.
 */
package app.dialog2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.NewPlaylistDialog;
import app.library.MediaLibrary;
import app.popup.MenuItem2;
import concurrent.ThreadPool;
import media.video.hdplayer.videoplayer.R;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * Dropdown menu of one video playlist's screen: add videos, select, view as, rename the list.
 * The favourites list (3) keeps its name.
 */
public class VideoListMenu extends DropdownPopupBase {

    private MediaSet mediaSet;

    public VideoListMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, false);
        // Assigned before init, because createItems reads mediaSet.
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.add_videos).setIcon(R.drawable.vector_add_video_playlist));
        list.add(MenuItem2.create(R.string.select).setIcon(R.drawable.vector_menu_edit));
        list.add(MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as));
        // Id 3 is the favourites list; it gets no Rename entry, so the rename case below never
        // runs for it.
        if (mediaSet.getId() != 3) {
            list.add(MenuItem2.create(R.string.rename).setIcon(R.drawable.ic_bottom_menu_rename));
        }
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        popup.dismiss();
        switch (menuItem.getId()) {
            case R.string.add_videos:
                ActivityAddMediaToPrivacy.start(activity, mediaSet);
                break;
            case R.string.select:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only whether this is empty is used; the edit screen is started with the
                        // set alone.
                        final List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (videos.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    VideoPlayListSeconderyEditActivity.start(activity, mediaSet);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.view_as:
                // Shown at the anchor this dropdown used.
                new ViewModeMenuDialog((BaseActivity) activity).show(anchor);
                break;
            case R.string.rename:
                NewPlaylistDialog.newRenameInstance(mediaSet, 1, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }
}
