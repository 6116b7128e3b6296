package testutil;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.library.BackgroundExecutor;
import app.media.util.PermissionHelper;
import host.MediaStoreProvider;
import media.video.hdplayer.videoplayer.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Video files under the emulated storage, the app started from its launcher up to the main screen, and
 * the small steps the video-library tests take on it.
 */
public final class VideoHome {

    private VideoHome() {
    }

    /** Writes each "Folder/name.ext" as a 1 MB video of 60 s, then starts the app; returns the main screen. */
    public static Activity open(String... videos) throws Exception {
        MediaStoreProvider.register();
        // The emulated storage as the first volume, as a device lists it (Robolectric starts with none).
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getRequiredPermissions());
        for (String video : videos) {
            File file = new File(Environment.getExternalStorageDirectory(), video);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024 * 1024]);
            }
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
        Activity shown = Robolectric.buildActivity(Class.forName("com.prisario.music.activity.video.WelcomeActivity").asSubclass(Activity.class)).setup().get();
        for (int step = 0; step < 20; step++) {
            settle();
            Activity next = next(shown);
            if (next != null) {
                shown = next;
            } else if (shown.findViewById(R.id.start_btn) != null) {
                shown.findViewById(R.id.start_btn).performClick();
            } else {
                break;
            }
        }
        return shown;
    }

    /** Lets the library thread, the loaders and the main looper finish what is queued. */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
    }

    /** The Activity the given one started last, created and resumed; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return (T) next;
    }

    /** The shown texts under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the popup menu shown last. */
    public static View popup() throws Exception {
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The window of the dialog shown last. */
    public static View dialog() throws Exception {
        settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown item with that text: the text's nearest clickable ancestor (or list row). */
    public static void click(View root, String text) throws Exception {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }
}
