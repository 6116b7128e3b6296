/*
 * Parses each line on its own. Comment and setting lines, and lines with fewer than three fields,
 * give null; otherwise the line yields two centisecond times and the text.
 */
package app.subtitle2;

import java.io.BufferedReader;

import subtitle.SubtitleItem;

/**
 * Spruce STL: one cue a line, "00:00:01:00 , 00:00:03:00 , Text|second line". Lines starting with
 * "//" or "$" are comments and settings.
 */
public class StlParser extends TextSubtitleParser {

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) {
        if (timeString.startsWith("//") || timeString.startsWith("$")) {
            return null;
        }
        // The limit of three keeps commas inside the text.
        String[] fields = timeString.split(",", 3);
        if (fields.length < 3) {
            return null;
        }
        long start = parseCentisecondTime(fields[0].trim());
        long end = parseCentisecondTime(fields[1].trim());
        if (start < 0) {
            return null;
        }
        // '|' becomes a line break before tags are stripped.
        String text = SrtParser.stripTags(fields[2].trim().replace('|', '\n'));
        return new SubtitleItem(start, end < 0 ? 0 : end, text);
    }
}
