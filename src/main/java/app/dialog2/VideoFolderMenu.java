/*
 * Bottom menu over several selected folders. newInstance copies the folders into an ArrayList
 * argument and readArguments restores it. Hide goes straight to VideoDialogs with the folders;
 * every other action first expands them into videos on the thread pool, then returns to the main
 * thread through MainThreadExecutor and onVideosLoaded, which branches on the clicked item's title
 * resource. An empty result only shows a toast.
 */
package app.dialog2;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.video.VideoPlayListActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.CommonDialog;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.util.AppUtils;
import app.request.DeleteRequestBuilder;
import concurrent.ThreadPool;
import media.video.hdplayer.videoplayer.R;
import util.MainThreadExecutor;
import util.ToastUtil;

/**
 * Bottom menu for several selected video folders; each action works on all of their videos.
 */
public class VideoFolderMenu extends BaseMenuDialog {

    private ArrayList<MediaSet> folders;

    public static VideoFolderMenu newInstance(List folders) {
        VideoFolderMenu menu = new VideoFolderMenu();
        Bundle bundle = new Bundle();
        // Copied so the bundle always gets an ArrayList whatever list type the caller passed; its
        // elements must be MediaSet.
        bundle.putParcelableArrayList("data", new ArrayList<MediaSet>(folders));
        menu.setArguments(bundle);
        return menu;
    }

    @Override
    public void readArguments(Bundle bundle) {
        folders = bundle.getParcelableArrayList("data");
    }

    @Override
    protected String getMenuTitle() {
        return null;
    }

    @Override
    protected List getMenuItems() {
        // The title resources double as action ids: onVideosLoaded switches on them, so a new
        // entry needs a case there as well.
        List<BottomMenu.Item> menuList = new ArrayList<>();
        menuList.add(BottomMenu.Item.create(R.string.play, R.drawable.ic_bottom_menu_play));
        menuList.add(BottomMenu.Item.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        menuList.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        menuList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
        menuList.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return menuList;
    }

    @Override
    protected void onMenuItemClick(final BottomMenu.Item menuItem) {
        dismiss();
        // Hiding works on the folders themselves, so it skips loading their videos.
        if (menuItem.getTitleRes() == R.string.hide_from_list) {
            VideoDialogs.showFolderHideFromList(activity, folders);
            return;
        }
        // The folders' videos are gathered on the pool thread, the action runs on the main thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; only the finished list crosses to the main thread.
                final List<MediaItem> videos = MediaItemUtil.toItems(folders);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The title resource stands in as the action code for onVideosLoaded.
                        onVideosLoaded(menuItem.getTitleRes(), videos);
                    }
                });
            }
        });
    }

    private void onVideosLoaded(int action, List<MediaItem> videos) {
        // Checked once for every action, e.g. when the selected folders hold no videos at all.
        if (videos.isEmpty()) {
            ToastUtil.show(activity, R.string.list_is_empty);
            return;
        }
        switch (action) {
            case R.string.play:
                // Gets the whole list along with its first video.
                ActivityNavigator.open(activity, videos, videos.get(0));
                break;
            case R.string.add_to_list:
                VideoPlayListActivity.startWithItems(activity, videos);
                break;
            case R.string.share:
                AppUtils.shareAllMediaItems(activity, (List) videos);
                break;
            case R.string.video_delete:
                // Nothing is deleted here: a CommonDialog takes a DeleteRequestBuilder holding a
                // fresh copy of the videos.
                CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().setItems(new ArrayList(videos)))
                        .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }
}
