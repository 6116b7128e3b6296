/*
 * Writes subtitle files, opens the player through VideoPlayActivityTest.openPlayer, and reads
 * player_subtitle_view after seeking. The online case serves a temporary folder from
 * SubtitleServer, whose address is put in the subtitle.server system property for the app to use.
 * The last two tests call the srt and ttml parsers from SubtitleParseTask.parsers directly and
 * query SubtitleData.findCue by time.
 */
package com.prisario.music.activity.video;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.common.EncodingDetector;
import app.subtitle.SubtitleParseTask;
import host.SubtitleServer;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import subtitle.SubtitleData;
import testutil.Vault;

import static com.prisario.music.activity.video.VideoPlayActivityTest.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static testutil.VideoHome.dialog;
import static testutil.VideoHome.settle;

/**
 * Subtitles in the video player: a sidecar .srt, the offset and style panel, and an online subtitle
 * from the local subtitle server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    /**
     * One cue from 600,000 to 603,000 ms, 10:00 to 10:03, with the text Hello there.
     */
    private static final String SRT = "1\n00:10:00,000 --> 00:10:03,000\nHello there\n\n";

    private static File write(File file, String text) throws Exception {
        // Creates missing parent folders first, so nested paths such as Movies/subs can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The subtitle shown a second after the user has moved the video to the given time. */
    private static String at(VideoPlayActivity player, int millis) {
        // After seeking, the main looper runs one second so the subtitle view is updated before it
        // is read.
        PlayerManager.getInstance().seekTo(millis, false);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return shown(player);
    }

    /** Opens the subtitle panel; the first tap brings the hidden controls back. */
    private static void openPanel(VideoPlayActivity player) throws Exception {
        // Two taps: the first brings the controls back, the second opens the panel.
        player.findViewById(R.id.video_overlay_queue).performClick();
        player.findViewById(R.id.video_overlay_queue).performClick();
        settle();
    }

    private static String shown(VideoPlayActivity player) {
        return ((TextView) player.findViewById(R.id.player_subtitle_view)).getText().toString();
    }

    /** A .srt beside the video shows its cue at the cue's time; a file picked in the panel replaces it. */
    @Test
    public void sidecarShowsAtItsTime() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.srt"), SRT);
        write(new File(Environment.getExternalStorageDirectory(), "Movies/subs/Other.srt"), SRT.replace("Hello there", "Picked"));
        VideoPlayActivity player = openPlayer();
        // Before the cue, at 598,000 ms, nothing shows; inside it, at 601,000, the text shows; at
        // its end time, 603,000, it is gone.
        assertEquals("", at(player, 598000));
        assertEquals("Hello there", at(player, 601000));
        assertEquals("", at(player, 603000));

        openPanel(player);
        // The local picker lists Other.srt from the subs folder below the video's folder; picking
        // it replaces the sidecar cue at the same time.
        player.findViewById(R.id.subtitle_local).performClick();
        click(dialog(), "Other.srt");
        assertEquals("Picked", at(player, 601000));
    }

    /** An offset typed in the subtitle panel delays the cue; a style switch reaches the view. */
    @Test
    public void offsetAndStyleFromPanel() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.srt"), SRT);
        VideoPlayActivity player = openPlayer();
        openPanel(player);
        ((EditText) player.findViewById(R.id.subtitle_offset_time)).setText("2s");
        player.findViewById(R.id.subtitle_shadow_box).performClick();
        settle();
        // The shadow box switch must put this shadow color on the subtitle view.
        assertEquals(0x80000000, ((TextView) player.findViewById(R.id.player_subtitle_view)).getShadowColor());
        // The typed "2s" moves the cue two seconds later, to 602,000 through 605,000 ms, so
        // 600,500 is blank and 603,500 shows it.
        assertEquals("", at(player, 600500));
        assertEquals("Hello there", at(player, 603500));

        // The shown cue dragged up; opened again, the video keeps the offset, the style and the place.
        View cue = player.findViewById(R.id.player_subtitle_view);
        View drag = (View) cue.getParent();
        // The drag starts at the cue's centre and moves 100 pixels up inside the cue's parent; the
        // bottom margin it leaves is recorded for the check after reopening.
        float x = (cue.getLeft() + cue.getRight()) / 2f;
        float y = (cue.getTop() + cue.getBottom()) / 2f;
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y - 100, 0));
        int margin = ((ViewGroup.MarginLayoutParams) cue.getLayoutParams()).bottomMargin;
        // The two-second idle lets the new place be kept before the player finishes and playback
        // pauses.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        player.finish();
        PlayerManager.getInstance().pause();
        settle();
        // A fresh launch and player must show the same margin, shadow color and offset.
        player = openPlayer(testutil.VideoHome.launch());
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) player.findViewById(R.id.player_subtitle_view).getLayoutParams()).bottomMargin);
        assertEquals(0x80000000, ((TextView) player.findViewById(R.id.player_subtitle_view)).getShadowColor());
        assertEquals("", at(player, 600500));
        assertEquals("Hello there", at(player, 603500));
    }

    /** Download searches the subtitle server for the video's name; the picked result is saved and shown. */
    @Test
    public void onlineSubtitleFoundAndApplied() throws Exception {
        File folder = Files.createTempDirectory("subs").toFile();
        // This cue spans 0 to one hour, so it shows at any early position. Birthday's file matches
        // another video's name, so the search for Holiday returns one result.
        write(new File(folder, "Holiday.eng.srt"), "1\n00:00:00,000 --> 01:00:00,000\nFrom the server\n\n");
        write(new File(folder, "Birthday.eng.srt"), SRT);
        SubtitleServer server = new SubtitleServer(folder);
        // server.start returns the address put in subtitle.server; the finally block stops the
        // server and clears the property so later tests run without it.
        System.setProperty("subtitle.server", server.start());
        try {
            VideoPlayActivity player = openPlayer();
            openPanel(player);
            player.findViewById(R.id.subtitle_download).performClick();
            dialog().findViewById(R.id.dialog_button_ok).performClick();
            // Waits until the latest dialog holds the result list, meaning the search has
            // answered.
            Vault.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_result_list) != null);
            ListView results = dialog().findViewById(R.id.subtitle_result_list);
            assertEquals(1, results.getCount());
            results.performItemClick(null, 0, 0);
            // The picked subtitle is saved beside the video as Movies/Holiday.eng.srt and its cue
            // shown.
            File saved = new File(Environment.getExternalStorageDirectory(), "Movies/Holiday.eng.srt");
            Vault.await(() -> "From the server".equals(shown(player)));
            assertTrue(saved.isFile());
            assertEquals("From the server", shown(player));
        } finally {
            server.stop();
            System.clearProperty("subtitle.server");
        }
    }

    /** SRT rules: a cue's lines are joined without markup, a cue whose time is broken is skipped, GBK text reads as GBK. */
    @Test
    public void srtRules() throws Exception {
        File file = new File(Files.createTempDirectory("srt").toFile(), "a.srt");
        // CRLF line ends and GBK bytes; the second cue's start hour "xx" cannot be read.
        Files.write(file.toPath(), ("1\r\n00:00:01,000 --> 00:00:02,500\r\n<i>你好</i>\r\n第二行\r\n\r\n"
                + "2\r\nxx:00:03,000 --> 00:00:04,000\r\nbroken\r\n\r\n"
                + "3\r\n00:00:05,000 --> 00:00:06,000\r\n再见\r\n").getBytes("GBK"));
        // EncodingDetector works out the file's charset, and the parser reads with it.
        SubtitleData data = SubtitleParseTask.parsers.get("srt").parseFile(file.getPath(), EncodingDetector.detect(file.getPath()));
        // Italic tags are stripped and the two lines joined with a newline; 3,500 ms lies in the
        // broken cue's window, so no cue is found; 5,500 ms finds the third.
        assertEquals("你好\n第二行", data.findCue(1000, 0).getText());
        assertNull(data.findCue(3500, 0));
        assertEquals("再见", data.findCue(5500, 0).getText());
    }

    /** TTML cues without an end time last until the next cue starts. */
    @Test
    public void ttmlCueWithoutEndLastsUntilNext() throws Exception {
        File ttml = new File(Files.createTempDirectory("ttml").toFile(), "a.ttml");
        // The paragraphs carry only begin times, 1 s and 3 s.
        Files.write(ttml.toPath(), "<tt><body><div><p begin=\"00:00:01.000\">One</p><p begin=\"00:00:03.000\">Two</p></div></body></tt>".getBytes("UTF-8"));
        SubtitleData data = SubtitleParseTask.parsers.get("ttml").parseFile(ttml.getPath(), "UTF-8");
        // One lasts from 1,000 to 3,000 ms, so 2,000 finds it, and 3,500 finds Two.
        assertEquals("One", data.findCue(2000, 0).getText());
        assertEquals("Two", data.findCue(3500, 0).getText());
    }
}
