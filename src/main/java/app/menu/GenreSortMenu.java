/*
 * Right-aligned popup that shows and changes how the genre list is sorted. createItems ticks the
 * entry matching the genre sort key and reverse flag read from AppSettings. onItemClick dismisses
 * the popup and calls applySort, which stores the chosen key and flag and then notifies
 * AudioController that the music list changed.
 */
package app.menu;

import app.dialog2.RightAlignedPopupBase;
import app.media.AppSettings;
import app.audio.AudioController;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.popup.MenuItem2;

public class GenreSortMenu extends RightAlignedPopupBase {

    public GenreSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null sort keeps the stored genre key; AudioController is told about the change only after
     * both settings are saved.
     */
    private void applySort(String sort, boolean reverse) {
        if (sort != null) {
            AppSettings.getInstance().setGenreSort(sort);
        }
        AppSettings.getInstance().setGenreSortReverse(reverse);
        AudioController.getInstance().notifyMusicListChanged();
    }

    @Override
    protected List<MenuItem2> createItems() {
        String sort = AppSettings.getInstance().getGenreSort();
        boolean reverse = AppSettings.getInstance().isGenreSortReverse();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createTitle(R.string.sort_by));
        items.add(MenuItem2.createCheckable(R.string.sort_title, "genres".equals(sort) && !reverse));
        items.add(MenuItem2.createCheckable(R.string.sort_title_reverse, "genres".equals(sort) && reverse));
        // The track-count entry is ticked for "music_count" whether or not reverse is set.
        items.add(MenuItem2.createCheckable(R.string.sort_track_number, "music_count".equals(sort)));
        items.add(MenuItem2.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        // Each case calls applySort itself; an id not listed reaches the empty default and changes
        // nothing.
        switch (item.getId()) {
            case R.string.sort_reverse_all:
                applySort(null, !AppSettings.getInstance().isGenreSortReverse());
                break;
            case R.string.sort_title:
                applySort("genres", false);
                break;
            case R.string.sort_title_reverse:
                applySort("genres", true);
                break;
            case R.string.sort_track_number:
                // Choosing track count always resets reverse to false, so a reversed count order
                // becomes ascending again.
                applySort("music_count", false);
                break;
            default:
        }
    }
}
