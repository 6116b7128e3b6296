/*
 * Right-aligned popup for choosing how the songs inside one MediaSet are ordered. Sort key and
 * reverse flag are stored in AppSettings under the set's id, so each set keeps its own order.
 * createItems ticks the entry that matches those settings, and onItemClick maps the tapped entry
 * to a key and reverse flag for applySort. applySort saves them and then either rewrites the
 * stored playlist order on ThreadPool before posting a PlaybackFilter event, or posts the event
 * straight away.
 */
package app.menu;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.dialog2.RightAlignedPopupBase;
import app.media.AppSettings;

import app.library.MediaLibrary;

import app.event.PlaybackFilter;

import concurrent.ThreadPool;

import bus.EventBus;

import app.popup.MenuItem2;

public class MediaSetSortMenu extends RightAlignedPopupBase {

    private MediaSet mediaSet;
    /**
     * Controls only the title row; the sort entries are added either way.
     */
    private boolean showHeader;

    /**
     * Shows the header by default.
     */
    public MediaSetSortMenu(BaseActivity activity, MediaSet mediaSet) {
        this(activity, mediaSet, true);
    }

    public MediaSetSortMenu(BaseActivity activity, MediaSet mediaSet, boolean showHeader) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.showHeader = showHeader;
        init();
    }

    /**
     * Settings are keyed by mediaSet's id; a null sort keeps the stored key for that id and only
     * rewrites the reverse flag.
     */
    private static void applySort(final String sort, boolean reverse, final MediaSet mediaSet) {
        if (sort != null) {
            mediaSet.getId();
            AppSettings.getInstance().setMusicSort(mediaSet.getId(), sort);
        }
        mediaSet.getId();
        AppSettings.getInstance().setMusicSortReverse(mediaSet.getId(), reverse);
        // Ids above zero have their items requeried in the new order and saved through
        // updatePlaylistOrder on the ThreadPool executor; the event is posted from that task only
        // after the save, so it arrives after this method returns.
        if (mediaSet.getId() > 0) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List items = MediaLibrary.queryMediaItems(0, mediaSet, true);
                    MediaLibrary.updatePlaylistOrder(mediaSet.getId(), items);
                    EventBus.getDefault().post(PlaybackFilter.create(0, -1));
                }
            });
        } else {
            // Ids zero or below post at once, passing -14 as the second argument when the set's id
            // is -14 and -1 otherwise.
            EventBus.getDefault().post(PlaybackFilter.create(0, mediaSet.getId() == -14 ? -14 : -1));
        }
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getMusicSort(mediaSet.getId());
        boolean reverse = AppSettings.getInstance().isMusicSortReverse(mediaSet.getId());
        List<MenuItem2> items = new ArrayList<>();
        if (showHeader) {
            items.add(MenuItem2.createTitle(R.string.sort_by));
        }
        // The default entry, stored as "track", is offered only for set -5.
        if (mediaSet.getId() == -5) {
            items.add(MenuItem2.createCheckable(R.string.sort_default, "track".equals(sort)));
        }
        // Title entries depend on the reverse flag; the others are ticked by key alone, so a
        // reversed year sort still ticks the year entry.
        items.add(MenuItem2.createCheckable(R.string.sort_title, "title".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "title".equals(sort) && reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_year, "year".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_artist, "artist".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_album, "album".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_folder, "folder_path".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_add_time, "date".equals(sort)));
        // This entry uses the plain sort_reverse string, unlike the reverse-all entries of the
        // list-level sort menus.
        items.add(MenuItem2.create(R.string.sort_reverse));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        String sort = null;
        switch (item.getId()) {
            case R.string.sort_add_time:
                sort = "date";
                break;
            case R.string.sort_album:
                sort = "album";
                break;
            case R.string.sort_artist:
                sort = "artist";
                break;
            case R.string.sort_default:
                sort = "track";
                break;
            case R.string.sort_folder:
                sort = "folder_path";
                break;
            case R.string.sort_reverse:
                mediaSet.getId();
                // Flips the reverse flag stored for this set's id while keeping its key.
                applySort(null, !AppSettings.getInstance().isMusicSortReverse(mediaSet.getId()), mediaSet);
                return;
            case R.string.sort_title:
                applySort("title", false, mediaSet);
                return;
            case R.string.sort_title_reverse:
                applySort("title", true, mediaSet);
                return;
            case R.string.sort_year:
                sort = "year";
                break;
            default:
                return;
        }
        // Year, artist, album, folder, add-time and default all land here and save with reverse
        // false.
        applySort(sort, false, mediaSet);
    }
}
