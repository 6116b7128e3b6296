/*
 * Menu dialog for one media set. newInstance passes the set in as arguments, getMenuItems and
 * getMenuTitle build the sheet from it, and onMenuItemClick dismisses the sheet and runs the
 * picked action. Actions that need the set's videos query MediaLibrary on a pool thread, and most
 * post their follow-up to the main thread. Hide, rename and delete hand the set straight to
 * VideoDialogs or CommonDialog without a query.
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

import app.dialog.CommonDialog;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import player.PlayerManager;
import app.request.DeleteRequestBuilder;
import media.video.hdplayer.videoplayer.R;
import video.overlay.SelectionManager;
import app.library.MediaLibrary;
import concurrent.ThreadPool;
import util.MainThreadExecutor;
import util.ToastUtil;

public class VideoPlaylistItemMenu extends BaseMenuDialog {

    private MediaSet mediaSet;

    @Override
    protected List getMenuItems() {
        List<BottomMenu.Item> menuList = new ArrayList<>();
        menuList.add(BottomMenu.Item.create(R.string.play, R.drawable.ic_bottom_menu_play));
        menuList.add(BottomMenu.Item.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        menuList.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        menuList.add(BottomMenu.Item.create(R.string.lock_in_private_folder, R.drawable.vector_lock_in_private));
        menuList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
        // Rename is offered only when the set isn't internal storage, so the menu has six or seven
        // entries, with delete last either way.
        if (!mediaSet.isInternalStorage()) {
            menuList.add(BottomMenu.Item.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
        }
        menuList.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return menuList;
    }

    /**
     * "data" must match the key readArguments reads.
     */
    public static VideoPlaylistItemMenu newInstance(MediaSet mediaSet) {
        VideoPlaylistItemMenu menu = new VideoPlaylistItemMenu();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mediaSet);
        menu.setArguments(bundle);
        return menu;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item menuItem) {
        dismiss();
        switch (menuItem.getTitleRes()) {
            case R.string.play:
                // Queries on the pool thread, then on the main thread either shows an empty-list
                // toast or starts playback at the first video and navigates to it.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (videos.isEmpty()) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    PlayerManager.getInstance().play(MediaItemUtil.getPlayList(mediaSet, videos.get(0)));
                                    ActivityNavigator.open(activity, videos, videos.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.hide_from_list:
                // Hiding is delegated to VideoDialogs with the set itself, and nothing is queried
                // here.
                VideoDialogs.showFolderHideFromSet(activity, mediaSet);
                break;
            case R.string.add_to_list:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);
                        // There is no empty check, so the query result, even an empty one, goes to
                        // the playlist screen. It goes only when ClickThrottle allows the click,
                        // and that check is made on the pool thread after the query.
                        if (ClickThrottle.isClickAllowed()) {
                            VideoPlayListActivity.startWithItems(activity, videos);
                        }
                    }
                });
                break;
            case R.string.lock_in_private_folder:
                // Keep-selected is turned off on the main thread before the query starts and
                // before the lock dialog opens.
                SelectionManager.getInstance().setKeepSelected(false);
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The videos are copied into a list of Object for
                                // showMediaLockForItems, along with the value 1.
                                ArrayList<Object> mediaItems = new ArrayList<>(videos);
                                VideoDialogs.showMediaLockForItems(activity, mediaItems, 1);
                            }
                        });
                    }
                });
                break;
            case R.string.share:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Share passes false as the third query argument, as the folder menu does,
                        // and shares whatever comes back with no empty check.
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.shareAllMediaItems(activity, (List) videos);
                            }
                        });
                    }
                });
                break;
            case R.string.play_as_audio:
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> videos = MediaLibrary.queryMediaItems(1, mediaSet, true);

                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the folder menu's play-as-audio, this check runs on the
                                // main thread and has no null test.
                                if (videos.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    PlayerManager.getInstance().play(MediaItemUtil.getPlayList(mediaSet, videos.get(0)));
                                    ActivityNavigator.playAsAudio(activity, videos, videos.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.rename:
                // Rename goes through VideoDialogs here instead of NewPlaylistDialog.
                VideoDialogs.showVideoFolderRename((BaseActivity) activity, mediaSet);
                break;
            case R.string.video_delete:
                // CommonDialog gets 1 from this menu, where the folder menu passes 3, along with
                // the same kind of delete request for the set.
                CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().withSet(mediaSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * getMenuItems and getMenuTitle dereference mediaSet, so it must be set here first.
     */
    @Override
    public void readArguments(Bundle bundle) {
        this.mediaSet = bundle.getParcelable("data");
    }

    @Override
    protected String getMenuTitle() {
        // The title is the set's description, not its name.
        return mediaSet.getDescription();
    }
}
