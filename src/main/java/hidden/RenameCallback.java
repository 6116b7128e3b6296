/*
 * Finishes the folder move started by HiddenMediaManager.moveMediaToFolder. On a non-null result
 * with a positive count, it rewrites hidden records in the background through RenameRunnable,
 * renames the folder in MediaLibrary on the calling thread, and shows the success toast.
 * Otherwise, it shows only the error toast.
 */
package hidden;

import android.content.Context;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import operation.MediaOperation;

import app.library.MediaLibrary;

import util.ToastUtil;

import concurrent.ThreadPool;

class RenameCallback extends MediaOperation.OperationListener {
    final List hiddenItems;
    final String oldFolder;
    final String newFolder;
    /**
     * hiddenItems and storedItems are the JSON-list and HiddenFileStore videos read before the
     * move started.
     */
    final List storedItems;
    final Context context;

    RenameCallback(List hiddenItems, String oldFolder, String newFolder, List storedItems, Context context) {
        this.hiddenItems = hiddenItems;
        this.oldFolder = oldFolder;
        this.newFolder = newFolder;
        this.storedItems = storedItems;
        this.context = context;
    }

    @Override
    public void onComplete(List results, int count) {
        Context toastContext;
        int messageId;
        if (results != null && count > 0) {
            ThreadPool.getExecutor().execute(new RenameRunnable(this));
            MediaLibrary.renameFolder(this.oldFolder, this.newFolder);
            toastContext = this.context;
            messageId = R.string.rename_success;
        } else {
            toastContext = this.context;
            messageId = R.string.rename_error;
        }

        ToastUtil.show(toastContext, messageId);
    }
}
