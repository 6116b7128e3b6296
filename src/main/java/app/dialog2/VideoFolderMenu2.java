/*
 * Menu dialog for one media set, which newInstance passes in as arguments and readArguments
 * restores. getMenuItems builds the entries from the set and getMenuTitle gives its name.
 * onMenuItemClick dismisses the sheet and then runs the picked action. Play, add-to-list, share
 * and play-as-audio first query the set's videos on a pool thread. Rename and delete open their
 * dialogs directly. Only the play path posts its follow-up back to the main thread.
 */
package app.dialog2;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.video.VideoPlayListActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.request.DeleteRequestBuilder;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.util.AppUtils;
import player.PlayerManager;
import app.library.MediaLibrary;
import concurrent.ThreadPool;
import util.MainThreadExecutor;
import util.ToastUtil;

public class VideoFolderMenu2 extends BaseMenuDialog {

    private MediaSet mediaSet;

    @Override
    protected List getMenuItems() {
        List<BottomMenu.Item> menuList = new ArrayList<>();
        menuList.add(BottomMenu.Item.create(R.string.play, R.drawable.ic_bottom_menu_play));
        menuList.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        // The set with id 3 gets only play, add-to-list and share. Every other set also gets
        // rename and delete, for five entries in all.
        if (mediaSet.getId() != 3) {
            menuList.add(BottomMenu.Item.create(R.string.list_rename, R.drawable.ic_bottom_menu_rename));
            menuList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
            menuList.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        } else {
            menuList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
        }
        return menuList;
    }

    /**
     * The set is stored under "data", the key readArguments reads back, so it survives with the
     * fragment's arguments.
     */
    public static VideoFolderMenu2 newInstance(MediaSet mediaSet) {
        VideoFolderMenu2 menu = new VideoFolderMenu2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mediaSet);
        menu.setArguments(bundle);
        return menu;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item menuItem) {
        dismiss();
        // Cases match the entry's title string resource, so each title id doubles as its action
        // key.
        switch (menuItem.getTitleRes()) {
            case R.string.play:
                // Only the query runs on the pool thread. The empty check, playback start and
                // navigation are posted to the main thread, with the first video as the starting
                // item of the set's playlist.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (videos.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    PlayerManager.getInstance().play(MediaItemUtil.getPlayList(mediaSet, videos.get(0)));
                                    ActivityNavigator.open(activity, videos, videos.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.add_to_list:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike play, the result is handled on the pool thread itself, and an
                        // empty result gives a toast instead of opening the playlist screen.
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);
                        if (videos.isEmpty()) {
                            ToastUtil.show(activity, R.string.video_list_is_empty);
                        } else {
                            VideoPlayListActivity.startWithItems(activity, videos);
                        }
                    }
                });
                break;
            case R.string.list_rename:
                NewPlaylistDialog.newRenameInstance(mediaSet, 1, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.share:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Share passes false as the third query argument, where the other actions
                        // pass true.
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, false);
                        if (videos.isEmpty()) {
                            ToastUtil.show(activity, R.string.video_list_is_empty);
                        } else {
                            AppUtils.shareAllMediaItems(activity, videos);
                        }
                    }
                });
                break;
            case R.string.play_as_audio:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> audios = MediaLibrary.queryMediaItems(1, mediaSet, true);

                        // This path also treats a null result as empty, and it starts playback and
                        // navigation from the pool thread.
                        if (audios == null || audios.isEmpty()) {
                            ToastUtil.show(activity, R.string.video_list_is_empty);
                        } else {
                            PlayerManager.getInstance().play(MediaItemUtil.getPlayList(mediaSet, audios.get(0)));
                            ActivityNavigator.playAsAudio(activity, audios, audios.get(0));
                        }
                    }
                });
                break;
            case R.string.video_delete:
                // Deletion goes through CommonDialog, which is given the value 3 and a delete
                // request built for this set.
                CommonDialog.newInstanceWithData(3, new DeleteRequestBuilder().withSet(mediaSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        // This must run before getMenuItems and getMenuTitle, since both dereference mediaSet.
        this.mediaSet = bundle.getParcelable("data");
    }

    @Override
    protected String getMenuTitle() {
        // The title is the set's name, whereas VideoPlaylistItemMenu uses the description.
        return mediaSet.getName();
    }

}
