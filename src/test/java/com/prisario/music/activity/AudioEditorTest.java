/*
 * Makes a 3 s WAV, opens its editor from the music list's item menu, and waits for play to become
 * enabled as the sign that the song has loaded. The start is then stepped forward 1 s, saved
 * through the toolbar menu, confirmed, and named with the name the dialog offers. The file lands
 * in the storage directory under that name with .wav. Only after the editor finishes is the file
 * checked for about 2000 ms, within 50 ms, and its name looked up on the main screen.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.media.StorageUtils;
import media.video.hdplayer.videoplayer.R;
import testutil.Clips;
import testutil.Vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.next;
import static testutil.VideoHome.open;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;

/**
 * A song's menu opens the editor; its start moved on by 1 s and saved under the offered name gives a
 * new song of 2 s in the music list.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEditorTest {

    @Test
    public void trimAndSave() throws Exception {
        Clips.make("Music/Song.wav", 3);
        Activity main = open();
        click(main, main.getString(R.string.video_left_menu_audio));
        row(main.getWindow().getDecorView(), "Song").findViewById(R.id.music_item_menu).performClick();
        click(dialog(), main.getString(R.string.audio_editor_title));
        Activity editor = next(main);
        Vault.await(() -> editor.findViewById(R.id.audio_editor_play).isEnabled());
        // Loaded, the fields show the whole song: from 0 to its end, 3 s long.
        String end = ((TextView) editor.findViewById(R.id.audio_editor_end_time)).getText().toString();
        assertEquals("0.00", ((TextView) editor.findViewById(R.id.audio_editor_start_time)).getText().toString());
        assertEquals(end, ((TextView) editor.findViewById(R.id.audio_editor_length)).getText().toString());
        assertEquals(3.0, Double.parseDouble(end), 0.05);
        // A hundred presses move the start by 1 s, so each press adds 0.01 s and the 3 s song
        // becomes 2 s.
        for (int i = 0; i < 100; i++) {
            editor.findViewById(R.id.audio_editor_start_plus).performClick();
        }
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        settle();
        // The button texts are matched in upper case, the form the dialog shows them in.
        click(dialog(), editor.getString(android.R.string.yes).toUpperCase());
        View nameDialog = dialog();
        // The offered name is read back rather than typed, so the expected file follows whatever
        // default the dialog fills in.
        String name = ((EditText) nameDialog.findViewById(R.id.edit_text)).getText().toString();
        click(nameDialog, editor.getString(R.string.save).toUpperCase());
        File saved = new File(StorageUtils.getStorageDirectory(), name + ".wav");
        Vault.await(editor::isFinishing);
        // On failure, the message lists the folder's files to show what was saved instead.
        assertTrue(name + java.util.Arrays.toString(saved.getParentFile().list()), saved.exists());
        assertEquals(2000, Clips.length(saved), 50);
        settle();
        // After settle, the main list must show a row carrying the new song's name.
        assertNotNull(find(main.getWindow().getDecorView(), name));
    }
}
