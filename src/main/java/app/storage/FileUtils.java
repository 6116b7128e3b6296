/*
 * Deletes and copies files on the local file system. deleteFiles handles a single file, or the
 * files that MediaEventBus lists for a folder, and each deletion also removes the parent folder
 * once it becomes empty. copyOrMoveFile streams content with copyFileContent and removes a partial
 * target on failure. For moves it deletes the source, falling back to DocumentFileHelper. A
 * MediaOperation passed in lets a long delete or copy stop between steps.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import store.MediaEventBus;
import operation.MediaOperation;

public abstract class FileUtils
{

    /**
     * 删除空文件夹（若文件所在目录为空即删除）
     */
    private static void deleteEmptyParent(File file)
    {
        if (file != null) {
            try {
                // Only the direct parent is checked, so an emptied grandparent stays; a null
                // listing also counts as empty.
                File parent = new File(file.getParent());
                if (parent.exists()) {
                    File[] list = parent.listFiles();
                    if (list == null || list.length == 0) {
                        parent.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径，目录则删除其中的文件
     * @param operation 用于判断删除是否已取消
     * @return 是否删除成功，成功数大于0
     */
    public static boolean deleteFiles(String filePath, MediaOperation operation)
    {
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.isDirectory()) {
                return deleteFile(filePath);
            } else {
                // The folder's contents come from MediaEventBus rather than from a directory
                // listing, and a null or empty list makes the call return false.
                List<String> paths = MediaEventBus.getInstance().getFilesInFolder(filePath);
                if (paths != null && !paths.isEmpty()) {
                    int succeed = 0;
                    for (String path : paths) {
                        boolean cancelled = MediaOperation.isCancelled(operation);
                        // Cancellation returns false even when some files were already deleted.
                        if (cancelled) {
                            return false;
                        } else {
                            if (deleteFile(path))
                                succeed++;
                        }
                    }
                    // Example: three paths with two deleted give succeed 2 and true; zero deleted
                    // gives false.
                    return succeed > 0;
                }
            }
        }
        return false;
    }

    /**
     * 删除文件，并删除变空的父文件夹
     */
    private static boolean deleteFile(String filePath)
    {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                if (file.delete()) {
                    deleteEmptyParent(file);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 复制或移动文件
     */
    public static String copyOrMoveFile(Context context, File from, File to, boolean move, MediaOperation operation)
    {
        // The target file must already exist; when either file is missing nothing happens and null
        // is returned.
        if (from.exists() && to.exists()) {
            String fromPath = from.getPath();
            String toPath = to.getPath();
            // A move inside the same parent folder is skipped and returns null; a copy always
            // proceeds.
            if (!move || !from.getParent().equals(to.getParent())) {
                if (copyFileContent(fromPath, toPath, operation)) {
                    // Deletion with a null operation cannot be cancelled, and DocumentFileHelper
                    // is tried only if that deletion fails.
                    if (move && !deleteFiles(fromPath, null)) {
                        DocumentFileHelper.delete(context, fromPath, operation);
                    }
                    return toPath;
                } else {
                    deleteFile(toPath);
                }
            }
        }
        return null;
    }

    /**
     * 复制文件内容到指定路径下，若无法创建该文件，则无法复制
     *
     * @param fromPath 源文件路径
     * @param toPath 目标文件路径
     * @return 是否复制成功
     */
    private static boolean copyFileContent(String fromPath, String toPath, MediaOperation operation) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(toPath);
            byte[] bytes = new byte[8 * 1024];
            int c;
            // Cancellation is checked after each 8 KB read. For example, a 20 KB file takes reads
            // of 8192, 8192 and 4096 bytes before -1 ends the loop. Returning early still runs the
            // finally block that closes both streams.
            while ((c = in.read(bytes)) != -1) {
                boolean cancelled = MediaOperation.isCancelled(operation);
                if (cancelled) {
                    return false;
                } else {
                    out.write(bytes, 0, c);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
