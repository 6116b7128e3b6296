/*
 * Opens the main screen on its fourth tab and checks each entry there. Every entry must start its
 * own activity, the theme dialog previews and keeps or reverts a theme, the day/night switch
 * changes and restores the theme, and the language switch forces English. Theme checks go through
 * the ThemeManager and AccentColorCallback singletons, so the order of steps matters: each one
 * starts from the theme the previous step left.
 */
package app.search;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.ffmpegtrimlib.convertmp3.ActivitySelectVideoToMp3;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.activity.video.clean.VideoCleanerActivity;
import com.prisario.video.activity.ActivityNetWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.dialog2.ThemeDialog;
import app.media.VideoPreferences;
import app.theme.AccentColorCallback;
import media.video.hdplayer.videoplayer.R;
import theme.Theme;
import theme.ThemeManager;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.open;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.tab;

/** The Me tab from the main screen: its entries, the theme dialog, day/night and the English switch. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void entriesThemesAndSwitches() throws Exception {
        // All-files access is set before the screen opens, so no permission prompt sits in front
        // of the entries.
        Vault.allFilesAccess(true);
        FragmentActivity main = (FragmentActivity) open();
        tab(main, 3);

        // `entries` and `screens` are parallel arrays. An entry added to one needs its screen at
        // the same index in the other.
        int[] entries = {R.id.privacy_block, R.id.video_playlist_block, R.id.mp3_convert_block, R.id.clean_block,
                R.id.network_block, R.id.setting_block, R.id.layout_equalizer, R.id.vip_pro};
        Class<?>[] screens = {VideoPrivacyActivity.class, VideoPlayListActivity.class, ActivitySelectVideoToMp3.class,
                VideoCleanerActivity.class, ActivityNetWork.class, VideoSettingsActivity.class, ActivityEqualizer.class, RemoveAdsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            settle();
            // `getNextStartedActivity` removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Theme 3 is kept so later steps can compare against the same instance with `assertSame`.
        Theme kept = AccentColorCallback.getInstance().getThemes().get(3);
        pickTheme(main, 3).getView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertSame(kept, ThemeManager.getInstance().getCurrentTheme());
        // Cancelling after a preview must put back the theme chosen before, not keep tile 5.
        pickTheme(main, 5).getDialog().cancel();
        settle();
        assertSame(kept, ThemeManager.getInstance().getCurrentTheme());

        main.findViewById(R.id.image_day_mdoe_switch).performClick();
        // Switching to night mode replaces the current theme, and a second click must restore the
        // exact kept instance.
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isNightMode());
        assertTrue(main.findViewById(R.id.image_day_mdoe_switch).isSelected());
        main.findViewById(R.id.image_day_mdoe_switch).performClick();
        assertSame(kept, ThemeManager.getInstance().getCurrentTheme());

        main.findViewById(R.id.image_language_switch).performClick();
        settle();
        assertTrue(VideoPreferences.getInstance().isUseEnglishLanguage());
        // The English choice must be stored in the preferences and also applied to the activity's
        // configuration.
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().getLocales().get(0));
    }

    /** Opens the theme dialog and taps the tile at the position: the dialog previews it at once. */
    private static ThemeDialog pickTheme(FragmentActivity main, int position) throws Exception {
        main.findViewById(R.id.layout_theme).performClick();
        settle();
        // The dialog is looked up by its class name as the fragment tag.
        ThemeDialog dialog = (ThemeDialog) main.getSupportFragmentManager().findFragmentByTag(ThemeDialog.class.getName());
        RecyclerView tiles = dialog.getView().findViewById(R.id.recyclerview);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A tap on a tile must make its theme current at once, before OK or cancel.
        assertSame(AccentColorCallback.getInstance().getThemes().get(position), ThemeManager.getInstance().getCurrentTheme());
        return dialog;
    }
}
