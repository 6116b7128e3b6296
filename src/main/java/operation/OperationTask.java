/*
 * Base of every step in a MediaOperation: it holds the source and does one file's work when the
 * batch calls execute.
 */
package operation;

import android.content.Context;

import app.file.dialog.AccreditSource;

/**
 * One file of a MediaOperation, found at getPath() of its source.
 */
public abstract class OperationTask {
    /**
     * Returned by getData() and added to the batch results when execute returns true.
     */
    protected final AccreditSource data;

    protected OperationTask(AccreditSource data) {
        this.data = data;
    }

    public AccreditSource getData() {
        return data;
    }

    /**
     * Does the file work; force replaces a file already at the target.
     */
    protected abstract boolean execute(Context context, MediaOperation operation, boolean force);
}
