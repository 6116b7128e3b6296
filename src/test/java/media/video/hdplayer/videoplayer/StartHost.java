package media.video.hdplayer.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.library.BackgroundExecutor;
import app.media.util.PermissionHelper;
import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (MediaStore stand-in, media durations, storage access) and the walk from the
 * launcher to the screen it ends on; shared by Start and StartJourneyTest.
 */
final class StartHost {

    private StartHost() {
    }

    /** Grants the storage access the app asks for, all-files access included. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getRequiredPermissions());
        testutil.Vault.allFilesAccess(true);
    }

    /** Copies a media file into a folder of the emulated external storage. */
    static File copy(File source, String folder) throws Exception {
        File target = new File(new File(Environment.getExternalStorageDirectory(), folder), source.getName());
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** Tells the media shadows the file's duration. */
    static void duration(File file, long millis) {
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
    }

    /** Registers the MediaStore stand-in, starts the manifest's launcher Activity and follows where it leads. */
    static Activity launch() throws Exception {
        MediaStoreProvider.register();
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        if (!m.find()) throw new AssertionError("no launcher in the manifest");
        return follow(Robolectric.buildActivity(Class.forName(m.group(1)).asSubclass(Activity.class)).setup().get());
    }

    /** Follows the Activities the shown one opens; the first-run guide is paged through. */
    static Activity follow(Activity shown) throws Exception {
        for (int step = 0; step < 20; step++) {
            settle();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else if (shown.findViewById(R.id.start_btn) != null) {
                shown.findViewById(R.id.start_btn).performClick();
            } else {
                break;
            }
        }
        settle();
        return shown;
    }

    /** Lets the library thread, the loaders and the main looper finish what is queued. */
    static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
    }

    /** The visible texts under the view. */
    static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
