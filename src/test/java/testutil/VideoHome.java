/*
 * Drives the app's main screen in Robolectric. open prepares storage, permissions and video files
 * and then calls launch, which reads the launcher Activity from src/main/AndroidManifest.xml,
 * builds it and lets follow walk the Activities it starts until a screen starts nothing more. The
 * finders walk the view tree depth-first over visible views only. The click, long-press, tab and
 * dialog helpers act on what they find and then settle, running BackgroundExecutor and the main
 * looper; unlike Vault.settle, this settle does not wait for the worker pools.
 */
package testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // The emulated storage as the first volume, as a device lists it (Robolectric starts with none).
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Permissions are granted before launch so that the app's start-up check finds them.
        grantStorage();
        for (String video : videos) {
            Vault.media(video, 60000);
        }
        return launch();
    }

    /** Grants the storage access the app asks for at its start. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getRequiredPermissions());
    }

    /** Registers the MediaStore stand-in, starts the manifest's launcher Activity and follows where it leads. */
    public static Activity launch() throws Exception {
        MediaStoreProvider.register();
        // The manifest path is relative, so tests must run with the module root as the working
        // directory.
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        // Matches the first activity tag whose android:name is its first attribute and that is
        // followed directly by an intent-filter beginning with the MAIN action; a different
        // attribute order or tag layout is not found.
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        if (!m.find()) throw new AssertionError("no launcher in the manifest");
        // setup runs create, start, postCreate, resume and visible before follow takes over.
        return follow(Robolectric.buildActivity(Class.forName(m.group(1)).asSubclass(Activity.class)).setup().get());
    }

    /** Follows the Activities the shown one opens; the first-run guide is paged through. */
    public static Activity follow(Activity shown) throws Exception {
        // At most 20 steps, so screens that keep opening Activities cannot loop forever; the last
        // screen reached is returned.
        for (int step = 0; step < 20; step++) {
            settle();
            // A started Activity is checked before the start button, so a screen that forwards is
            // followed before any guide button is pressed.
            Activity next = next(shown);
            if (next != null) {
                shown = next;
            } else if (shown.findViewById(R.id.start_btn) != null) {
                // The button's click is expected to start the next screen, which the next step
                // picks up.
                shown.findViewById(R.id.start_btn).performClick();
            } else {
                // There is neither a new Activity nor a guide button, so the shown screen is the
                // last one.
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
            // The result of the wait is ignored, so a BackgroundExecutor that is busy past 20 s
            // does not fail here.
            done.await(20, TimeUnit.SECONDS);
            // A short real sleep lets other threads post their results to the looper before it is
            // idled.
            Thread.sleep(50);
            // Runs the looper tasks that fall due within 10 s of shadow time.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
    }

    /** The Activity the given one started last, created and resumed; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // The started intent is taken from the shadow's record, so a second call does not return
        // the same Activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent with no component, such as an implicit one, cannot be built into an Activity
        // class and counts as none.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The intent is passed in so that getIntent and its extras reach the new Activity.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        // The cast to T is unchecked; a wrong T fails only where the caller uses the result.
        return (T) next;
    }

    /** The shown texts under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /**
     * An invisible or gone view hides its whole subtree; the visibility of views above root is not
     * checked.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each text gets a leading bar, e.g. texts A and B give
        // "|A|B".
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
        // contentEquals compares the text as a CharSequence, so styled text matches by its
        // characters; the whole text must match, not just a part of it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child index order, so the first match found wins.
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

    /** The row of the list (the RecyclerView's child) that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        // Climbs from the text to the view whose parent is the RecyclerView. A text outside any
        // RecyclerView climbs past the top view and the cast throws, and a text that is not shown
        // gives a NullPointerException.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses the list entry that shows the text. */
    public static void longPress(View root, String text) throws Exception {
        View view = find(root, text);
        // Climbs to the nearest view that takes long clicks; the text view itself counts if it
        // does.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }

    /** The first shown view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // root is checked first, so a root of the requested type is returned as it is.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the main screen's tab at the position (0 Video, 1 Audio, 2 Search, 3 Me). */
    public static void tab(Activity main, int position) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tab_layout)).getChildAt(position).performClick();
        // The position indexes the tab layout's children in order, and the settle lets the chosen
        // tab's content load before the caller looks at it.
        settle();
    }

    /** The content of the popup menu shown last. */
    public static View popup() throws Exception {
        settle();
        // Robolectric keeps the popup shown most recently, so an older popup comes back when the
        // action showed none; if none was ever shown, getContentView throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The window of the dialog shown last. */
    public static View dialog() throws Exception {
        settle();
        // The decor view holds the dialog's title, message and buttons, so find and click can work
        // on it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void click(Activity activity, String text) throws Exception {
        // Searches the whole window, not just the content view, so texts in the action bar count
        // as well.
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown item with that text: the text's nearest clickable ancestor (or list row). */
    public static void click(View root, String text) throws Exception {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        // Walks up from the text to the first clickable view. If an AdapterView parent comes
        // first, the row is clicked through the list instead, because AdapterView rows reach their
        // OnItemClickListener through performItemClick.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The id passed is 0, not the adapter's item id, so a listener that reads the id
                // sees 0.
                list.performItemClick(view, list.getPositionForView(view), 0);
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        // A text with no clickable ancestor ends at the top view and clicks that instead of
        // failing.
        view.performClick();
        settle();
    }
}
