/*
 * A per-video bottom menu. newInstance packs the set, the item and the play list into arguments,
 * and readArguments unpacks them. getMenuItems builds the entries from the item's hidden and scope
 * flags, DebugFlags.enabled and the set id. onMenuItemClick dismisses first and then switches on
 * the entry's title resource. The actions start activities, show follow-up dialogs, or remove the
 * item from its set on a thread pool. Cutting is gated by runAfterGiftCheck, and the debug-only
 * edit entry by openVideoEditor.
 */
package app.dialog2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.appwall.GiftEntity;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoCutActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.config.DebugFlags;
import app.media.ActivityNavigator;
import app.media.MediaItemUtil;
import app.media.StorageUtils;
import app.media.util.AdHelper;
import app.media.util.AppUtils;
import app.audio.ItemBuilder;
import app.dialog.CommonDialog;
import app.event.PlaybackFilter;
import app.wall.gift.GiftResolver;
import concurrent.ThreadPool;
import player.PlayerManager;
import app.giftwall.GiftManager;
import app.wall.dialog.GiftDialogUtils;
import bus.EventBus;
import app.request.DeleteRequestBuilder;
import app.library.MediaLibrary;
import com.prisario.music.activity.base.ActivityUtils;
import app.util.FileUtil;
import util.ToastUtil;

public class VideoMenuDialog extends BaseMenuDialog {
    private MediaItem mediaItem;
    private MediaSet mediaSet;
    private List playList;

    /**
     * True only for set id -1 shown from MainActivity; the cut action repeats the same test
     * inline.
     */
    private boolean isFromMainActivity() {
        return this.mediaSet.getId() == -1 && (this.activity instanceof MainActivity);
    }

    private void openVideoEditor(Activity activity) {
        // Both editor helpers look up the same entity. A null result means there is nothing to
        // offer, so the tap is ignored.
        final GiftEntity entity = (GiftEntity) GiftManager.getInstance().getGiftLoader().find(new GiftResolver("videomaker", "photo.video.maker.music.slideshow"));
        if (entity == null) {
            return;
        }
        if (entity.isInstalled()) {
            Intent intent = new Intent();
            intent.setAction("com.prisario.videomaker.edit.action");
            intent.putExtra("videomaker_extra_path", this.mediaItem.getPath());
            intent.setPackage(entity.getPackageName());
            // Fall back to the explicit editor activity, then to the app's launcher
            try {
                ((BaseActivity) this.activity).startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(new ComponentName("photo.video.maker.music.slideshow", "com.prisario.videoeditor.activity.EditorActivity"));
                    intent.setAction(null);
                    ((BaseActivity) this.activity).startActivity(intent);
                } catch (Exception e2) {
                    ((BaseActivity) this.activity).startActivity(((BaseActivity) this.activity).getPackageManager().getLaunchIntentForPackage(entity.getPackageName()));
                }
            }
        } else if (!entity.isDownloaded()) {
            // Not yet downloaded: the gift dialog is shown with no follow-up action.
            GiftDialogUtils.showGiftDialog(activity, entity, null);
        } else {
            // Downloaded but not installed: the downloaded file itself is opened.
            ActivityUtils.openFile(this.activity, entity.getFilePath());
        }

    }

    /**
     * Runs the action at once when there is no entity, when it is already downloaded, or when
     * DebugFlags is off. Only in the remaining case is the action handed to the gift dialog
     * instead of run here.
     */
    private void runAfterGiftCheck(Activity activity, Runnable runnable) {
        GiftEntity entity = (GiftEntity) GiftManager.getInstance().getGiftLoader().find(new GiftResolver("videomaker", "photo.video.maker.music.slideshow"));
        if (entity == null || entity.isDownloaded() || !DebugFlags.enabled) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            GiftDialogUtils.showGiftDialog(activity, entity, runnable);
        }
    }

    protected int getDialogWidth(Configuration configuration) {
        return super.getDialogWidth(configuration);
    }

    @Override
    protected List getMenuItems() {
        ArrayList arrayList = new ArrayList();
        // A hidden item only gets unlock, followed by the shared delete and details entries, three
        // in all.
        if (this.mediaItem.isHidden()) {
            arrayList.add(BottomMenu.Item.create(R.string.video_unlock, R.drawable.ic_bottom_menu_unhide));
        } else {
            if (this.mediaItem.isDefaultScope()) {
                arrayList.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            }
            arrayList.add(BottomMenu.Item.create(R.string.lefy_menu_video_to_mp3, R.drawable.vector_videotomp3));
            arrayList.add(BottomMenu.Item.create(R.string.video_lock, R.drawable.vector_video_lock));
            arrayList.add(BottomMenu.Item.create(R.string.cut_video, R.drawable.ic_bottom_menu_cut));
            if (DebugFlags.enabled) {
                arrayList.add(BottomMenu.Item.create(R.string.edit_video, R.drawable.vector_edit));
            }
            arrayList.add(BottomMenu.Item.create(R.string.share, R.drawable.ic_bottom_menu_share));
            arrayList.add(BottomMenu.Item.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
            // Remove is offered only for set id -2 or a positive id.
            if (this.mediaSet.getId() == -2 || this.mediaSet.getId() > 0) {
                arrayList.add(BottomMenu.Item.create(R.string.video_remove, R.drawable.ic_bottom_menu_remove));
            }
        }
        // Appended in every case. For example, a visible default-scope item with debug off in set
        // -1 gets add-to-list, MP3, lock, cut, share, rename, delete and details: eight entries.
        arrayList.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        arrayList.add(BottomMenu.Item.create(R.string.details, R.drawable.ic_bottom_menu_details));
        return arrayList;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        BaseDialog fragment;
        // Dismissal happens before dispatch, so every branch uses the stored activity and item
        // rather than this dialog's views.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                VideoPlayListActivity.startWithItem(this.activity, this.mediaItem);
                return;
            case R.string.cut_video:
                runAfterGiftCheck(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        // Pauses any current playback before the cut screen opens.
                        if (PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().pause();
                        }
                        VideoCutActivity.start(VideoMenuDialog.this.activity, VideoMenuDialog.this.mediaItem);
                        // Same condition as isFromMainActivity.
                        if ((VideoMenuDialog.this.activity instanceof MainActivity) && VideoMenuDialog.this.mediaSet.getId() == -1) {
                            AdHelper.setAdPending(true);
                        }
                    }
                });
                return;
            case R.string.details:
                fragment = VideoInfoDialog2.newInstance(this.mediaItem);
                fragment.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.edit_video:
                openVideoEditor(this.activity);
                return;
            case R.string.lefy_menu_video_to_mp3:
                // The output path is the output directory plus the video's base name, with
                // "_MP3.mp3" given to getUniqueFilePath as the suffix. The transition override
                // that follows turns off the activity change animation.
                String outputPath = StorageUtils.getUniqueFilePath(StorageUtils.getOutputDirectory() + FileUtil.getName(this.mediaItem.getPath(), false), "_MP3.mp3");
                ActivityConvertToMp3.openVideoToMp3((BaseActivity) this.activity, this.mediaItem.getPath(), outputPath, this.mediaItem.getDuration(), 1000);
                ((BaseActivity) this.activity).overridePendingTransition(0, 0);
                return;
            case R.string.play_as_audio:
                PlayerManager.getInstance().play(MediaItemUtil.getPlayList(this.mediaSet, this.mediaItem));
                ActivityNavigator.playAsAudio(this.activity, this.playList, this.mediaItem);
                return;
            case R.string.rename:
                VideoDialogs.showVideoRename((BaseActivity) this.activity, this.mediaItem);
                return;
            case R.string.share:
                AppUtils.shareMediaItem(this.activity, this.mediaItem);
                return;
            case R.string.subtitle:
                fragment = SubtitleSettingDialog.newInstance(this.mediaItem);
                fragment.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.video_delete:
                fragment = CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().withItem(this.mediaItem));
                fragment.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.video_lock:
                VideoDialogs.showMediaLockItem(this.activity, this.mediaItem, 1, isFromMainActivity());
                return;
            case R.string.video_remove:
                // Removal runs on the thread pool, so the toasts and event are issued from that
                // worker thread.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaLibrary.removeFromSet(VideoMenuDialog.this.mediaSet.getId(), ItemBuilder.toList(VideoMenuDialog.this.mediaItem))) {
                            ToastUtil.show(VideoMenuDialog.this.activity, R.string.remove_success);
                            // On success, posts a PlaybackFilter built from 1 and the set id.
                            EventBus.getDefault().post(PlaybackFilter.create(1, VideoMenuDialog.this.mediaSet.getId()));
                            return;
                        }
                        ToastUtil.show(VideoMenuDialog.this.activity, R.string.remove_fail);
                    }
                });
                return;
            case R.string.video_unlock:
                VideoDialogs.showMediaUnlockItem(this.activity, this.mediaItem, 1);
                return;
            default:
                return;
        }
    }

    /**
     * Keys match those written by newInstance. playList is read here but only used by the
     * play-as-audio case.
     */
    public void readArguments(Bundle bundle) {
        this.mediaItem = (MediaItem) bundle.getParcelable("item");
        this.mediaSet = (MediaSet) bundle.getParcelable("set");
        this.playList = bundle.getParcelableArrayList("list");
    }

    @Override
    protected String getMenuTitle() {
        return this.mediaItem.getTitle();
    }

    public static VideoMenuDialog newInstance(MediaSet mediaSet, MediaItem mediaItem, List list) {
        VideoMenuDialog videoMenuDialog = new VideoMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        bundle.putParcelable("item", mediaItem);
        // The list is cast to ArrayList, so callers must pass an ArrayList or this line throws
        // ClassCastException.
        bundle.putParcelableArrayList("list", (ArrayList) list);
        videoMenuDialog.setArguments(bundle);
        return videoMenuDialog;
    }
}
