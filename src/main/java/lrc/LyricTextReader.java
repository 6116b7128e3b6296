/*
 * Turns a LyricSource into its file's whole text, decoded as UTF-8, with a leading byte-order mark
 * dropped. LyricSource.refresh calls it on its own instance and parses the result.
 */
package lrc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lyric.LyricSource;

/**
 * Reads the text of a lyric file.
 */
public class LyricTextReader {

    /**
     * null when the source has no file or it cannot be read.
     */
    public static String readText(LyricSource source) {
        if (source == null || source.getPath() == null) {
            return null;
        }
        File file = new File(source.getPath());
        // A missing path or a directory ends here as null, the same as a read failure.
        if (!file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A byte-order mark would hide the first time tag.
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
