/*
 * Right-aligned popup that shows and changes a sort order stored through AppSettings' album sort
 * key and reverse flag. createItems reads those two settings to tick one checkable entry, and
 * onItemClick maps the tapped entry to a key and reverse flag. applySort saves them and posts a
 * PlaybackFilter event.
 */
package app.menu;

import app.dialog2.RightAlignedPopupBase;
import app.media.AppSettings;
import app.event.PlaybackFilter;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.popup.MenuItem2;

import bus.EventBus;

public class SongSortMenu extends RightAlignedPopupBase {

    public SongSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * Writes the album sort settings, not any song-level setting; a null sort keeps the stored key
     * and changes only the reverse flag.
     */
    private static void applySort(String sort, boolean reverse) {
        if (sort != null) {
            AppSettings.getInstance().setAlbumSort(sort);
        }
        AppSettings.getInstance().setAlbumSortReverse(reverse);
        // Posted only after both settings are saved.
        EventBus.getDefault().post(PlaybackFilter.create(0, -1));
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getAlbumSort();
        boolean reverse = AppSettings.getInstance().isAlbumSortReverse();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        items.add(MenuItem2.createCheckable(R.string.sort_title, "title".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "title".equals(sort) && reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_year, "year".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_artist, "artist".equals(sort)));
        // The stored keys include the expressions "count(musictbl._id)" and "max(date)", compared
        // with equals, so onItemClick must write exactly the same text for the tick to show.
        items.add(MenuItem2.createCheckable(R.string.sort_track_number, "count(musictbl._id)".equals(sort)));
        // Year, artist, track-count and add-time are ticked by key alone, whatever the reverse
        // flag.
        items.add(MenuItem2.createCheckable(R.string.sort_add_time, "max(date)".equals(sort)));
        items.add(MenuItem2.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        String sort = null;
        switch (item.getId()) {
            case R.string.sort_add_time:
                // Stored as the same literal that createItems compares against for the add-time
                // tick.
                sort = "max(date)";
                break;
            case R.string.sort_artist:
                sort = "artist";
                break;
            case R.string.sort_reverse_all:
                // Flips the album reverse flag and keeps the key; applied twice, the original
                // order returns.
                applySort(null, !AppSettings.getInstance().isAlbumSortReverse());
                return;
            case R.string.sort_title:
                applySort("title", false);
                return;
            case R.string.sort_title_reverse:
                applySort("title", true);
                return;
            case R.string.sort_track_number:
                sort = "count(musictbl._id)";
                break;
            case R.string.sort_year:
                sort = "year";
                break;
            default:
                return;
        }
        // Reached from add-time, artist, track-count and year, so each of these saves reverse
        // false: a reversed "year" sort becomes ascending when year is tapped again.
        applySort(sort, false);
    }
}
