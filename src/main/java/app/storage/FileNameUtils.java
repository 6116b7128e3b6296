/*
 * Returns the last element of a path: "/a/b/song.mp3" gives "song.mp3", and null stays null.
 */
package app.storage;

import java.io.File;

public abstract class FileNameUtils
{

    /**
     * 获取路径中的文件名（含扩展名）
     */
    public static String getFileName(String filePath) {
        return filePath == null ? null : new File(filePath).getName();
    }
}
