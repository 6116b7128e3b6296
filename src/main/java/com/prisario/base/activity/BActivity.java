/*
 * Drives each screen through a fixed creation order. interceptBeforeSetContentView may end the
 * screen; otherwise prepareContentView inflates and binds the layout, onContentViewReady runs, and
 * loadData starts the background load. Subclasses fill in these hooks rather than override
 * onCreate. Besides loading, the class keeps a queue of named tasks that wait for the next
 * onResume, tracks orientation and multi-window state, and splits permission results into granted
 * and denied lists for two separate hooks.
 */
package com.prisario.base.activity;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import concurrent.ThreadPool;
import util.MainThreadExecutor;
import w4.ResumeTask;

/**
 * Template activity: the content view comes from {@link #getLayoutId()} and is set up in
 * {@link #bindView}; {@link #loadData()} runs {@link #loadDataInBackgroundThread} on a worker and
 * hands its result to {@link #onDataLoaded} on the main thread.
 */
public abstract class BActivity extends AppCompatActivity {
    protected View mContentView;
    /**
     * True between onResume and onPause; runAfterResumed uses it to choose between running a task
     * now and queueing it.
     */
    private boolean resumed;
    /**
     * The last orientation seen, so onConfigurationChanged reports only real orientation changes.
     */
    private int orientation;
    private boolean multiWindowMode;
    /**
     * Tasks waiting for the next onResume, kept in the order they were added.
     */
    private final List<ResumeTask.NamedTask> resumeTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before any hook runs, so the first configuration change is compared against the
        // starting orientation.
        orientation = getResources().getConfiguration().orientation;
        // Returning true skips the screen (for example when its intent lacks data); it closes.
        if (interceptBeforeSetContentView(savedInstanceState)) {
            finish();
            // Returning here skips inflation and loading, so mContentView stays null for a screen
            // that finishes early.
            return;
        }
        prepareContentView(savedInstanceState);
        onContentViewReady();
        // Runs last, so loadDataInBackgroundThread and onDataLoaded can rely on the views bound in
        // bindView.
        loadData();
    }

    /**
     * Runs before the content view is set; true means the activity does not show and finishes.
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, Bundle savedInstanceState);

    /**
     * Inflates the layout, sets it as the content view and binds it. Called again to rebuild the
     * screen, for example after a rotation.
     */
    protected void prepareContentView(Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not applied; setContentView then
        // sizes the view to fill the content area.
        mContentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(mContentView);
        bindView(mContentView, savedInstanceState);
    }

    protected void onContentViewReady() {
    }

    public View getContentView() {
        return mContentView;
    }

    protected void loadData() {
        loadData(null);
    }

    /**
     * The argument reaches {@link #loadDataInBackgroundThread} and {@link #onDataLoaded} unchanged.
     */
    protected void loadData(final Object data) {
        // No handle is kept, so the background work cannot be cancelled and still runs if the
        // screen closes; only its delivery is skipped.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadDataInBackgroundThread(data);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A result for a finishing or destroyed screen is dropped, so onDataLoaded
                        // never touches a dead activity's views.
                        if (!isFinishing() && !isDestroyed()) {
                            onDataLoaded(data, result);
                        }
                    }
                });
            }
        });
    }

    protected Object loadDataInBackgroundThread(Object data) {
        return null;
    }

    protected void onDataLoaded(Object data, Object result) {
    }

    /**
     * Shows the fragment in the content area; screens with their own container override this.
     */
    public void openFragment(CoreFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name becomes its tag, and replace removes whatever else is
        // in the content area; commit is asynchronous and throws IllegalStateException once the
        // state has been saved.
        transaction.replace(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Runs the task now when resumed, else at the next onResume. With replace, a pending task of
     * the same name is dropped first.
     */
    public void runAfterResumed(ResumeTask.NamedTask task, boolean replace) {
        // While the screen is resumed, the task runs synchronously here and is never queued.
        if (resumed) {
            task.run();
            return;
        }
        if (replace) {
            // Removes every queued task with the same name, so at most one task of that name
            // waits: queueing A, B, then A with replace leaves B, A.
            for (Iterator<ResumeTask.NamedTask> it = resumeTasks.iterator(); it.hasNext(); ) {
                if (it.next().getName().equals(task.getName())) {
                    it.remove();
                }
            }
        }
        resumeTasks.add(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Copied and cleared before running so each queued task runs once; a task that calls
        // runAfterResumed runs its new task at once, because resumed is already true.
        List<ResumeTask.NamedTask> tasks = new ArrayList<>(resumeTasks);
        resumeTasks.clear();
        for (ResumeTask.NamedTask task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so tasks posted from this point on wait for the next
        // resume.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback only fires for changes the screen handles itself, since other changes
        // recreate it; going from portrait to landscape calls the hook with true, and a change
        // that keeps the orientation calls nothing.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            onScreenOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    protected void onScreenOrientationChanged(boolean isLandscape) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        multiWindowMode = isInMultiWindowMode;
    }

    /**
     * Whether the screen was last put in multi-window mode; kept across a restore by the screen.
     */
    public boolean isMultiWindowMode() {
        return multiWindowMode;
    }

    public void setInMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowMode = multiWindowMode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Splits a permission result into the granted and the denied permissions.
     */
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array, and an empty result, as when a request is interrupted, calls
        // neither hook. For permissions A and B with results granted and denied,
        // onPermissionsGranted gets [A], then onPermissionsDenied gets [B].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
