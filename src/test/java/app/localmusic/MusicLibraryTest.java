/*
 * Robolectric tests drive the Audio tab opened by MusicHome.open() and reuse the VideoHome helpers
 * for clicks, dialogs and text dumps. From the assertions, Blue Album holds Morning Song and
 * Evening Song, and Red Album holds Night Song, stored as Music/three.mp3. Each new screen is
 * reached with next(). Before asserting, each step waits with settle() or Vault.await(), because
 * list loads, library writes and playback start finish later.
 */
package app.localmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.music.activity.ActivityAlbumEdit;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivitySearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import app.audio.ItemBuilder;
import app.library.MediaLibrary;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * Set pages, batch edit, search and tags of the Audio tab, from the main screen on songs under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /** An album page and an artist page open from their tabs and play their songs. */
    @Test
    public void albumAndArtistPagesPlay() throws Exception {
        // The Albums tab is reached by tapping its label on the main screen.
        Activity main = MusicHome.open();
        click(main, main.getString(R.string.albums));
        click(main, "Blue Album");
        Activity album = next(main);
        assertTrue(album instanceof ActivityAlbumMusic);
        String shown = texts(album.findViewById(R.id.main_fragment_container));
        // Texts are dumped with bar separators, so "|Morning Song" must start a text; Night Song
        // belongs to another album and must be absent.
        assertTrue(shown, shown.contains("|Morning Song") && shown.contains("|Evening Song") && !shown.contains("Night Song"));
        click(album.findViewById(R.id.main_fragment_container), "Morning Song");
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals("Morning Song", PlayerManager.getInstance().getCurrentItem().getTitle());
        // Playing from the album page queues only that album's two songs.
        assertEquals(2, PlayerManager.getInstance().getQueueSize());

        // The page's menu renames the album on its songs: the Albums tab and the page follow.
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        // Rename is an item of the popup that the menu action opened.
        click(popup(), album.getString(R.string.rename));
        ((EditText) dialog().findViewById(R.id.new_playlist_edittext)).setText("Sky Tapes");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // The new name is written to the songs themselves, checked on two.mp3.
        assertEquals("Sky Tapes", MediaLibrary.findByPath(new File(Environment.getExternalStorageDirectory(), "Music/two.mp3").getAbsolutePath()).getAlbum());
        // The parent of the Red Album row is the Albums list, so only that list's texts are
        // checked for the old and new names.
        shown = texts((View) row(main.getWindow().getDecorView(), "Red Album").getParent());
        assertTrue(shown, shown.contains("|Sky Tapes|") && !shown.contains("Blue Album"));
        shown = texts(album.findViewById(R.id.main_fragment_container));
        // The open album page must keep its songs after its album was renamed.
        assertTrue(shown, shown.contains("|Morning Song") && shown.contains("|Evening Song"));

        click(main, main.getString(R.string.artists));
        // The artist is picked by its summary line, the one with a single album and a single song.
        click(main, "1 Album | 1 Song");
        Activity artist = next(main);
        assertTrue(artist instanceof ActivityAlbumMusic);
        // The artist page starts with a row of the artist's albums; one opens its album page.
        click(artist.findViewById(R.id.main_fragment_container), "Red Album");
        // next(artist) is the album page that tapping Red Album started.
        assertTrue(next(artist) instanceof ActivityAlbumMusic);
        click(artist, "Night Song");
        assertEquals("Night Song", PlayerManager.getInstance().getCurrentItem().getTitle());
    }

    /** Select all opens batch edit; two picked songs go into a playlist. */
    @Test
    public void batchEditAddsToPlaylist() throws Exception {
        // The playlist exists before the screen opens, so the add dialog can offer it.
        MediaSet party = MediaLibrary.createPlaylist("Party", 0);
        Activity main = MusicHome.open();
        main.findViewById(R.id.music_item_select_all).performClick();
        Activity edit = next(main);
        assertTrue(edit instanceof ActivityEdit);
        // Waits until the batch list has loaded down to its last song before anything is picked.
        Vault.await(() -> texts(edit.findViewById(R.id.recyclerview)).contains("|Night Song"));
        click(edit, "Morning Song");
        click(edit, "Night Song");
        edit.findViewById(R.id.main_info_add).performClick();
        // MusicHome.addToPlaylist chooses Party in the dialog the add button opened.
        MusicHome.addToPlaylist(edit, "Party");
        List<MediaItem> saved = MediaLibrary.queryMediaItems(0, party, false);
        assertEquals(2, saved.size());

        // A long-pressed song opens batch edit with that song picked.
        row(main.getWindow().getDecorView(), "Evening Song").performLongClick();
        Activity picked = next(main);
        Vault.await(() -> texts(picked.findViewById(R.id.recyclerview)).contains("|Night Song"));
        // The title reports one selected song, formatted from select_music with 1.
        assertEquals(picked.getString(R.string.select_music, 1), ((Toolbar) picked.findViewById(R.id.toolbar)).getTitle().toString());
        // The long-pressed row's check mark must show as selected.
        assertTrue(row(picked.findViewById(R.id.recyclerview), "Evening Song").findViewById(R.id.music_edit_check).isSelected());
    }

    /** The search finds a song by a word of its title and plays it. */
    @Test
    public void searchFindsSong() throws Exception {
        Activity main = MusicHome.open();
        main.findViewById(R.id.main_title_image_search).performClick();
        Activity search = next(main);
        assertTrue(search instanceof ActivitySearch);
        // The SearchView is taken as the toolbar's last child, and its text field receives the
        // query.
        EditText edit = ((SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getChildAt(((Toolbar) search.findViewById(R.id.toolbar)).getChildCount() - 1)).getEditText();
        InputMethodManager ime = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is raised first, so the test can see that typing does not hide it.
        ime.showSoftInput(edit, 0);
        edit.setText("night");
        // The keyboard stays up while the query is typed.
        assertTrue(shadowOf(ime).isSoftInputVisible());
        // The IME search action submits the query; settle() lets the results load.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The results only: the mini player may still show an earlier test's queue.
        String shown = texts(search.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("|Night Song") && !shown.contains("Morning Song"));
        click(search, "Night Song");
        // Playback starts later, so the test waits for the current item to become Night Song.
        Vault.await(() -> "Night Song".equals(PlayerManager.getInstance().getCurrentItem().getTitle()));
    }

    /** The song menu's track info edits the title and genre in the library and the list. */
    @Test
    public void tagsCanBeEdited() throws Exception {
        Activity main = MusicHome.open();
        // Another song plays alone, so the list reloads for the library's change, not the queue's.
        PlayerManager.getInstance().play(ItemBuilder.toList(MediaLibrary.findByPath(
                new File(Environment.getExternalStorageDirectory(), "Music/one.mp3").getAbsolutePath())), 0, 1);
        // settle() lets the one-song queue take over before the menu is used.
        settle();
        songMenu(main, "Night Song", R.string.edit_track_info);
        EditText name = dialog().findViewById(R.id.music_edit_name);
        name.setText("Midnight Song");
        ((EditText) dialog().findViewById(R.id.music_edit_genre)).setText("Jazz");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        // The library must hold one item carrying both new values; a matching title alone is not
        // enough.
        Vault.await(() -> {
            for (MediaItem item : MediaLibrary.queryMediaItems(0, new MediaSet(-1), false)) {
                if ("Midnight Song".equals(item.getTitle()) && "Jazz".equals(item.getGenre())) {
                    return true;
                }
            }
            return false;
        });
        // The list must then show the new title as a whole text.
        Vault.await(() -> texts(main.getWindow().getDecorView()).contains("|Midnight Song|"));
    }

    /** The song menu's share hands the song's file to the share chooser; it also sets the ringtone. */
    @Test
    public void shareSendsFile() throws Exception {
        Activity main = MusicHome.open();
        songMenu(main, "Night Song", R.string.share);
        // The chooser wraps the send intent in EXTRA_INTENT, and the song's file goes in
        // EXTRA_STREAM.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(stream), stream.getPath().endsWith("/Music/three.mp3"));

        songMenu(main, "Night Song", R.string.dlg_ringtone);
        // The system default ringtone must now point to a media entry whose DATA column is Night
        // Song's file.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        try (Cursor song = main.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(song.moveToFirst() && song.getString(0).endsWith("/Music/three.mp3"));
        }
    }

    /** Grid view, a folder page's menu pins a shortcut, cover from the gallery, album batch play. */
    @Test
    // Real pixels, so the cover's colour can be read from the album's tile.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setMenusAndAlbumEdit() throws Exception {
        // Adds a song in a second folder, Alpha, to Blue Album, lasting 3600000 ms, one hour.
        MusicHome.song("Alpha/six.mp3|Alpha Song|The Band|Blue Album", 3600000);
        Activity main = MusicHome.open();
        click(main, main.getString(R.string.albums));
        main.findViewById(R.id.main_title_image_more).performClick();
        click(popup(), main.getString(R.string.view_as));
        click(popup(), main.getString(R.string.view_as_grid));
        // After view as, grid, the album list's layout manager must be a GridLayoutManager.
        assertTrue(((RecyclerView) row(main.getWindow().getDecorView(), "Blue Album").getParent()).getLayoutManager() instanceof GridLayoutManager);

        row(main.getWindow().getDecorView(), "Blue Album").findViewById(R.id.music_item_menu).performClick();
        // Manage artwork, then From gallery, must start a pick for a result.
        click(dialog(), main.getString(R.string.dlg_manage_artwork));
        click(dialog(), main.getString(R.string.artwork_from_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a red picture, which the album's tile then shows.
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/red.png");
        // The gallery answer needs a real file, so the folder is created and the picture bytes are
        // written before the result is delivered.
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
        // The pick result carries the file's URI as its data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The tile updates later, so the test polls until it holds a bitmap and checks only pixel
        // (0, 0).
        Vault.await(() -> {
            ImageView cover = row(main.getWindow().getDecorView(), "Blue Album").findViewById(R.id.music_item_album);
            return cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED;
        });

        ((View) find(main.getWindow().getDecorView(), "2 " + main.getString(R.string.albums)).getParent()).findViewById(R.id.view_select).performClick();
        // The select view beside the 2-albums header opens album batch edit.
        Activity edit = next(main);
        assertTrue(edit instanceof ActivityAlbumEdit);
        click(edit, "Red Album");
        edit.findViewById(R.id.main_info_play).performClick();
        settle();
        assertEquals("Night Song", PlayerManager.getInstance().getCurrentItem().getTitle());
        // Playing the picked Red Album queues just its one song.
        assertEquals(1, PlayerManager.getInstance().getQueueSize());

        click(main, main.getString(R.string.folders));
        // Sorted by number of songs, the folder of three comes before the folder of one.
        ((View) find(main.getWindow().getDecorView(), "3 " + main.getString(R.string.folders)).getParent()).findViewById(R.id.sort).performClick();
        click(popup(), main.getString(R.string.sort_track_number));
        String folders = texts(main.getWindow().getDecorView());
        // The regex requires /Music to come before /Alpha in the dumped texts.
        assertTrue(folders, folders.matches(".*/Music.*/Alpha.*"));
        click(main, "/Music");
        Activity folder = next(main);
        ((Toolbar) folder.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        click(popup(), main.getString(R.string.add_to_home_screen));
        // Pinning from the folder page's menu must leave exactly one pinned shortcut.
        assertEquals(1, ShortcutManagerCompat.getShortcuts(main, ShortcutManagerCompat.FLAG_MATCH_PINNED).size());
    }

    /**
     * Finds the title's text view, whose grandparent row holds the menu button, then opens the
     * menu and clicks the item with the given string id.
     */
    private static void songMenu(Activity main, String title, int item) throws Exception {
        View row = find(main.getWindow().getDecorView(), title);
        ((View) row.getParent().getParent()).findViewById(R.id.music_item_menu).performClick();
        settle();
        click(dialog(), main.getString(item));
    }
}
