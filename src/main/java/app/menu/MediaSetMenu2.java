/*
 * Dropdown menu of actions for one MediaSet, whose numeric id decides which entries appear.
 * createItems builds the entry list from that id, from whether pinned shortcuts are supported,
 * from a clear label given by AppUtils, and from whether the host is MainActivity. onItemClick
 * dismisses the popup, then either opens a screen or dialog directly or queries the set's media on
 * BackgroundExecutor and posts the result back through MainThreadExecutor before showing toasts or
 * dialogs. The sort entry opens MediaSetSortMenu at the same anchor.
 */
package app.menu;

import android.text.TextUtils;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog2.DropdownPopupBase;
import app.dialog2.ThemeDialog;
import app.media.util.AppUtils;
import app.media.util.ShortcutUtil;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.video.MainActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.request.DeleteRequestBuilder;

import media.video.hdplayer.videoplayer.R;

import app.library.BackgroundExecutor;
import app.library.MediaLibrary;

import app.popup.MenuItem2;

import app.util.ClickGuard;
import util.MainThreadExecutor;
import util.ToastUtil;

import player.PlayerManager;

public class MediaSetMenu2 extends DropdownPopupBase {

    /**
     * The set every action works on; createItems and onItemClick both dereference it.
     */
    private MediaSet mediaSet;
    /**
     * When true, the select and sort entries carry icons; other entries do not depend on it.
     */
    private boolean showIcons;

    public MediaSetMenu2(BaseActivity activity, MediaSet mediaSet, boolean showIcons) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.showIcons = showIcons;
        // Called after both fields are assigned, since createItems reads mediaSet and showIcons.
        init();
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> items = new ArrayList<>();
        // Select and sort-by share this id test: they appear only for ids -5, -8 and -4.
        if (mediaSet.getId() == -5
                || mediaSet.getId() == -8
                || mediaSet.getId() == -4) {
            items.add(showIcons ? MenuItem2.create(R.string.select).setIcon(R.drawable.vector_menu_edit) : MenuItem2.create(R.string.select));
        }
        // Every id except -1 gets play-next, queue, add-to-list and possibly the home-screen
        // entry.
        boolean allAudio = mediaSet.getId() != -1;
        if (allAudio) {
            items.add(MenuItem2.create(R.string.play_next));
        }
        // Add-songs needs id 1 or above, but rename below needs id above 1, so id 1 shows
        // add-songs without rename.
        if (mediaSet.getId() >= 1) {
            items.add(MenuItem2.create(R.string.add_songs));
        }
        if (mediaSet.getId() == -5 ||
                mediaSet.getId() == -8 || mediaSet.getId() == -4) {
            items.add(showIcons ? MenuItem2.create(R.string.sort_by).setIcon(R.drawable.vector_menu_sort) : MenuItem2.create(R.string.sort_by));
        }
        if (mediaSet.getId() == -5 ||
                mediaSet.getId() == -4
                || mediaSet.getId() == -8 || mediaSet.getId() > 1) {
            items.add(MenuItem2.create(R.string.rename));
        }
        // Artwork management covers -5, -4, -8 and also -6, which gets no select, sort or rename
        // entry.
        if (mediaSet.getId() == -5 ||
                mediaSet.getId() == -4
                || mediaSet.getId() == -8 ||
                mediaSet.getId() == -6) {
            items.add(MenuItem2.create(R.string.dlg_manage_artwork));
        }
        if (allAudio) {
            items.add(MenuItem2.create(R.string.add_to_queue));
            items.add(MenuItem2.create(R.string.add_to_list));
        }
        // The home-screen entry needs both a set other than -1 and pinned-shortcut support on the
        // device.
        if (allAudio && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            items.add(MenuItem2.create(R.string.add_to_home_screen));
        }
        // The clear entry appears only when AppUtils returns a non-empty label, which is shown as
        // the entry's extra text; for id -1 this and the MainActivity entries may be all that
        // shows.
        String clearState = AppUtils.getClearSetLabel(activity, mediaSet);
        if (!TextUtils.isEmpty(clearState)) {
            items.add(MenuItem2.create(R.string.clear).setExtraText(clearState));
        }
        // Drive mode, equalizer and settings are offered only when the host activity is
        // MainActivity.
        if (activity instanceof MainActivity) {
            items.add(MenuItem2.create(R.string.drive_mode).setIcon(R.drawable.vector_menu_drive_mode));
            items.add(MenuItem2.create(R.string.equalizer).setIcon(R.drawable.vector_menu_eq));
            items.add(MenuItem2.create(R.string.video_left_menu_setting).setIcon(R.drawable.vector_menu_setting));
        }
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The popup is dismissed before any action, including those that finish later on a
        // background thread.
        dismiss();
        BaseDialog dialogFragment;
        switch (item.getId()) {
            case R.string.add_songs:
                ActivityMusicSelect.start2(activity, mediaSet);
                return;
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                return;
            case R.string.add_to_list:
                // A tap ClickGuard rejects does nothing beyond the dismissal already done.
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The query runs on the background executor; the size check and screen
                        // start are posted to the main thread afterwards.
                        final List items = MediaLibrary.queryMediaItems(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result only shows the empty-list toast; the playlist
                                // picker opens only when there is at least one item.
                                if (items.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    ActivityPlaylistSelect.startWithItemList(activity, items);
                                }
                            }
                        });
                    }
                });
                return;
            case R.string.add_to_queue:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List items = MediaLibrary.queryMediaItems(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (items.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    // The count in the message is the size of the queried list, so
                                    // queuing 12 songs reports 12 before they are added.
                                    ToastUtil.show(activity, ((BaseActivity) activity).getString(R.string.enqueue_msg_count, items.size()));
                                    PlayerManager.getInstance().addToQueue(activity, items, 0);
                                }
                            }
                        });
                    }
                });
                return;
            case R.string.clear:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the count is fetched here; the dialog is handed a
                        // DeleteRequestBuilder for the whole set rather than a list of items.
                        final int count = MediaLibrary.getMusicCount(mediaSet);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (count == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    // Dialog type 4 is shown only when the set holds at least one
                                    // song; otherwise the empty-list toast appears.
                                    CommonDialog.newInstanceWithData(4,
                                            new DeleteRequestBuilder().withSet(mediaSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                                }
                            }
                        });
                    }
                });
                return;
            case R.string.dlg_manage_artwork:
                dialogFragment = ArtworkManageDialog.newInstance(new AlbumData(mediaSet));
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                return;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                return;
            case R.string.play_next:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Both the query and the playNext call run inside the background task,
                        // with no hop back to the main thread.
                        final List items = MediaLibrary.queryMediaItems(0, mediaSet, true);
                        PlayerManager.getInstance().playNext(activity, items, 0);
                    }
                });
                return;
            case R.string.rename:
                // Opens the playlist dialog in rename mode for this set, passing 1 and 0 as its
                // extra arguments.
                dialogFragment = NewPlaylistDialog.newRenameInstance(mediaSet, 1, 0);
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.select:
                if (mediaSet == null) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                    return;
                }
                ActivityEdit.start(activity, mediaSet, null);
                return;
            case R.string.shuffle_all:
                PlayerManager.getInstance().playShuffled(mediaSet, null, 0);
                return;
            case R.string.sort_by:
                // The sort popup is built for this same set and shown at this menu's anchor, which
                // stays usable after dismiss.
                MediaSetSortMenu sortMenu = new MediaSetSortMenu((BaseActivity) activity, mediaSet);
                sortMenu.show(anchor);
                return;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                return;
            case R.string.video_left_menu_theme:
                dialogFragment = ThemeDialog.newInstance();
                dialogFragment.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
        }
    }
}
