package testutil;

import android.app.AppOpsManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /** A 1 MB media file with its duration known to the media shadows. */
    public static File media(String folder, String name) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024 * 1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        return file;
    }

    /** The host's MediaStore, the scan the start runs, and the app allowed to manage all files or not. */
    public static void scan(boolean allFilesAccess) throws Exception {
        MediaStoreProvider.register();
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
        assertTrue(Environment.isExternalStorageManager() == allowed);
    }

    /** Lets the library thread, the worker pools, the file operations and the main looper finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            await(BackgroundExecutor::execute);
            await(ThreadPool.getExecutor()::execute);
            await(TaskScheduler.getInstance()::submit);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    private interface Executor {
        void execute(Runnable runnable);
    }

    private static void await(Executor executor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Clicks a button of the dialog of the given type that the activity shows. */
    public static void click(FragmentActivity activity, Class<? extends DialogFragment> type, int buttonId) throws Exception {
        settle();
        DialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                dialog = (DialogFragment) fragment;
            }
        }
        assertNotNull(type.getSimpleName() + " is not shown", dialog);
        dialog.getView().findViewById(buttonId).performClick();
        settle();
    }
}
