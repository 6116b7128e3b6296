/*
 * Both hooks do nothing by default, so subclasses override only those they need. onResult also
 * receives whether the task succeeded.
 */
package listener;

import android.content.Context;

import operation.OperationTask;

/**
 * Told before and after each task of a MediaOperation, on the operation's thread.
 */
public abstract class OperationCallback {

    public void onStart(Context context, OperationTask operationTask) {
    }

    public void onResult(Context context, OperationTask operationTask, boolean success) {
    }
}
