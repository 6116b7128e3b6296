/*
 * Runs the duplicate filter from the settings screen down to the files on disk. The first test
 * selects with the first filter option, deletes, and checks which file survives. The second starts
 * the filter directly with false while nothing has been scanned, and checks that the empty view
 * shows instead of the loading view.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dialog3.DeleteDuplicateDialog;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/**
 * Settings → duplicate videos finds two alike; "keep the first" selects the other, which is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDuplicateTest {

    @Test
    public void findAndDeleteDuplicate() throws Exception {
        Activity main = open("Movies/A.mp4", "Movies/B.mp4");
        // Tab index 3 holds the setting block that opens the settings screen.
        tab(main, 3);
        main.findViewById(R.id.setting_block).performClick();
        Activity settings = next(main);
        settings.findViewById(R.id.layout_settings_filter_duplicate).performClick();
        ActivityFilterDuplicate filter = next(settings);
        // The filter screen's loading is settled before the selection menu is touched, so the list
        // it acts on is in place.
        Vault.settle();
        // The selection button lives in the menu item's action view, reached through the shadow's
        // options menu; tapping it opens the popup of filter options.
        shadowOf(filter).getOptionsMenu().findItem(R.id.menu_select).getActionView().findViewById(R.id.multi_select).performClick();
        click(popup(), filter.getString(R.string.video_duplicate_filter_1));
        filter.findViewById(R.id.delete).performClick();
        // Files are removed only after OK is pressed in the DeleteDuplicateDialog.
        Vault.click(filter, DeleteDuplicateDialog.class, R.id.dialog_button_ok);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // A.mp4 stays in external storage Movies and B.mp4 is gone.
        assertTrue(new File(movies, "A.mp4").exists());
        assertFalse(new File(movies, "B.mp4").exists());
    }

    /** Opened for the cleaner's result when there is none (nothing scanned), the list shows empty, not loading. */
    @Test
    public void noCleanResultShowsEmpty() throws Exception {
        Activity main = open("Movies/A.mp4");
        ActivityFilterDuplicate.start(main, false);
        ActivityFilterDuplicate filter = next(main);
        Vault.settle();
        // Both checks are needed: the loading view hidden and the empty view shown together.
        assertEquals(View.GONE, filter.findViewById(R.id.loading_parent).getVisibility());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.layout_empty_view).getVisibility());
    }
}
