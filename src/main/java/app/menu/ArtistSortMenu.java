/*
 * Right-aligned popup that shows and changes how the artist list is sorted. createItems reads the
 * stored artist sort key and reverse flag from AppSettings to decide which checkable entry is
 * ticked. onItemClick dismisses the popup, maps the chosen string-resource id to a key and reverse
 * flag, and applySort writes both back and then posts a PlaybackFilter event.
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

public class ArtistSortMenu extends RightAlignedPopupBase {

    public ArtistSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null sort keeps the stored key and changes only the reverse flag. The event is posted only
     * after both settings are written.
     */
    private static void applySort(String sort, boolean reverse) {
        if (sort != null) {
            AppSettings.getInstance().setArtistSort(sort);
        }
        AppSettings.getInstance().setArtistSortReverse(reverse);
        EventBus.getDefault().post(PlaybackFilter.create(0, -1));
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getArtistSort();
        boolean reverse = AppSettings.getInstance().isArtistSortReverse();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        // The two title entries are ticked by key and reverse flag together; the count entries
        // below are ticked by key alone, whatever the flag.
        items.add(MenuItem2.createCheckable(R.string.sort_title, "artist".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "artist".equals(sort) && reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_track_number, "music_count".equals(sort)));
        items.add(MenuItem2.createCheckable(R.string.sort_album_number, "album_count".equals(sort)));
        items.add(MenuItem2.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        String sort = null;
        switch (item.getId()) {
            case R.string.sort_album_number:
                sort = "album_count";
                break;
            case R.string.sort_reverse_all:
                // Reverse-all flips the stored flag and keeps the current key, so a "music_count"
                // sort becomes a reversed "music_count" sort.
                applySort(null, !AppSettings.getInstance().isArtistSortReverse());
                return;
            case R.string.sort_title:
                applySort("artist", false);
                return;
            case R.string.sort_title_reverse:
                applySort("artist", true);
                return;
            case R.string.sort_track_number:
                sort = "music_count";
                break;
            default:
                return;
        }
        // Both count keys reach this call, so choosing one clears reverse: with "album_count"
        // reversed, tapping the album-count entry stores "album_count" with reverse false.
        applySort(sort, false);
    }

}
