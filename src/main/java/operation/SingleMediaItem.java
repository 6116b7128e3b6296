/*
 * Renames or moves a file to the target derived from its label. It tries an in-place rename first
 * and falls back to a copy followed by a delete.
 */
package operation;

import android.content.Context;

import java.io.File;

import app.file.dialog.NamedAccreditSource;

/**
 * Renames or moves the file to getLabel(): a path, or a bare name for the same folder.
 */
public class SingleMediaItem extends OperationTask {

    public SingleMediaItem(NamedAccreditSource data) {
        super(data);
    }

    protected File getTarget() {
        String label = ((NamedAccreditSource) data).getLabel();
        // A label containing a separator is used as a path; otherwise /a/x.lrc with label y.lrc
        // targets /a/y.lrc.
        return label.contains(File.separator) ? new File(label) : new File(new File(data.getPath()).getParentFile(), label);
    }

    @Override
    protected boolean execute(Context context, MediaOperation operation, boolean force) {
        File source = new File(data.getPath());
        File target = getTarget();
        // Comparing case-insensitively catches a rename that only changes case, such as A.lrc to
        // a.lrc, where the target exists as the source itself.
        boolean sameFile = source.getAbsolutePath().equalsIgnoreCase(target.getAbsolutePath());
        // In that case force lets the rename go ahead without deleting the target, since deleting
        // it would delete the source.
        if (!source.exists() || (target.exists() && !(force && (sameFile || target.delete())))) {
            return false;
        }
        target.getParentFile().mkdirs();
        // renameTo fails across volumes, and then the bytes are copied.
        return source.renameTo(target) || MoveMediaItem.copyAndDelete(source, target, operation);
    }
}
