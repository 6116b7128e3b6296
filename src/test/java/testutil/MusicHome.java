package testutil;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import media.video.hdplayer.videoplayer.R;

/**
 * Songs under the emulated storage, and the app started up to its Audio tab.
 */
public final class MusicHome {
    public static final String[] SONGS = {"Music/one.mp3|Morning Song|The Band|Blue Album",
            "Music/two.mp3|Evening Song|The Band|Blue Album", "Music/three.mp3|Night Song|Solo Singer|Red Album"};

    private MusicHome() {
    }

    /** Writes each "path|title|artist|album" as an hour-long song the player can play. */
    public static void songs(String... songs) throws Exception {
        for (String song : songs) {
            String[] tags = song.split("\\|");
            File file = new File(Environment.getExternalStorageDirectory(), tags[0]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024 * 1024]);
            }
            String path = file.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, tags[1]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, tags[2]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, tags[3]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    /** Waits (up to 10 s) until the condition holds, letting the worker threads and the main looper run. */
    public static boolean await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            VideoHome.settle();
        }
        return condition.getAsBoolean();
    }

    /** The main screen with the Audio tab open, over SONGS. */
    public static Activity open() throws Exception {
        songs(SONGS);
        Activity main = VideoHome.open();
        VideoHome.click(main, main.getString(R.string.video_left_menu_audio));
        return main;
    }
}
