/*
 * Writes a three-line .lrc beside the playing song, pauses playback at 12 s, and checks what the
 * lyric views draw. The legacy graphics mode lets the shadow canvas record each drawn text with
 * its paint colour. The tests go through the lyric settings to the desktop window and its lock,
 * through the web search page and clipboard to a saved .lrc, and through the lyric chooser and
 * folder browser to rename, delete, edit and pick lyric files. LrcLoader.getLyricPath for the
 * current item is the shared check that the song's lyric changed, and every test starts from
 * playWithLyric.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.LyricSearchDialog;
import app.dialog.LyricSettingsDialog;
import app.media.AppSettings;
import com.prisario.mediaplayer.service.MusicPlayService;
import loader.LrcLoader;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Vault.shown;
import static testutil.VideoHome.click;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * Lyrics of the playing song, from a .lrc file the test writes beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LyricsTest {

    /**
     * The file is written before the play screen opens, named after the song's file, so it is
     * loaded as that song's lyric.
     */
    private static Activity playWithLyric() throws Exception {
        File lrc = new File(Environment.getExternalStorageDirectory(), "Music/two.lrc");
        lrc.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(lrc)) {
            // The lines fall at 1 s, 10 s and 20 s, so at 12 s the second is current, the first
            // has passed and the third is ahead.
            out.write("[00:01.00]First line\n[00:10.00]Second line\n[00:20.00]Third line\n");
        }
        Activity play = MusicHome.nowPlaying();
        // Paused, so that the position stays at 12 s while the looper runs.
        PlayerManager.getInstance().pause();
        PlayerManager.getInstance().seekTo(12000, false);
        settle();
        return play;
    }

    /** The texts the view draws, the current line's (in the given colour) marked with "*". */
    private static List<String> drawn(View view, int currentColor) {
        // A view never laid out has zero width, so it is measured and laid out here at 600 wide
        // and up to 800 tall, matching the bitmap's width.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 600, view.getMeasuredHeight());
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow canvas keeps every drawText call with its paint, read back in order.
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadow.getDrawnTextEvent(i);
            // Only an exact colour match marks a line as current, so passing 0 marks none unless
            // some text is drawn in that colour.
            texts.add((text.paint.getColor() == currentColor ? "*" : "") + text.text);
        }
        return texts;
    }

    /** At 12 s the line of 10 s is the current one. */
    @Test
    public void lineAtPosition() throws Exception {
        Activity play = playWithLyric();
        List<String> texts = drawn(play.findViewById(R.id.music_play_lrc), AppSettings.getInstance().getLyricColor());
        assertTrue(texts.toString(), texts.contains("*Second line"));
    }

    /** Switched on in the lyric settings, the desktop window shows the current line. */
    @Test
    public void desktopLyric() throws Exception {
        // Overlay permission is granted so the desktop window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity play = (FragmentActivity) playWithLyric();
        play.findViewById(R.id.music_lyric_setting).performClick();
        shown(play, LyricSettingsDialog.class).getView().findViewById(R.id.lyric_desk_select).performClick();
        settle();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        // The desktop window is the added view that contains the desktop lyric view; if several
        // match, the last one wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.desk_lrc_view) != null) {
                window = view;
            }
        }
        assertTrue(AppSettings.getInstance().isDeskLyric());
        List<String> texts = drawn(window.findViewById(R.id.desk_lrc_view), 0);
        // With colour 0 nothing is marked, so only the texts are checked: the current line is
        // drawn and the passed first line is not.
        assertTrue(texts.toString(), String.join("|", texts).contains("Second line") && !texts.toString().contains("First line"));

        window.findViewById(R.id.desk_lrc_setting).performClick();
        window.findViewById(R.id.desk_lrc_preset_color).performClick();
        // The window is laid out at phone size so that the preset colour list has view holders
        // before one is clicked.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());
        ((androidx.recyclerview.widget.RecyclerView) window.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Preset 2 is stored, and the view's currentColor field, read by reflection, is then the
        // colour the current line must be drawn in.
        assertEquals(2, AppSettings.getInstance().getRennoVioPresetColorIndex());
        int colour = org.robolectric.util.ReflectionHelpers.getField(window.findViewById(R.id.desk_lrc_view), "currentColor");
        assertTrue(drawn(window.findViewById(R.id.desk_lrc_view), colour).toString().contains("*Second line"));

        // Locked, the window lets touches through; the playback notification's button unlocks it.
        window.findViewById(R.id.desk_lrc_lock).performClick();
        assertTrue(AppSettings.getInstance().isRennoVioLocked());
        // The unlock action is found by its title among the notification's actions.
        Notification.Action unlock = null;
        for (Notification.Action action : notification().actions) {
            unlock = play.getString(R.string.video_unlock).contentEquals(action.title) ? action : unlock;
        }
        // The action's saved intent is run through a newly built service as a start command, in
        // place of a tap on the notification.
        Robolectric.buildService(MusicPlayService.class, org.robolectric.Shadows.shadowOf(unlock.actionIntent).getSavedIntent()).create().startCommand(0, 1);
        assertTrue(!AppSettings.getInstance().isRennoVioLocked());
    }

    /** Runs the service commands started so far; returns the playback notification they show. */
    private static Notification notification() throws Exception {
        Intent command;
        // Each started service intent is replayed into a newly built service until none remain, so
        // the notification reflects every command.
        while ((command = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(MusicPlayService.class, command).create().startCommand(0, 1);
        }
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken as the playback notification.
        return org.robolectric.Shadows.shadowOf(manager).getAllNotifications().get(0);
    }

    /** Text copied on the web search page is saved as the song's .lrc and shown. */
    @Test
    public void copiedTextSaved() throws Exception {
        // The search URL preference is pointed at a local address through the AppSettings
        // preferences field, so the web view loads that address.
        FragmentActivity play = (FragmentActivity) playWithLyric();
        ((android.content.SharedPreferences) org.robolectric.util.ReflectionHelpers.getField(AppSettings.getInstance(), "preferences")).edit().putString("lyric_search_url", "http://127.0.0.1:8080/search?q=").commit();
        play.findViewById(R.id.music_play_search).performClick();
        shown(play, LyricSearchDialog.class).getView().findViewById(R.id.dialog_button_search_online).performClick();
        Activity search = next(play);
        String page = org.robolectric.Shadows.shadowOf(((com.lb.library.web.SimpleWebView) search.findViewById(R.id.lrc_web_view)).getWebView()).getLastLoadedUrl();
        // The loaded URL is the configured prefix followed by a query naming the song.
        assertTrue(page, page.startsWith("http://127.0.0.1:8080/search?q=") && page.contains("Evening"));
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text copied from a web page is styled; it is offered all the same.
        clipboard.setPrimaryClip(ClipData.newPlainText("lrc", new SpannableString("[00:03.00]Styled line")));
        settle();
        // A styled clip still brings up the dialog's buttons, and cancel dismisses it before the
        // plain clip is offered.
        assertEquals(View.VISIBLE, search.findViewById(R.id.dialog_button_cancel).getVisibility());
        search.findViewById(R.id.dialog_button_cancel).performClick();
        clipboard.setPrimaryClip(ClipData.newPlainText("lrc", "[00:05.00]Copied line"));
        settle();
        // OK saves the copied text as a .lrc named after the song's title, in the same Music
        // folder.
        search.findViewById(R.id.dialog_button_ok).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Music/Evening Song.lrc");
        testutil.Vault.await(() -> saved.getAbsolutePath().equals(LrcLoader.getLyricPath(PlayerManager.getInstance().getCurrentItem())));
        assertTrue(Files.readString(saved.toPath()).contains("Copied line"));
        // The copied lyric has one line at 5 s, so at 12 s that line is the current one.
        testutil.Vault.await(() -> drawn(play.findViewById(R.id.music_play_lrc), AppSettings.getInstance().getLyricColor()).contains("*Copied line"));
    }

    private static FragmentActivity openLyricList(FragmentActivity play) throws Exception {
        FragmentActivity list = openMatchingLyrics(play);
        // The second entry of the spinner's popup searches the storage for lyric files.
        com.prisario.music.view.CustomSpinner spinner = list.findViewById(R.id.main_info_spinner);
        spinner.performClick();
        // The spinner is opened, then position 1 is chosen directly through onItemClick with a
        // null parent and view.
        spinner.onItemClick(null, null, 1, 1);
        testutil.Vault.settle();
        return list;
    }

    /** The lyric chooser on its default page, the store's matching lyric files. */
    private static FragmentActivity openMatchingLyrics(FragmentActivity play) throws Exception {
        play.findViewById(R.id.music_play_search).performClick();
        // OK in the search dialog opens the chooser on its default page.
        shown(play, LyricSearchDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        FragmentActivity list = next(play);
        testutil.Vault.settle();
        return list;
    }

    private static void longClick(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text view to the first ancestor that takes long clicks, since the row
        // and not its text handles them.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
    }

    /** A lyric file is chosen for the song, renamed and deleted; an edited lyric is written as its .lrc. */
    @Test
    public void lyricFiles() throws Exception {
        FragmentActivity play = (FragmentActivity) playWithLyric();
        FragmentActivity list = openMatchingLyrics(play);
        // Folder paths are stripped from the texts, leaving just the one matching file name.
        assertEquals("|two.lrc", texts(list.findViewById(R.id.recyclerview)).replaceAll("\\|[^|]*/Music", ""));
        click(list, "two.lrc");
        File two = new File(Environment.getExternalStorageDirectory(), "Music/two.lrc");
        // Clicking the file sets it as the current song's lyric.
        assertEquals(two.getAbsolutePath(), LrcLoader.getLyricPath(PlayerManager.getInstance().getCurrentItem()));

        // The chooser is reopened on its storage page, where files can be long-pressed.
        list = openLyricList(play);
        longClick(list, "two.lrc");
        shown(list, app.dialog.LrcFileOperationDialog.class).getView().findViewById(R.id.lyric_rename).performClick();
        View rename = shown(list, app.dialog3.RenameLyricDialog.class).getView();
        ((android.widget.EditText) rename.findViewById(R.id.dialog_edittext)).setText("renamed");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        testutil.Vault.settle();
        File renamed = new File(two.getParentFile(), "renamed.lrc");
        // Renaming moves the file and keeps the song's lyric path on the new name.
        assertTrue(renamed.exists() && !two.exists());
        assertEquals(renamed.getAbsolutePath(), LrcLoader.getLyricPath(PlayerManager.getInstance().getCurrentItem()));

        longClick(list, "renamed.lrc");
        shown(list, app.dialog.LrcFileOperationDialog.class).getView().findViewById(R.id.lyric_delete).performClick();
        shown(list, app.dialog3.DeleteLyricDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        testutil.Vault.settle();
        // Deleting from the chooser removes the file from storage.
        assertTrue(!renamed.exists());

        play.findViewById(R.id.music_play_search).performClick();
        testutil.Vault.settle();
        shown(play, LyricSearchDialog.class).getView().findViewById(R.id.dialog_button_search_edit).performClick();
        View edit = shown(play, app.dialog.LrcEditDialog.class).getView();
        ((android.widget.EditText) edit.findViewById(R.id.lrc_edit_input)).setText("[00:02.00]Edited line");
        edit.findViewById(R.id.dialog_button_ok).performClick();
        testutil.Vault.settle();
        // The edited text is saved as a .lrc named after the song's title, and that file becomes
        // the song's lyric path.
        File edited = new File(two.getParentFile(), "Evening Song.lrc");
        assertTrue(Files.readString(edited.toPath()).contains("Edited line"));
        assertEquals(edited.getAbsolutePath(), LrcLoader.getLyricPath(PlayerManager.getInstance().getCurrentItem()));
    }

    /** A lyric file picked in the folder browser, after a step back up, becomes the song's lyric. */
    @Test
    public void lyricFromFolderBrowser() throws Exception {
        // The lyric sits in a folder of its own, so the browser has to navigate to it.
        File other = new File(Environment.getExternalStorageDirectory(), "Lyrics/other.lrc");
        other.getParentFile().mkdirs();
        Files.writeString(other.toPath(), "[00:01.00]Other line\n");
        FragmentActivity play = (FragmentActivity) playWithLyric();
        FragmentActivity list = openLyricList(play);
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_lrc_browser, 0);
        Activity browser = next(list);
        click(browser, browser.getString(R.string.internal_storage));
        click(browser, "Lyrics");
        assertTrue(texts(browser.getWindow().getDecorView()).endsWith("|other.lrc"));
        browser.onBackPressed();
        settle();
        // Back from Lyrics steps up to the storage root, where Music is listed again.
        assertTrue(texts(browser.getWindow().getDecorView()).contains("|Music"));
        click(browser, "Lyrics");
        click(browser, "other.lrc");
        // Picking the file closes both the browser and the chooser beneath it.
        assertTrue(browser.isFinishing() && list.isFinishing());
        assertEquals(other.getAbsolutePath(), LrcLoader.getLyricPath(PlayerManager.getInstance().getCurrentItem()));
    }
}
