/*
 * Parses .lrc text into LyricLines sorted by time and keeps it current: the constructor and
 * refresh reread the file through LyricTextReader only when its modification time changed.
 * findLineIndex maps a playback time to a line, and layout wraps every line for drawing.
 */
package lyric;

import android.graphics.Paint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lrc.LyricTextReader;

/**
 * The timed lines of one lyric, read from an .lrc file. TYPE_NONE is a song without lyric.
 */
public class LyricSource {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_NONE = 1;
    /**
     * Minutes and seconds, then an optional fraction after a dot or colon.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*]", Pattern.CASE_INSENSITIVE);
    private final int type;
    private final String path;
    private List<LyricLine> lines = new ArrayList<>();
    /**
     * Starts at 0, which File.lastModified also returns for a missing file, so a path that never
     * existed is never read.
     */
    private long lastModified;

    public LyricSource(int type, String path) {
        this.type = type;
        this.path = path;
        refresh();
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the file again when it changed since the last read.
     */
    public void refresh() {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.lastModified() != lastModified) {
            lastModified = file.lastModified();
            lines = parse(LyricTextReader.readText(this));
        }
    }

    /**
     * Lines of "[mm:ss.xx]text", several time tags sharing one text; "[offset:ms]" shifts them all.
     */
    static List<LyricLine> parse(String text) {
        List<LyricLine> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        long offset = 0;
        Matcher offsetMatcher = OFFSET_TAG.matcher(text);
        // Only the first offset tag in the text counts. A positive offset makes every line start
        // earlier.
        if (offsetMatcher.find()) {
            offset = Long.parseLong(offsetMatcher.group(1));
        }
        for (String row : text.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(row);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags packed from the row's start are taken, so metadata rows such as
            // "[ar:name]", or text without a leading tag, give no line.
            while (matcher.find() && matcher.start() == end) {
                long time = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // The fraction is scaled by its digit count: "5", "50" and "500" all become
                    // 500 ms, so "[01:02.50]" is 62500.
                    time += Long.parseLong(fraction) * 1000 / (long) Math.pow(10, fraction.length());
                }
                // Times that the offset would push below zero are clamped to 0.
                times.add(Math.max(0, time - offset));
                end = matcher.end();
            }
            String lineText = row.substring(end).trim();
            for (long time : times) {
                result.add(new LyricLine(time, lineText));
            }
        }
        // The sort is stable, so lines with equal times keep their file order.
        Collections.sort(result, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return result;
    }

    public int getLineCount() {
        return lines.size();
    }

    public LyricLine getLine(int index) {
        return lines.get(index);
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * The last line starting at or before time; -1 before the first line.
     */
    public int findLineIndex(long time) {
        int index = -1;
        // Relies on the sorted order and stops at the first later line. Example: times 0, 5000 and
        // 9000 with time 6000 give 1.
        for (int i = 0; i < lines.size() && lines.get(i).getTime() <= time; i++) {
            index = i;
        }
        return index;
    }

    public void layout(Paint paint, int width, boolean reuse) {
        for (LyricLine line : lines) {
            line.layout(paint, width, reuse);
        }
    }
}
