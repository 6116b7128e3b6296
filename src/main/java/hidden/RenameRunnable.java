/*
 * Repoints hidden videos whose source folder was the old folder to the new one, then persists both
 * lists: the JSON list through saveHiddenItems and the store through HiddenFileStore.updateAll.
 */
package hidden;

import data.HiddenFileStore;

class RenameRunnable implements Runnable {
    final RenameCallback callback;

    RenameRunnable(RenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HiddenMediaManager.updateFolderPaths(this.callback.hiddenItems, this.callback.oldFolder, this.callback.newFolder);
        HiddenMediaManager.saveHiddenItems(this.callback.hiddenItems, 1);
        HiddenMediaManager.updateFolderPaths(this.callback.storedItems, this.callback.oldFolder, this.callback.newFolder);
        HiddenFileStore.updateAll(this.callback.storedItems);
    }
}
