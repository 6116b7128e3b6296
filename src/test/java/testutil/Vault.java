/*
 * Test helpers for storage-backed features. media writes placeholder files whose lengths are
 * registered with the media shadows, and scan and allFilesAccess set up the library scan and the
 * manage-all-files app-op. settle, await and the dialog helpers wait for the app's background
 * executors and main looper before a test asserts anything. settle is the shared barrier that
 * every other waiting method calls, so a test step that starts background work should be followed
 * by one of them.
 */
package testutil;

import android.app.AppOpsManager;
import android.os.Environment;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.library.BackgroundExecutor;
import concurrent.ThreadPool;
import host.MediaStoreProvider;
import refresh.RefreshManager;
import theme.TaskScheduler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media files on the emulated storage, the library scan, access to all files, and waiting for the
 * app's worker threads, for the vault and file operation tests.
 */
public final class Vault {

    private Vault() {
    }

    /** A 1 MB media file at the path under the emulated storage, of the given length for the media shadows. */
    public static File media(String path, long millis) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any existing content is overwritten, and the file is always exactly 1048576 zero
            // bytes; only the registered length makes it look like media.
            out.write(new byte[1024 * 1024]);
        }
        Clips.known(file, millis);
        return file;
    }

    /** The host's MediaStore, the scan the start runs, and the app allowed to manage all files or not. */
    public static void scan(boolean allFilesAccess) throws Exception {
        MediaStoreProvider.register();
        // The access mode is set before the refresh starts, so the start-up scan runs under the
        // chosen mode.
        allFilesAccess(allFilesAccess);
        RefreshManager.getInstance().init();
        settle();
    }

    /** The host's answer to Environment.isExternalStorageManager: it needs an external dir and the app's uid. */
    public static void allFilesAccess(boolean allowed) {
        ShadowEnvironment.addExternalDir("external");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName());
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // Fails at once when the shadows do not give the wanted answer, instead of later inside
        // the app.
        assertTrue(Environment.isExternalStorageManager() == allowed);
    }

    /** Lets the library thread, the worker pools, the file operations and the main looper finish. */
    public static void settle() throws Exception {
        // Four rounds let work that one stage hands to another, such as a worker posting to the
        // looper and the looper queuing another job, finish in turn; longer chains need await.
        for (int i = 0; i < 4; i++) {
            drain(BackgroundExecutor::execute);
            drain(ThreadPool.getExecutor()::execute);
            // The pool has several threads: wait for the tasks still running on the others too.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getExecutor();
            // At most 2000 polls of 10 ms, about 20 s; on timeout the loop moves on without
            // failing.
            for (int t = 0; t < 2000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); t++) {
                Thread.sleep(10);
            }
            drain(TaskScheduler.getInstance()::submit);
            // Runs the main-looper tasks that fall due within the next 2 seconds of shadow time,
            // advancing the clock.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    /**
     * Lets drain take any submit-style method reference, such as BackgroundExecutor::execute or
     * the scheduler's submit.
     */
    private interface Executor {
        void execute(Runnable runnable);
    }

    /**
     * Queues a countdown behind whatever is already on the executor and waits for it. On a
     * single-threaded in-order executor this means every earlier task has finished; on a
     * multi-thread pool it only means they have started, which is why settle also polls the pool.
     */
    private static void drain(Executor executor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        // A 20 s timeout fails the test, e.g. when a task keeps the executor's thread busy.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Lets the app work until done holds (at most 30 s), then settles. */
    public static void await(BooleanSupplier done) throws Exception {
        // Up to 300 rounds, each a 100 ms sleep plus a settle, so the real wait can run past 30 s
        // because each settle also takes time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            settle();
        }
        // Checked once more after the loop, so a condition that is still false after the last
        // round fails here.
        assertTrue(done.getAsBoolean());
        // The last settle lets work that was triggered by reaching the condition finish as well.
        settle();
    }

    /** The dialog of the type that the activity or one of its fragments shows, once the app has settled. */
    public static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        settle();
        T shown = null;
        // This is a copy because the loop appends child fragments to it; the list grows while it
        // is walked, which gives a breadth-first search over every nested fragment manager.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                // There is no break, so when several fragments match, the last one in
                // breadth-first order wins.
                shown = type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        assertNotNull(type.getSimpleName() + " is not shown", shown);
        return shown;
    }

    /** Clicks a button of the dialog of the given type that the activity shows. */
    public static void click(FragmentActivity activity, Class<? extends DialogFragment> type, int buttonId) throws Exception {
        // The button is searched only inside the fragment's own view; an id that is not there
        // gives a NullPointerException.
        shown(activity, type).getView().findViewById(buttonId).performClick();
        settle();
    }
}
