/*
 * Gathers the file helpers that lyric code shares: building and writing .lrc paths, wrapping lyric
 * text to a pixel width, and listing candidate lyric files for a song or video, either from
 * MediaStore or by walking storage. Both listings pick extensions through the item's isAudio. Both
 * tag each LyricFile via createFile with type 0 for audio, 1 otherwise, and the item's path.
 */
package lyric;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.lyric.LyricFileFilter;
import app.subtitle.SubtitleParseTask;
import app.util.FileUtil;
import util.AppHolder;

/**
 * Finds, writes and lays out lyric files. A song's lyric files are .lrc; a video's are its
 * subtitle formats.
 */
public class LyricFileWriter {
    private static final int MAX_SCAN_DEPTH = 8;

    /**
     * The .lrc path named name in the song's folder.
     */
    public static String getLyricPath(MediaItem item, String name) {
        return new File(FileUtil.getParent(item.getPath()), name + ".lrc").getAbsolutePath();
    }

    public static boolean writeLyric(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first. If that fails, nothing is written and the
        // result is false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream replaces any existing content, and the text is written as UTF-8.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the text's lines to lines, each wrapped to width; byWord breaks at spaces where it can.
     */
    public static void splitLines(Paint paint, String text, int width, List lines, boolean byWord) {
        if (text == null) {
            return;
        }
        // The -1 limit keeps trailing empty rows, so "a\n" gives the rows "a" and "".
        for (String row : text.split("\n", -1)) {
            // A width of zero or less skips wrapping and adds each row whole.
            while (width > 0 && row.length() > 0) {
                // breakText gives how many leading characters fit in width pixels. A count
                // covering the whole row means the row fits.
                int count = paint.breakText(row, true, width, null);
                if (count >= row.length()) {
                    break;
                }
                // At least one character is cut each pass, so a glyph wider than width still makes
                // progress.
                count = Math.max(1, count);
                // lastIndexOf searches backward from count. Example: in "hello world" with 7
                // characters fitting, it finds the space at 5, so "hello" is added and "world" is
                // carried on.
                int space = byWord ? row.lastIndexOf(' ', count) : -1;
                if (space > 0) {
                    count = space;
                }
                lines.add(row.substring(0, count));
                // Trimming drops the space left at the break, so the next display line does not
                // start blank.
                row = row.substring(count).trim();
            }
            // The remainder that fits, or an empty row, is always added last.
            lines.add(row);
        }
    }

    private static List<String> getExtensions(MediaItem music) {
        if (music.isAudio()) {
            List<String> list = new ArrayList<>();
            list.add(".lrc");
            return list;
        }
        return SubtitleParseTask.supportedExtensionsWithDot(false);
    }

    private static LyricFile createFile(File file, MediaItem music) {
        LyricFile lyricFile = new LyricFile(file);
        lyricFile.setType(music.isAudio() ? 0 : 1);
        lyricFile.setMusicPath(music.getPath());
        return lyricFile;
    }

    /**
     * The lyric files MediaStore knows of.
     */
    public static List<LyricFile> queryLyricFiles(MediaItem music) {
        // The selection is one "_data LIKE ?" per extension joined by OR, each argument being "%"
        // plus the extension. Two extensions give two clauses and two arguments.
        List<LyricFile> result = new ArrayList<>();
        List<String> extensions = getExtensions(music);
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + extensions.get(i);
        }
        Context context = AppHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA}, selection.toString(), args, null)) {
            // Rows whose file no longer exists are skipped. A failing query is logged and returns
            // what was collected so far.
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(1));
                if (file.isFile()) {
                    LyricFile lyricFile = createFile(file, music);
                    lyricFile.setId(cursor.getLong(0));
                    result.add(lyricFile);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The lyric files found by walking the storage volumes.
     */
    public static List<LyricFile> scanLyricFiles(Context context, MediaItem music) {
        List<LyricFile> result = new ArrayList<>();
        LyricFileFilter filter = new LyricFileFilter(music);
        for (String root : FileUtil.getStoragePaths(context)) {
            scan(new File(root), filter, music, result, 0);
        }
        return result;
    }

    private static void scan(File dir, LyricFileFilter filter, MediaItem music, List<LyricFile> result, int depth) {
        // The filter decides which files and folders are listed. A path that is not a readable
        // folder gives null and is skipped.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Roots are depth 0, so folders nested more than eight levels below a root are not
                // entered.
                if (depth < MAX_SCAN_DEPTH) {
                    scan(file, filter, music, result, depth + 1);
                }
            } else {
                result.add(createFile(file, music));
            }
        }
    }
}
