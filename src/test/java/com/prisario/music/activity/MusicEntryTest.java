/*
 * Robolectric tests start the app the way other apps and the launcher do and then read the shared
 * PlayerManager singleton to see what plays. Each test first calls MusicHome.open(), which must
 * come before any intent is built so that the library the checks depend on is in place. An audio
 * VIEW intent goes to MusicIntentActivity, which is expected to finish itself and open
 * MusicPlayActivity. Shortcut intents go to ActivityShortcutLauncher: the album shortcut shows a
 * page, and the shuffle shortcut starts playback and closes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.media.util.MediaSetUtil;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.next;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * What other apps and the home screen start: an audio VIEW intent and the launcher shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicEntryTest {

    /** An audio file opened from another app plays and the now-playing screen opens, also one the library has not
     * listed yet. */
    @Test
    public void audioViewIntentPlays() throws Exception {
        MusicHome.open();
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/three.mp3"));
        Activity intent = Robolectric.buildActivity(MusicIntentActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "audio/mpeg")).setup().get();
        // The intent screen does its work after setup returns, so the test waits until it finishes
        // itself before reading the player; checking at once could see the state from before.
        Vault.await(intent::isFinishing);
        assertTrue(next(intent) instanceof MusicPlayActivity);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The expected title is "Night Song" rather than the file name, so the title comes from
        // the library entry for three.mp3.
        assertEquals("Night Song", PlayerManager.getInstance().getCurrentItem().getTitle());

        // A new song that only MediaStore lists yet.
        MusicHome.song("Music/four.mp3|Dawn Song|Solo Singer|Red Album", 3600000);
        // The second file is added after the library was opened, so this checks that playback does
        // not need the song to be in the already-loaded list.
        file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/four.mp3"));
        intent = Robolectric.buildActivity(MusicIntentActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "audio/mpeg")).setup().get();
        Vault.await(intent::isFinishing);
        assertTrue(next(intent) instanceof MusicPlayActivity);
        assertEquals("Dawn Song", PlayerManager.getInstance().getCurrentItem().getTitle());
    }

    /** A pinned album shortcut opens its page and plays from it; the shuffle shortcut plays at once. */
    @Test
    public void launcherShortcutsPlay() throws Exception {
        MusicHome.open();
        // The launcher learns the album only from this set, serialized by MediaSetUtil.setToJson
        // under extra_data with type music_set; its name must match the album of the songs
        // expected on the page.
        MediaSet album = new MediaSet(-5);
        album.setName("Red Album");
        Intent pinned = new Intent("com.prisario.music.ACTION_SHORTCUT").setClassName("media.video.hdplayer.videoplayer",
                ActivityShortcutLauncher.class.getName()).putExtra("extra_type", "music_set")
                .putExtra("extra_data", MediaSetUtil.setToJson(album));
        Activity page = Robolectric.buildActivity(ActivityShortcutLauncher.class, pinned).setup().get();
        settle();
        String shown = texts(page.findViewById(R.id.main_fragment_container));
        // The leading bar makes "Night Song" match only at the start of a shown text, and the
        // absence of "Morning Song" shows that the page lists only this album.
        assertTrue(shown, shown.contains("|Night Song") && !shown.contains("Morning Song"));
        click(page.findViewById(R.id.main_fragment_container), "Night Song");
        assertEquals("Night Song", PlayerManager.getInstance().getCurrentItem().getTitle());

        // Pausing first means the isPlaying check below can only pass if the shuffle shortcut
        // started playback itself.
        PlayerManager.getInstance().pause();
        Intent shuffle = new Intent("com.prisario.music.ACTION_SHUFFLE").setClassName("media.video.hdplayer.videoplayer",
                ActivityShortcutLauncher.class.getName());
        Activity launcher = Robolectric.buildActivity(ActivityShortcutLauncher.class, shuffle).setup().get();
        settle();
        // The shuffle shortcut shows no page: its launcher has already finished once the looper
        // settles.
        assertTrue(launcher.isFinishing());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The queue of 3 is what shuffle must build from the songs MusicHome.open put in the
        // library.
        assertEquals(3, PlayerManager.getInstance().getQueueSize());
    }
}
