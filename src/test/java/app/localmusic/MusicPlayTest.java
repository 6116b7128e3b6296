/*
 * Drives the Audio tab, the now-playing screen, the media notification and the play queue through
 * the real activities, and checks each step against the shared PlayerManager singleton and
 * MediaLibrary. Every test reaches its state through MusicHome or VideoHome: `open`, `nowPlaying`,
 * or songs created with MusicHome.song before the main screen opens. After each click, `settle` or
 * a looper idle lets posted work run before the next check. Service start intents are not
 * delivered on their own. The `notification` helper drains them into real MusicPlayService
 * instances, and only then does the player state and the posted notification change.
 */
package app.localmusic;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.drag.ItemMoveListener;
import app.library.MediaLibrary;
import app.media.util.PermissionHelper;
import media.video.hdplayer.videoplayer.R;
import player.PlayerManager;
import testutil.MusicHome;
import testutil.VideoHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testutil.VideoHome.click;
import static org.robolectric.Shadows.shadowOf;
import static testutil.VideoHome.next;
import static testutil.VideoHome.popup;
import static testutil.VideoHome.row;
import static testutil.VideoHome.settle;
import static testutil.VideoHome.texts;

/**
 * The Audio tab, the player and the queue, from the main screen on songs under the emulated storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /**
     * Reads the title that the now-playing screen shows, so it can be compared with the player's
     * current item.
     */
    private static String playingName(Activity play) {
        return ((TextView) play.findViewById(R.id.music_play_name)).getText().toString();
    }

    /** The tracks list shows the songs; a tap plays one, in the mini player and on the now-playing screen. */
    @Test
    public void tapTrackPlays() throws Exception {
        Activity main = MusicHome.open();
        String shown = texts(main.getWindow().getDecorView());
        // The leading bar matches the start of a view's text in the `texts` dump, so "Morning
        // Song" cannot match inside a longer string.
        assertTrue(shown, shown.contains("|Morning Song") && shown.contains("|Night Song"));

        click(main, "Evening Song");
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals("Evening Song", PlayerManager.getInstance().getCurrentItem().getTitle());
        // The mini player is checked on its own container, so a match from the track list beneath
        // it cannot pass this assertion.
        String bar = texts(main.findViewById(R.id.play_controller_container));
        assertTrue(bar, bar.contains("|Evening Song"));

        // The click is scoped to the controller container, so it taps the mini player and not the
        // list row with the same title.
        click(main.findViewById(R.id.play_controller_container), "Evening Song");
        Activity play = next(main);
        assertTrue(play instanceof MusicPlayActivity);
        assertEquals("Evening Song", playingName(play));
        TextView time = play.findViewById(R.id.music_play_curr_time);
        String before = time.getText().toString();
        int position = PlayerManager.getInstance().getPosition();
        // Five seconds of main-looper time must advance playback by at least 4000 ms, which leaves
        // a second of slack. The shown elapsed time must change with it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(PlayerManager.getInstance().getPosition() >= position + 4000);
        assertNotEquals(before, time.getText().toString());
    }

    /** Next, previous, play mode and favourite on the now-playing screen. */
    @Test
    public void playerControls() throws Exception {
        Activity play = MusicHome.nowPlaying();
        List<MediaItem> queue = PlayerManager.getInstance().getPlayList();
        // The starting index is kept so Next can be predicted. `(index + 1) % size` wraps to the
        // first song when Evening Song is last.
        int index = PlayerManager.getInstance().getCurrentIndex();
        // The notification shows the song; its pause button pauses and its play button resumes.
        Notification shown = notification();
        assertEquals("Evening Song", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Action 1 of the notification is the pause/play button. Sending its intent only queues a
        // service start.
        shown.actions[1].actionIntent.send();
        // The result is ignored. This call runs the queued service command so the pause takes
        // effect before the check.
        notification();
        assertFalse(PlayerManager.getInstance().isPlaying());
        notification().actions[1].actionIntent.send();
        notification();
        assertTrue(PlayerManager.getInstance().isPlaying());
        play.findViewById(R.id.control_next).performClick();
        settle();
        assertEquals(queue.get((index + 1) % queue.size()).getTitle(), playingName(play));
        play.findViewById(R.id.control_previous).performClick();
        settle();
        assertEquals("Evening Song", playingName(play));
        // Left to play out its end, the song gives way to the next one; Previous then plays it again from the start.
        PlayerManager.getInstance().seekTo(3600000 - 1300, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(queue.get((index + 1) % queue.size()).getTitle(), playingName(play));
        play.findViewById(R.id.control_previous).performClick();
        settle();
        assertEquals("Evening Song", playingName(play));
        // A position under 600000 ms shows that Previous restarted the song from the start, rather
        // than leaving it near the end.
        assertTrue(PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getPosition() < 600000);

        // The mode is compared as a string, so one click on the mode button must change it to a
        // value with a different text.
        Object mode = PlayerManager.getInstance().getPlayMode().toString();
        play.findViewById(R.id.control_mode).performClick();
        assertNotEquals(mode, PlayerManager.getInstance().getPlayMode().toString());

        play.findViewById(R.id.music_play_favourite).performClick();
        settle();
        assertTrue(play.findViewById(R.id.music_play_favourite).isSelected());
        // The favourites query must now hold exactly one song, the one just marked on this screen.
        List<MediaItem> favourites = MediaLibrary.queryMediaItems(0, new MediaSet(1), false);
        assertEquals(1, favourites.size());
        assertEquals("Evening Song", favourites.get(0).getTitle());
    }

    /** The queue opens from the player, reorders, and saves into a playlist. */
    @Test
    public void queueReordersAndSaves() throws Exception {
        MediaSet trip = MediaLibrary.createPlaylist("Road Trip", 0);
        Activity play = MusicHome.nowPlaying();
        play.findViewById(R.id.control_play_queue).performClick();
        settle();
        RecyclerView list = play.findViewById(R.id.recyclerview);
        // The queue starts with the three songs from MusicHome.
        assertEquals(3, list.getAdapter().getItemCount());

        List<MediaItem> before = PlayerManager.getInstance().getPlayList();
        // A drag from the top row to the bottom one moves it one row at a time.
        ((ItemMoveListener) list.getAdapter()).onItemMove(0, 1);
        ((ItemMoveListener) list.getAdapter()).onItemMove(1, 2);
        List<MediaItem> queue = PlayerManager.getInstance().getPlayList();
        assertEquals(before.get(1), queue.get(0));
        assertEquals(before.get(2), queue.get(1));
        assertEquals(before.get(0), queue.get(2));
        // The current song stays Evening Song after the moves, so the player follows the song and
        // not its old index.
        assertEquals("Evening Song", PlayerManager.getInstance().getCurrentItem().getTitle());

        // A row's menu removes its song from the queue.
        View row = row(list, "Night Song");
        row.findViewById(R.id.music_item_menu).performClick();
        click(popup(), play.getString(R.string.remove_from_queue));
        assertEquals(2, PlayerManager.getInstance().getQueueSize());
        // The queue is read again after the removal, so the saved order is compared with the two
        // songs that remain.
        queue = PlayerManager.getInstance().getPlayList();

        Toolbar toolbar = play.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
        MusicHome.addToPlaylist(play, "Road Trip");
        // The save must copy the queue into the "Road Trip" set created at the start, in the same
        // order.
        List<MediaItem> saved = MediaLibrary.queryMediaItems(0, trip, false);
        assertEquals(2, saved.size());
        assertEquals(queue.get(0).getTitle(), saved.get(0).getTitle());

        // Clearing the queue asks about the queue.
        toolbar.getMenu().performIdentifierAction(R.id.menu_clear, 0);
        settle();
        assertEquals(play.getString(R.string.clear_queue_tip), ((TextView) VideoHome.dialog().findViewById(R.id.dialog_message)).getText().toString());
        VideoHome.dialog().findViewById(R.id.dialog_button_ok).performClick();
        testutil.Vault.settle();
        assertEquals(0, PlayerManager.getInstance().getQueueSize());
    }

    /** Without the audio permission the tab shows a tip; allowing it shows the songs. */
    @Test
    public void permissionTipThenList() throws Exception {
        // The songs must exist before VideoHome.open, because this test reaches the Audio tab by
        // hand so the permission can be denied first.
        for (String song : MusicHome.SONGS) {
            MusicHome.song(song, 3600000);
        }
        Activity main = VideoHome.open();
        // The denial comes after open and before the tab is chosen, so the tab first loads without
        // the audio permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        click(main, main.getString(R.string.video_left_menu_audio));
        assertFalse(texts(main.getWindow().getDecorView()).contains("|Morning Song"));
        main.findViewById(R.id.allow).performClick();
        // The permissions the Allow button really requested are passed back unchanged in the
        // simulated result.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Storage access is granted before the callback, so the reload it triggers finds the
        // songs.
        VideoHome.grantStorage();
        main.onRequestPermissionsResult(PermissionHelper.REQUEST_AUDIO, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("|Morning Song"));
    }

    /** Runs the service commands started so far; returns the media notification they show. */
    private static Notification notification() throws Exception {
        Intent command;
        // Each queued start intent is fed to a freshly built MusicPlayService. The loop ends once
        // none are left, so several commands queued by one action all run in order.
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(MusicPlayService.class, command).create().startCommand(0, 1);
        }
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is taken, so the check expects the player's notification to be the first one
        // posted.
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
