/*
 * Tests the entries of the player's menu: sleep timer, repeat one, decoder, audio track,
 * equalizer, bookmarks, favourite, share and delete. Each test stores its player in the field so
 * that the @After method can pause it. openMenu shows the controls if needed, then clicks the
 * setting button to bring up the menu fragment. TracksShadow replaces MediaPlayer's track methods
 * only for audioTrack, through @Config, and keeps the chosen index in a static field so the test
 * can read it back.
 */
package com.prisario.music.activity.video;

import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;

import app.audio.SleepTimer;
import app.media.TimeFormatter;
import app.sound.AudioEffectManager;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;

import static com.prisario.music.activity.video.VideoPlayActivityTest.openPlayer;
import static com.prisario.music.activity.video.VideoPlayActivityTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.find;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * The player menu, opened from the player's menu button.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerMenuTest {
    /**
     * Assigned at the start of every test. leavePlayer pauses whichever activity is held here.
     */
    private VideoPlayActivity player;

    /** The player is left, so its panels stop listening (the next test starts the app anew). */
    @After
    public void leavePlayer() {
        new Instrumentation().callActivityOnPause(player);
    }

    private View openMenu() throws Exception {
        // While the controls are hidden, the first click on the button only reveals them, so a
        // second click is needed to open the menu.
        if (!player.getOverlayView().isControlsShown()) {
            player.findViewById(R.id.video_overlay_setting).performClick();
        }
        player.findViewById(R.id.video_overlay_setting).performClick();
        settle();
        return player.findViewById(R.id.video_player_more_fragment);
    }

    /** A preset and a custom time from the timer dialog; when the time is up playback pauses. */
    @Test
    public void sleepTimer() throws Exception {
        player = openPlayer();
        View menu = openMenu();
        // The 10-minute preset is stored in SleepTimer as 10.
        click(menu, "10 min");
        assertEquals(10, SleepTimer.getInstance().getMinutes());
        // A tap on "Custom" asks for the time and keeps the running timer until one is chosen.
        click(menu, "Custom");
        assertEquals(10, SleepTimer.getInstance().getMinutes());
        dialog().findViewById(R.id.dialog_button_cancel).performClick();
        // A long press opens the time dialog directly. Progress 2 is set on its seek bar and
        // confirmed, which selects "Custom".
        find(menu, "Custom").performLongClick();
        View timer = dialog();
        ((SeekBar) timer.findViewById(R.id.seek_bar)).setProgress(2);
        timer.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertTrue(find(menu, "Custom").isSelected());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Ninety seconds of looper time pass the custom time, so playback must be paused by then.
        play(90000);
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    /** Repeat one: at the end the same video plays again from the start. */
    @Test
    public void repeatOne() throws Exception {
        player = openPlayer();
        click(openMenu(), "Repeat one");
        // The toast repeats the chosen mode.
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        // The seek puts playback two seconds before the end, and three seconds of play run past
        // it. With repeat one the same title keeps playing from the start, under a minute in.
        PlayerManager.getInstance().seekTo(3598000, true);
        play(3000);
        assertEquals("Holiday", PlayerManager.getInstance().getCurrentItem().getTitle());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertTrue(PlayerManager.getInstance().getPosition() < 60000);
    }

    /** The decoder chosen for this video is the one the menu shows next time, also after a restart. */
    @Test
    public void decoder() throws Exception {
        player = openPlayer();
        click(openMenu(), "SW");
        // Back closes the menu, so reopening it shows whether the choice stuck.
        player.onBackPressed();
        settle();
        View menu = openMenu();
        assertTrue(find(menu, "SW").isSelected());
        assertFalse(find(menu, "HW").isSelected());

        // Also when the app is started anew and the video opened again.
        player.finish();
        PlayerManager.getInstance().pause();
        settle();
        player = openPlayer(testutil.VideoHome.launch());
        assertTrue(find(openMenu(), "SW").isSelected());
    }

    /** The file's audio tracks are listed after "None"; a tap switches the player to that track. */
    @Test
    @Config(shadows = TracksShadow.class)
    public void audioTrack() throws Exception {
        player = openPlayer();
        click(openMenu(), "Audio track");
        View tracks = dialog();
        // The shadow's tracks are listed as numbered audio entries with their languages, after
        // "None". The video track at index 0 is left out.
        assertTrue(texts(tracks).contains("|None|Audio 1 - English|Audio 2 - French|"));
        click(tracks, "Audio 2 - French");
        // Tapping French selects track index 2 on the media player, and the same index is recorded
        // on the current item.
        assertEquals(2, TracksShadow.selected);
        assertEquals(2, PlayerManager.getInstance().getCurrentItem().getSortIndex());
    }

    /** The equalizer panel: switch it on, pick a reverb. */
    @Test
    public void equalizer() throws Exception {
        player = openPlayer();
        click(openMenu(), "Equalizer");
        // The box switches the equalizer on. The reverb popup's "Large hall" is stored as index 5
        // and shown as the label.
        player.findViewById(R.id.equalizer_box).performClick();
        assertTrue(AudioEffectManager.getInstance().isEqualizerEnabled());
        player.findViewById(R.id.equalizer_reverb_layout).performClick();
        click(popup(), "Large hall");
        assertEquals(5, AudioEffectManager.getInstance().getReverbIndex());
        assertEquals("Large hall", ((TextView) player.findViewById(R.id.equalizer_reverb)).getText().toString());
    }

    /** A bookmark at the current position, renamed; tapping it seeks back there. */
    @Test
    public void bookmarks() throws Exception {
        player = openPlayer();
        play(5000);
        // Pausing fixes the position, so the bookmark time matches exactly.
        PlayerManager.getInstance().pause();
        int position = PlayerManager.getInstance().getPosition();
        click(openMenu(), "Bookmarks");
        View root = player.getWindow().getDecorView();
        click(root, player.getString(R.string.bookmark_add));
        String time = TimeFormatter.format(position);
        // A new bookmark is titled from the formatted time and followed by two spaces and the
        // time. A long press on it opens the menu with Rename.
        find(root, player.getString(R.string.bookmark_title, time) + "  " + time).performLongClick();
        click(popup(), "Rename");
        View rename = dialog();
        ((EditText) rename.findViewById(R.id.video_rename_edit)).setText("Intro");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // The test seeks far away first, so tapping the renamed bookmark must bring the position
        // back to exactly the saved value.
        PlayerManager.getInstance().seekTo(600000, true);
        click(root, "Intro  " + time);
        assertEquals(position, PlayerManager.getInstance().getPosition());
    }

    /** Favourite marks the video; share hands its file to the chooser. */
    @Test
    public void favouriteAndShare() throws Exception {
        player = openPlayer();
        View menu = openMenu();
        click(menu, "Favorite");
        assertTrue(PlayerManager.getInstance().getCurrentItem().isFavorite());
        RecyclerView items = menu.findViewById(R.id.recycler_player_more);
        // The fifth row of the menu list must show its icon selected once the video is a
        // favourite.
        assertTrue(items.getChildAt(4).findViewById(R.id.image_player_more_item).isSelected());
        click(menu, "Share");
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Share starts a chooser, and the actual SEND intent is carried inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
    }

    /** Delete, confirmed, removes the playing video's file. */
    @Test
    public void delete() throws Exception {
        player = openPlayer();
        click(openMenu(), "Delete");
        dialog().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.mp4").exists());
    }

    /** Two audio tracks, English and French, after a video track. */
    @Implements(MediaPlayer.class)
    public static class TracksShadow extends ShadowMediaPlayer {
        /**
         * Starts at 1, the first audio track in getTrackInfo's list. It is static so the test can
         * read what selectTrack stored.
         */
        static int selected = 1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            // The TrackInfo(int, MediaFormat) constructor is not public, so it is opened through
            // reflection.
            Constructor<MediaPlayer.TrackInfo> track = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            track.setAccessible(true);
            MediaFormat english = new MediaFormat();
            english.setString(MediaFormat.KEY_LANGUAGE, "en");
            MediaFormat french = new MediaFormat();
            french.setString(MediaFormat.KEY_LANGUAGE, "fr");
            // Index 0 is a video track, 1 English audio and 2 French audio. These indices are what
            // getSelectedTrack and selectTrack exchange.
            return new MediaPlayer.TrackInfo[]{track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, new MediaFormat()),
                    track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, english),
                    track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, french)};
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            // The type argument is ignored, so the same index is returned for any track type.
            return selected;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }
    }
}
