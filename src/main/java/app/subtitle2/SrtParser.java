/*
 * Reads a cue from an optional index line, a time line and the text lines after it. readText and
 * stripTags are also used by the other text formats.
 */
package app.subtitle2;

import java.io.BufferedReader;
import java.io.IOException;

import subtitle.SubtitleItem;

/**
 * SubRip: an index line, "00:00:01,000 --> 00:00:02,500", then text lines up to a blank line.
 */
public class SrtParser extends TextSubtitleParser {

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) throws IOException {
        // Without an arrow this line is the index, so the time line is the next one. If that line
        // has no arrow either, the block is skipped.
        if (!timeString.contains("-->")) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            timeString = line.trim();
            if (!timeString.contains("-->")) {
                readUntilBlankLine(reader, line);
                return null;
            }
        }
        String[] times = timeString.split("-->");
        long start = parseTime(times[0].trim());
        long end = parseTime(times[1].trim());
        // Text is read before the start check, so a cue with a bad time still consumes its lines.
        String text = readText(reader);
        if (start < 0) {
            return null;
        }
        return new SubtitleItem(start, end < 0 ? 0 : end, text);
    }

    private long parseTime(String time) {
        long value = parseSrtTime(time);
        // Falls back to the dotted form "00:00:01.000" when the comma form gives -1.
        return value != -1 ? value : parseWebVttTime(time);
    }

    /** Joins the lines up to the next blank line, without markup. */
    static String readText(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        // Each line is trimmed, and reading stops at a blank line or the end of the stream.
        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line.trim());
        }
        return stripTags(builder.toString());
    }

    static String stripTags(String text) {
        // Removes <i>-style tags and {\an8}-style override blocks.
        return text.replaceAll("<[^>]*>", "").replaceAll("\\{\\\\[^}]*\\}", "");
    }
}
