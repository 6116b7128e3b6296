/*
 * Completion listener for a lyric rename. When the operation reports a positive result, it asks
 * LrcLoader to rename the lyric file entry and passes a RenameRunnable to update the dialog's
 * LyricFile and open screens.
 */
package app.dialog3;

import loader.LrcLoader;
import operation.MediaOperation;

import java.io.File;
import java.util.List;

 class RenameCallback extends MediaOperation.OperationListener {
    final RenameLyricDialog dialog;
    final String oldName;
    final File newFile;

    RenameCallback(RenameLyricDialog dialog, String oldName, File newFile) {
        this.dialog = dialog;
        this.oldName = oldName;
        this.newFile = newFile;
    }

    @Override
    public void onComplete(List resultList, int result) {
        // A result of zero or less does nothing: no LrcLoader call and no toast.
        if (result > 0) {
            LrcLoader.renameLyricFile(dialog.lyricFile.getType(), oldName, newFile.getPath(), new RenameRunnable(this));
        }
    }
}
