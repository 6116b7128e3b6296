/*
 * Reads and writes whole text files as UTF-8, logging I/O errors through AppConfig instead of
 * throwing.
 */
package util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileIoUtils {

    /**
     * Closes each non-null argument and ignores every failure, so it suits finally blocks where a
     * close error mustn't replace the result.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String readText(File file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            // Lines are joined with \n, so \r\n endings become \n and a final line break is
            // dropped. A failure partway returns the lines read so far, and a missing file returns
            // an empty string.
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        } catch (IOException e) {
            AppConfig.log("FileIoUtils", e);
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    public static boolean writeText(String text, File file, boolean append) {
        Writer writer = null;
        try {
            // With append false, the file is truncated before writing.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(text);
            writer.flush();
            return true;
        } catch (IOException e) {
            AppConfig.log("FileIoUtils", e);
            return false;
        } finally {
            closeQuietly(writer);
        }
    }
}
