package app.dialog2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.CommonDialog;
import app.library.MediaLibrary;
import app.popup.MenuItem2;
import app.request.DeleteRequestBuilder;
import concurrent.ThreadPool;
import media.video.hdplayer.videoplayer.R;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * Dropdown menu of a folder's or the history's video list: select, view as, and sort by, which
 * the recently played set (-2) swaps for clearing the history.
 */
public class VideoRecentMenu extends DropdownPopupBase {

    private MediaSet mediaSet;

    public VideoRecentMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, false);
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.select).setIcon(R.drawable.vector_menu_edit));
        list.add(MenuItem2.create(R.string.view_as).setIcon(R.drawable.vector_menu_view_as));
        list.add(mediaSet.getId() == -2 ? MenuItem2.create(R.string.video_menu_remove_recent).setIcon(R.drawable.vector_remove_all) : MenuItem2.create(R.string.sort_by).setIcon(R.drawable.vector_menu_sort));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        popup.dismiss();
        switch (menuItem.getId()) {
            case R.string.select:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (videos.isEmpty()) {
                                    ToastUtil.show(activity, R.string.no_video_file_tips_main);
                                } else {
                                    VideoEditActivity.start(activity, mediaSet);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.view_as:
                new ViewModeMenuDialog((BaseActivity) activity).show(anchor);
                break;
            case R.string.sort_by:
                new VideoSortMenu((BaseActivity) activity).show(anchor);
                break;
            case R.string.video_menu_remove_recent:
                CommonDialog.newInstanceWithData(4, new DeleteRequestBuilder().withSet(mediaSet))
                        .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }
}
