package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.video.VideoPlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media.ClipboardWatcher;
import app.media.StorageUtils;
import app.media.TimeFormatter;
import media.video.hdplayer.videoplayer.R;
import testutil.Vault;
import testutil.VideoHome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network screen against a local server: a played url lands in the watch history, where it is
 * renamed and deleted; a downloaded url becomes a file with the served bytes, listed as finished in the
 * chosen order.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Created per test in setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * The 300 KB body served for every path not starting with /big.
     */
    private final byte[] video = new byte[300 * 1024];
    /**
     * The 2 MB body served for /big paths, large enough to pause a download between its halves.
     */
    private final byte[] large = new byte[2 * 1024 * 1024];
    /**
     * Counted down by the server thread once the first half of a /big body has been flushed, so a
     * test knows the download is mid-transfer.
     */
    private final CountDownLatch halfSent = new CountDownLatch(1);
    /**
     * The server thread waits on this, for at most 20 seconds, before sending the second half; a
     * test counts it down to let the transfer finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Starts as the /clip.mp4 address; tests may rewrite it before opening the screens, since
     * openMain copies whatever it holds.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // Fixed seeds make the bodies repeatable and different from each other, so byte-for-byte
        // comparisons show which body was saved.
        new Random(7).nextBytes(video);
        new Random(8).nextBytes(large);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Removing every non-digit turns an open range such as "bytes=1048576-" into its start
            // offset 1048576; with no Range header the body is sent from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            boolean big = exchange.getRequestURI().getPath().startsWith("/big");
            byte[] body = big ? large : video;
            // A HEAD request gets only the Content-Length; -1 tells HttpServer there is no body.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // Only a fresh request for the big body is split: split = 2097152 / 2 = 1048576. For a
            // resumed or small request split equals from, so nothing is held back.
            int split = big && from == 0 ? body.length / 2 : from;
            // A resumed request answers 206 with the remaining length, for example 2097152 -
            // 1048576 = 1048576 bytes.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (split > from) {
                    out.write(body, from, split - from);
                    out.flush();
                    halfSent.countDown();
                    // Blocks this exchange until release is counted down or 20 seconds pass,
                    // holding the client at the halfway point.
                    release.await(20, TimeUnit.SECONDS);
                }
                out.write(body, split, body.length - split);
            } catch (InterruptedException e) {
                // Rethrown as IOException because the handler may only throw that checked
                // exception.
                throw new IOException(e);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        // Registers a 60000 ms duration for the url with the MediaPlayer shadow, so playing it can
        // prepare without a real stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Granting notification permission up front keeps a runtime permission prompt out of the
        // download flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The main screen started with the url copied to the clipboard: it offers the link. */
    private Activity openMain() throws Exception {
        // The url must be on the clipboard before the main screen opens, because the screen offers
        // the copied link in a dialog on start.
        ClipboardWatcher.getInstance().copyText(RuntimeEnvironment.getApplication(), url);
        Activity main = VideoHome.open();
        assertEquals(url, ((TextView) VideoHome.dialog().findViewById(R.id.tv_link)).getText().toString());
        return main;
    }

    /** The network screen from the Me tab, its field filled from the clipboard. */
    private Activity openNetwork() throws Exception {
        Activity main = openMain();
        VideoHome.tab(main, 3);
        main.findViewById(R.id.network_block).performClick();
        Activity activity = VideoHome.next(main);
        // The network screen fills its field from the clipboard, so its download and play buttons
        // act on this url.
        assertEquals(url, ((EditText) activity.findViewById(R.id.tv_download)).getText().toString());
        return activity;
    }

    /** Waits for the Activity the given one starts from a background thread. */
    private static Intent started(Activity from) throws Exception {
        // Polls until the shadow records a started Activity; peek leaves it in place for the
        // caller.
        Vault.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    @Test
    public void playedUrlIsKeptInHistoryRenamedAndDeleted() throws Exception {
        Activity network = openNetwork();
        network.findViewById(R.id.ll_play).performClick();
        // The player is started asynchronously, so started waits for it before its class is
        // checked.
        assertEquals(VideoPlayActivity.class.getName(), started(network).getComponent().getClassName());
        // Consumes the player's Intent so it is not the next started Activity seen afterward.
        shadowOf(network).getNextStartedActivity();

        Activity history = null;
        // The history may not list the url yet, so the history screen is reopened, up to 50 times,
        // until one shows it; a screen without the url is dropped and the tap repeated.
        for (int i = 0; i < 50 && history == null; i++) {
            network.findViewById(R.id.ll_menu_history).performClick();
            history = VideoHome.next(network);
            if (history != null && VideoHome.find(history.getWindow().getDecorView(), url) == null) {
                history = null;
            }
        }
        View root = history.getWindow().getDecorView();
        // The row shows the name "clip", taken from the url's file name without its extension.
        assertNotNull(VideoHome.find(root, "clip"));

        history.findViewById(R.id.image_more).performClick();
        VideoHome.settle();
        // The more button opens a menu dialog; rename then replaces it with the rename dialog that
        // the next lines fill.
        VideoHome.click(VideoHome.dialog(), history.getString(R.string.rename));
        ((EditText) VideoHome.dialog().findViewById(R.id.video_rename_edit)).setText("My clip");
        VideoHome.dialog().findViewById(R.id.dialog_button_ok).performClick();
        VideoHome.settle();
        assertNotNull(VideoHome.find(root, "My clip"));

        history.findViewById(R.id.image_more).performClick();
        VideoHome.settle();
        VideoHome.click(VideoHome.dialog(), history.getString(R.string.video_delete));
        VideoHome.dialog().findViewById(R.id.dialog_button_ok).performClick();
        VideoHome.settle();
        // After delete, neither the renamed title nor the url may remain anywhere in the history
        // screen.
        assertNull(VideoHome.find(root, "My clip"));
        assertNull(VideoHome.find(root, url));
    }

    /**
     * Set by startDownload and by the sort test, so downloadAgain can tap the same network screen
     * later.
     */
    private Activity network;

    private Activity startDownload() throws Exception {
        network = openNetwork();
        network.findViewById(R.id.ll_download).performClick();
        // Waits for the download screen, which is started off the main thread, before next takes
        // it.
        started(network);
        return VideoHome.next(network);
    }

    /** Taps download again on the network screen: the dialog that answers, shown. */
    private View downloadAgain() throws Exception {
        network.findViewById(R.id.ll_download).performClick();
        Vault.settle();
        // The dialog the second tap shows depends on the download's state, and callers check its
        // content.
        return VideoHome.dialog();
    }

    private static File awaitFile(String name) throws Exception {
        File saved = new File(StorageUtils.getDownloadPath(), name);
        // Waits for the final name; while a download runs it is written under another name, such
        // as big.mp4.tmp.
        Vault.await(saved::exists);
        return saved;
    }

    @Test
    public void downloadedUrlIsSavedAndListedAsFinished() throws Exception {
        Activity main = openMain();
        // Accepting the clipboard link dialog on the main screen starts a download directly,
        // without the network screen.
        VideoHome.dialog().findViewById(R.id.dialog_button_ok).performClick();
        started(main);
        Activity download = VideoHome.next(main);
        // The saved file must hold exactly the served 300 KB body.
        assertArrayEquals(video, Files.readAllBytes(awaitFile("clip.mp4").toPath()));

        ((ViewPager) download.findViewById(R.id.viewpager)).setCurrentItem(1);
        VideoHome.settle();
        assertEquals("clip", finished(download));

        // A second download, from the network screen: the Finished tab follows Sort by.
        VideoHome.tab(main, 3);
        main.findViewById(R.id.network_block).performClick();
        network = VideoHome.next(main);
        ((EditText) network.findViewById(R.id.tv_download)).setText(url.replace("clip", "movie"));
        network.findViewById(R.id.ll_download).performClick();
        started(network);
        download = VideoHome.next(network);
        awaitFile("movie.mp4");
        ((ViewPager) download.findViewById(R.id.viewpager)).setCurrentItem(1);
        VideoHome.settle();
        // The default order puts the newer movie first; sorting by name gives clip|movie, and
        // reversing flips that back to movie|clip.
        assertEquals("movie|clip", finished(download));
        sortBy(download, R.string.sort_name);
        assertEquals("clip|movie", finished(download));
        sortBy(download, R.string.reverse_all);
        assertEquals("movie|clip", finished(download));
    }

    /** Sort by, then the given entry, from the download screen's more menu. */
    private static void sortBy(Activity download, int entry) throws Exception {
        download.findViewById(R.id.main_title_image_more).performClick();
        // Each click opens or picks from a popup: the first picks Sort by, which opens the list of
        // sort entries for the second click.
        VideoHome.click(VideoHome.popup(), download.getString(R.string.sort_by));
        VideoHome.click(VideoHome.popup(), download.getString(entry));
    }

    /** The names the shown list of finished downloads gives, in order, without extensions. */
    private static String finished(Activity download) {
        StringBuilder names = new StringBuilder();
        for (RecyclerView list : lists(download)) {
            // Only a non-null list that is currently shown counts, so the other pager page's rows
            // never mix in.
            for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_video_name);
                // Strips everything from the first dot, so "movie.mp4" becomes "movie"; names are
                // joined with "|", for example "movie|clip".
                names.append(names.length() == 0 ? "" : "|").append(name.getText().toString().replaceAll("\\..*", ""));
            }
        }
        return names.toString();
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        // Switching to /big.mp4 makes the server hold the transfer at 1 MB, giving the test a
        // download to pause.
        url = url.replace("clip.mp4", "big.mp4");
        Activity download = startDownload();
        assertTrue(halfSent.await(20, TimeUnit.SECONDS));
        VideoHome.settle();
        // The running download's row shows its sizes, the bytes so far and in all.
        TextView sizes = download.findViewById(R.id.tv_download_size);
        // Waits for a "done/total" text such as "1.0 MB/2.0 MB", proving the running row shows
        // progress.
        Vault.await(() -> sizes.getText().toString().matches("[\\d.]+ [KM]?B/[\\d.]+ [KM]?B"));
        // Tapping the state icon of the running row pauses it.
        download.findViewById(R.id.iv_download_state).performClick();
        VideoHome.settle();
        File tmp = new File(StorageUtils.getDownloadPath(), "big.mp4.tmp");
        // The paused row shows the bytes on disk.
        assertEquals(TimeFormatter.formatSize(tmp.length()) + "/" + TimeFormatter.formatSize(large.length), sizes.getText().toString());
        release.countDown();
        VideoHome.settle();
        // Once released, the server sends the rest, but the paused download keeps at least the
        // first half and stays short of the full body.
        assertTrue(tmp.length() >= large.length / 2 && tmp.length() < large.length);
        assertEquals(download.getString(R.string.video_download_state_pause),
                ((TextView) download.findViewById(R.id.tv_state)).getText().toString());

        // Confirming the dialog for a url already downloading reopens the download screen rather
        // than starting a second download.
        downloadAgain().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(ActivityDownload.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());
        download.findViewById(R.id.main_title_image_more).performClick();
        VideoHome.click(VideoHome.popup(), download.getString(R.string.video_download_resume_all));
        // Resume all continues from the .tmp length using a Range request; the joined file must
        // equal the served body byte for byte.
        assertArrayEquals(large, Files.readAllBytes(awaitFile("big.mp4").toPath()));
        // Once the file is complete, tapping download again answers with the already-downloaded
        // message.
        assertNotNull(VideoHome.find(downloadAgain(), download.getString(R.string.video_is_download)));
    }

    private static RecyclerView[] lists(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // One slot per pager child; a child without a recyclerview leaves its slot null, which
        // finished skips.
        RecyclerView[] lists = new RecyclerView[pager.getChildCount()];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = pager.getChildAt(i).findViewById(R.id.recyclerview);
        }
        return lists;
    }
}
