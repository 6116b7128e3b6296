/*
 * Makes real media files with the host's ffmpeg under Robolectric's emulated external storage and
 * registers a length for each with the metadata-retriever and media-player shadows, so app code
 * that reads durations gets the requested value. make builds a file and then calls known; length
 * and streams read a file back through ffprobe. All three go through run, which appends the file
 * path as the last argument and fails the test when the tool exits nonzero. dragLeft drives a
 * range view with a synthetic down, move and up touch sequence.
 */
package testutil;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * Real media made with the system's ffmpeg under the emulated storage, and their lengths.
 */
public final class Clips {

    private Clips() {
    }

    /** A test pattern with a tone (or only the tone for .wav/.mp3) of the given seconds, known to the media shadows. */
    public static File make(String path, int seconds) throws Exception {
        // The public folders (Movies, Music) inside the storage the MediaStore stand-in lists, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Only the .wav and .mp3 extensions count as audio; every other extension also gets the
        // 160x120 test-pattern video input.
        boolean audio = path.endsWith(".wav") || path.endsWith(".mp3");
        String video = audio ? "" : "-f lavfi -i testsrc=d=" + seconds + ":s=160x120 ";
        // The path is the last argument, so ffmpeg picks the container and codecs from its
        // extension. -shortest ends the output with the shorter input, and -y overwrites a file
        // left by an earlier test.
        run("ffmpeg -y -loglevel error " + video + "-f lavfi -i sine=d=" + seconds + " -shortest", file);
        // The shadows get the requested length rather than a probed one, e.g. 5 seconds gives 5000
        // ms.
        known(file, seconds * 1000L);
        return file;
    }

    /** Tells the media shadows the file's length. */
    public static void known(File file, long millis) {
        String at = file.getAbsolutePath();
        // Both shadows are keyed by the absolute path, so app code must open the file by that same
        // path to find the length.
        ShadowMediaMetadataRetriever.addMetadata(at, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(at), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
    }

    /** The file's length in ms, as ffprobe reads it. */
    public static long length(File file) throws Exception {
        // ffprobe prints seconds with a fraction, e.g. 5.023000; times 1000 and rounded this gives
        // 5023 ms, and trim first drops the trailing newline.
        return Math.round(Double.parseDouble(run("ffprobe -v error -show_entries format=duration -of csv=p=0", file).trim()) * 1000);
    }

    /** The streams the file holds, e.g. "audio" or "video\naudio". */
    public static String streams(File file) throws Exception {
        // With csv=p=0 each line holds only the type, one line per stream in stream order.
        return run("ffprobe -v error -show_entries stream=codec_type -of csv=p=0", file).trim();
    }

    /** Drags the left handle of a VideoCutRangeView to the fraction of its track. */
    public static void dragLeft(View range, float fraction) {
        // The handle is taken as 12 dp converted to pixels, and the track is the width left
        // between the two handles.
        float handle = 12 * range.getResources().getDisplayMetrics().density;
        // Example: a 600 px view at density 2 has 24 px handles, so fraction 0.5 moves to 24 + 552
        // × 0.5 = 300 px.
        float to = handle + (range.getWidth() - 2 * handle) * fraction;
        long t = SystemClock.uptimeMillis();
        float y = range.getHeight() / 2f;
        // The press starts at the middle of the left handle and is vertically centered; all events
        // share down time t and are 10 ms apart.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle / 2, y, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static String run(String command, File file) throws Exception {
        // The command is split on single spaces, so no argument inside it may contain a space; the
        // file path is added whole afterward, so it may contain spaces.
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(command.split(" ")));
        args.add(file.getPath());
        // stderr is merged into stdout so that a failing tool's messages become the assertion
        // message. All output is read before waitFor, so a full pipe cannot stall the process.
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
