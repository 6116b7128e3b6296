/*
 * Runs a copied list of OperationTasks in order on the TaskScheduler, with optional hooks before
 * and after each task, an optional progress dialog, and a final result list posted to the main
 * thread. On scoped storage without all-files access, run() parks the operation in the static
 * awaiting slot and shows the access dialog. That dialog must then call resumeAwaiting(), which
 * resubmits the same object, or cancelAwaiting(). While tasks run, the static running slot lets
 * cancelRunning() reach the operation from anywhere.
 */
package operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.DialogLauncher;
import app.storage.MediaStoreUtils;
import listener.CancelListener;
import listener.OperationCallback;
import theme.TaskScheduler;
import util.VersionUtils;

/**
 * A batch of file tasks (delete, rename, move) run one after the other when submitted to the
 * TaskScheduler. The listener gets the sources that succeeded and their count on the main thread.
 */
public class MediaOperation implements Runnable {
    private final Context context;
    private final List<OperationTask> tasks;
    private boolean force;
    private DialogLauncher accreditLauncher;
    private OperationCallback callback;
    private OperationListener listener;
    private CancelListener cancelListener;
    /**
     * Volatile because cancel() is called from other threads while run() and copy loops poll it.
     */
    private volatile boolean cancelled;
    private static final int REQUEST_ACCESS = 0x1F11;
    /**
     * Only one operation is tracked at a time. A second run overwrites the slot, and the slot is
     * cleared when the loop ends.
     */
    private static volatile MediaOperation running;
    private static volatile MediaOperation awaiting;

    public MediaOperation(Context context, List tasks) {
        this.context = context;
        // Copied so later changes to the caller's list do not affect a running batch.
        this.tasks = new ArrayList<>(tasks);
    }

    /**
     * Cancels the operation that is running, if any.
     */
    public static void cancelRunning() {
        MediaOperation operation = running;
        if (operation != null) {
            operation.cancel();
        }
    }

    /**
     * Runs the operation that waited for file access again.
     */
    public static void resumeAwaiting() {
        MediaOperation operation = awaiting;
        // The slot is cleared before resubmitting, so a second call does nothing. If access is
        // still missing, run() parks the operation again.
        awaiting = null;
        if (operation != null) {
            TaskScheduler.getInstance().submit(operation);
        }
    }

    /**
     * Access was refused: the waiting operation ends with nothing done.
     */
    public static void cancelAwaiting() {
        MediaOperation operation = awaiting;
        awaiting = null;
        if (operation != null) {
            operation.cancel();
            if (operation.listener != null) {
                // The listener still hears of the end, with an empty list and a count of 0.
                operation.listener.onComplete(new ArrayList(), 0);
            }
        }
    }

    public static boolean isCancelled(MediaOperation operation) {
        // Null-safe so copy loops can poll without an operation.
        return operation != null && operation.cancelled;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * The launcher of the progress and file access dialogs.
     */
    public MediaOperation setAccreditLauncher(DialogLauncher accreditLauncher) {
        this.accreditLauncher = accreditLauncher;
        return this;
    }

    public DialogLauncher getAccreditLauncher() {
        return accreditLauncher;
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void cancel() {
        // The flag is checked before each task and inside copy loops, so a task already running
        // stops only at its next check.
        cancelled = true;
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    /**
     * Without access to all files on scoped storage the operation waits for the file access
     * dialog, which resumes or cancels it. Batches show their progress.
     */
    @Override
    public void run() {
        final Handler main = new Handler(Looper.getMainLooper());
        final OperationParam param = new OperationParam();
        if (accreditLauncher != null && VersionUtils.isScopedStorage() && !MediaStoreUtils.hasAllFilesAccess()) {
            awaiting = this;
            // The param object is created per run and shared with every dialog call of this run.
            main.post(() -> accreditLauncher.showAccreditDialog(context, REQUEST_ACCESS, param));
            return;
        }
        running = this;
        // Progress is shown only for batches of two or more with a launcher.
        final boolean showProgress = accreditLauncher != null && tasks.size() > 1;
        final List results = new ArrayList();
        for (int i = 0; i < tasks.size(); i++) {
            OperationTask task = tasks.get(i);
            // A cancel between tasks stops the batch; tasks already finished stay in the results.
            if (cancelled) {
                break;
            }
            if (showProgress) {
                final int done = i;
                // done is the count finished so far. For 3 tasks the posts are 0/3, 1/3 and 2/3
                // before each task.
                main.post(() -> accreditLauncher.showProgressDialog(context, 0, done, tasks.size(), param));
            }
            if (callback != null) {
                callback.onStart(context, task);
            }
            boolean success;
            try {
                success = task.execute(context, this, force);
            } catch (Exception e) {
                // A throwing task counts as a failure and the batch continues with the next one.
                success = false;
            }
            if (success) {
                results.add(task.getData());
            }
            if (callback != null) {
                callback.onResult(context, task, success);
            }
        }
        running = null;
        if (showProgress) {
            // The closing call passes done twice: 3/3 for a completed batch of 3, or -1/-1 when
            // cancelled.
            final int done = cancelled ? -1 : tasks.size();
            main.post(() -> accreditLauncher.showProgressDialog(context, 0, done, done, param));
        }
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // results is complete before this post, so the main thread reads it only after
                    // the loop has finished.
                    listener.onComplete(results, results.size());
                }
            });
        }
    }

    /**
     * Told once the operation ends: the sources that succeeded and their count.
     */
    public static class OperationListener {

        public void onComplete(List results, int count) {
        }
    }
}
