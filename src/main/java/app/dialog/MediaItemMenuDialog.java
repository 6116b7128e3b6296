/*
 * Shows the bottom menu for one MediaItem and runs the chosen action. readArguments stores the
 * item in mediaItem, and getMenuItems and getMenuTitle build the menu from it, with a shorter menu
 * for network items. A click first dismisses the menu and then does one of three things: it acts
 * at once, it looks up a set on a pool thread and opens it back on the UI thread, or it builds a
 * follow-up dialog that is shown through the activity's fragment manager.
 */
package app.dialog;

import android.os.Bundle;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseMenuDialog;
import com.prisario.music.activity.base.BottomMenu;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import media.video.hdplayer.videoplayer.R;

import app.request.DeleteRequestBuilder;
import app.library.MediaLibrary;
import app.media.RingtoneUtil;
import app.media.util.AppUtils;
import concurrent.ThreadPool;
import app.util.ClickGuard;

/**
 * Bottom menu for one MediaItem passed in the "music" argument. readArguments must read the same
 * key.
 */
public class MediaItemMenuDialog extends BaseMenuDialog {
    /**
     * Null until readArguments runs. getMenuItems, getMenuTitle and the click branches all
     * dereference it.
     */
    private MediaItem mediaItem;

    public static MediaItemMenuDialog newInstance(MediaItem musicInfo) {
        MediaItemMenuDialog fragment = new MediaItemMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", musicInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected List getMenuItems() {
        List list = new ArrayList();
        if (!mediaItem.isNetworkItem()) {
            list.add(BottomMenu.Item.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        }
        list.add(BottomMenu.Item.create(R.string.dlg_more_effect, R.drawable.vector_player_effect));
        if (!mediaItem.isNetworkItem()) {
            list.add(BottomMenu.Item.create(R.string.dlg_more_view_album, R.drawable.vector_player_album));
            list.add(BottomMenu.Item.create(R.string.dlg_more_view_artist, R.drawable.vector_player_artist));
        }
        // Holds the row placed just before delete: ringtone for local items and edit info for
        // network ones, so edit info appears exactly once either way.
        BottomMenu.Item lastItem;
        if (!mediaItem.isNetworkItem()) {
            list.add(BottomMenu.Item.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));
            list.add(BottomMenu.Item.create(R.string.edit_track_info, R.drawable.ic_bottom_menu_details));
            lastItem = BottomMenu.Item.create(R.string.dlg_ringtone, R.drawable.ic_bottom_menu_ringtone);
        } else {
            lastItem = BottomMenu.Item.create(R.string.edit_track_info, R.drawable.ic_bottom_menu_details);
        }
        list.add(lastItem);
        list.add(BottomMenu.Item.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        return list;
    }

    @Override
    protected void onMenuItemClick(BottomMenu.Item item) {
        // The menu closes before any action runs. Cases that return do all their work inline,
        // while cases that break leave a dialog to be shown at the end.
        dismiss();
        BaseDialog dialog;
        Executor executor;
        Runnable runnable;
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                if (ClickGuard.isAllowed())
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                return;
            case R.string.dlg_more_view_album:
                // Only the set lookup runs on the pool thread. Opening the screen is posted back
                // through runOnUiThread, which is why activity is cast to BaseActivity.
                executor = ThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // A MediaSet with id -5, named after the item's album, is filled in by
                        // MediaLibrary.refreshSet, and the refreshed result is what gets opened.
                        MediaSet mediaSet = new MediaSet(-5);
                        mediaSet.setName(mediaItem.getAlbum());
                        MediaSet result = MediaLibrary.refreshSet(mediaSet);
                        ((BaseActivity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityAlbumMusic.open(activity, result);
                            }
                        });
                    }
                };
                executor.execute(runnable);
                return;
            case R.string.dlg_more_view_artist:
                executor = ThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Same path as the album case, but with id -4 and the item's artist name.
                        MediaSet mediaSet = new MediaSet(-4);
                        mediaSet.setName(mediaItem.getArtist());
                        MediaSet result = MediaLibrary.refreshSet(mediaSet);
                        ((BaseActivity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityAlbumMusic.open(activity, result);
                            }
                        });
                    }
                };
                executor.execute(runnable);
                return;
            case R.string.dlg_manage_artwork:
                dialog = ArtworkManageDialog.newInstance(new AlbumData(mediaItem));
                break;
            case R.string.edit_track_info:
                dialog = MusicDetailDialog.newInstance(mediaItem);
                break;
            case R.string.dlg_more_effect:
                AndroidUtil.start(activity, JYEffectActivity.class);
                return;
            case R.string.dlg_ringtone:
                // The ringtone is keyed by the item's MediaStore id.
                RingtoneUtil.setRingtone(activity, mediaItem.getMediaStoreId());
                return;
            case R.string.video_delete:
                // Deletion is confirmed through a CommonDialog carrying a delete request for this
                // single item.
                dialog = CommonDialog.newInstanceWithData(1, new DeleteRequestBuilder().withItem(mediaItem));
                break;
            case R.string.share:
                AppUtils.shareMediaItem(activity, mediaItem);
                return;
            default:
                return;
        }
        // Reached only from the artwork, edit-info and delete cases, each of which assigns dialog
        // before breaking.
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        // Reads back the parcel that newInstance stored. If the key is missing, mediaItem stays
        // null.
        mediaItem = savedInstanceState.getParcelable("music");
    }

    @Override
    protected String getMenuTitle() {
        return mediaItem.getTitle();
    }
}
