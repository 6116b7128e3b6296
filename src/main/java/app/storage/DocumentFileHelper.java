/*
 * Deletes a file under the SD card root through a Storage Access Framework tree. The path below
 * the root is split into names, each is looked up in turn from the tree's top, and the document
 * found last is deleted. It returns false when the operation is cancelled, no tree is granted, the
 * path lies outside the root, or any name is missing.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import operation.MediaOperation;

/**
 * 通过存储访问框架（用户授权的 SD 卡目录）删除文件
 */
public abstract class DocumentFileHelper
{

    public static boolean delete(Context context, String filePath, MediaOperation operation)
    {
        if (MediaOperation.isCancelled(operation)) {
            return false;
        }
        DocumentUriStore.getInstance().init();
        String treeUri = DocumentUriStore.getInstance().getDocumentUri();
        String root = StoragePaths.getSdCardPath(context);
        if (treeUri == null || TextUtils.isEmpty(root) || !filePath.startsWith(root)) {
            return false;
        }
        DocumentFile file = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // For root "/storage/sd" and "/storage/sd/Music/a.mp3", the split gives "", "Music" and
        // "a.mp3"; the empty name is skipped.
        for (String name : filePath.substring(root.length()).split("/")) {
            if (file == null) {
                return false;
            }
            if (!name.isEmpty()) {
                file = file.findFile(name);
            }
        }
        // The last lookup can return null, which is caught here.
        return file != null && file.delete();
    }
}
