/*
 * Cuts a three-second clip from the Videos page of the main screen and checks the saved output.
 * The video's more menu opens the cutter screen, `Clips.dragLeft` moves the range's left handle,
 * and saving shows a name dialog. Confirming runs the cut, and the share dialog appears once it
 * finishes. The HostScanner shadow records the paths it is asked to scan, so the test can check
 * that the new file was scanned.
 */
package app.media.cut;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.dialog2.CutShareDialog;
import app.dialog2.CutVideoDialog;
import app.media.RequestCodes;
import media.video.hdplayer.videoplayer.R;
import testutil.Clips;
import testutil.HostScanner;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;

/**
 * A video's menu opens the cutter; the left handle dragged to a third and saved under the offered
 * name gives a new file two thirds as long, scanned into the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostScanner.class)
public class VideoCutTest {

    @Test
    public void cutToRange() throws Exception {
        Clips.make("Movies/Clip.mp4", 3);
        Activity main = open();
        ((ViewPager) main.findViewById(R.id.video_main_pager)).setCurrentItem(1);
        settle();
        row(main.findViewById(R.id.video_main_pager), "Clip").findViewById(R.id.image_more).performClick();
        settle();
        click(dialog(), main.getString(R.string.cut_video));
        FragmentActivity cut = next(main);
        View range = cut.findViewById(R.id.video_cut_range_view);
        assertTrue(range.isEnabled());
        Clips.dragLeft(range, 1 / 3f);

        cut.findViewById(R.id.title_save).performClick();
        CutVideoDialog name = Vault.shown(cut, CutVideoDialog.class);
        // The offered name is built from "Cut_" and the clip's name with a suffix of 1, and the
        // output path below depends on it.
        assertEquals("Cut_Clip_1", ((EditText) name.getView().findViewById(R.id.edit)).getText().toString());
        Vault.click(cut, CutVideoDialog.class, R.id.dialog_button_ok);
        File out = new File(RequestCodes.cutVideoDir, "Cut_Clip_1.mp4");
        // The output is only measured after the share dialog appears, which signals that the cut
        // is done.
        Vault.await(() -> cut.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CutShareDialog));
        // Moving the left handle to a third of a 3 s clip leaves 2000 ms. A tolerance of 150 ms
        // allows for cut points that land off the exact time.
        assertEquals(2000, Clips.length(out), 150);
        assertTrue(HostScanner.SCANNED.contains(out.getPath()));
    }
}
