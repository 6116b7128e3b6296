/*
 * Builds a two-entry dropdown for playlists: one entry opens the new-playlist dialog and the other
 * deletes every empty playlist. The base class gets the entries from createItems and calls
 * onItemClick with the one picked. The delete path queries, filters and deletes on a pool thread,
 * then shows a toast and notifies PlayerSettings.
 */
package app.dialog2;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog.NewPlaylistDialog;
import app.library.MediaLibrary;
import app.popup.MenuItem2;
import app.util.ListUtils;
import util.ToastUtil;
import concurrent.ThreadPool;
import app.audio.PlayerSettings;

public class PlaylistCreateMenu extends DropdownPopupBase {

    public PlaylistCreateMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.new_list)
                .setIcon(R.drawable.vector_menu_create_new_list));
        menuItems.add(MenuItem2.create(R.string.list_delete_empty)
                .setIcon(R.drawable.vector_menu_delete_empty_list));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // The popup is closed before either action starts, so it doesn't stay open over the dialog
        // or while the delete runs.
        popup.dismiss();
        switch (item.getId()) {
            case R.string.new_list:
                NewPlaylistDialog.newInstance(0, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.list_delete_empty:
                // Library reads and deletes run off the main thread on the shared pool.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaSet> mediaSets = MediaLibrary.getMediaSets(1, -16, false);
                        // removeIf drops each set for which accept returns true, which is the set
                        // with id 3 and any set holding music, so only empty sets remain. For
                        // example, sets with music counts 0, 5 and 0 leave two sets to delete.
                        ListUtils.removeIf(mediaSets, new ListUtils.ListFilter<MediaSet>() {
                            @Override
                            public boolean accept(MediaSet mediaSet) {
                                return mediaSet.getId() == 3 || mediaSet.getMusicCount() > 0;
                            }
                        });
                        // When nothing is left, no library call is made and the failure toast is
                        // shown instead.
                        if (!mediaSets.isEmpty()) {
                            MediaLibrary.deletePlaylists(mediaSets);
                            ToastUtil.show(activity, R.string.equize_edit_delete_success);
                            // The playlists reload after the deletion.
                            PlayerSettings.getInstance().notifyListsChanged();
                        } else {
                            ToastUtil.show(activity, R.string.list_delete_empty_failed);
                        }
                    }
                });
                break;
        }
    }
}
