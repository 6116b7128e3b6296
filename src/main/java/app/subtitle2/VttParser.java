/*
 * Reads a cue from an optional identifier line, a time line and text lines. A blank line after a
 * line without an arrow ends the block with no cue.
 */
package app.subtitle2;

import java.io.BufferedReader;
import java.io.IOException;

import subtitle.SubtitleItem;

/**
 * WebVTT: an optional cue identifier, "00:01.000 --> 00:04.000 settings", then text lines. The
 * header, NOTE and STYLE blocks have no time line and are skipped.
 */
public class VttParser extends TextSubtitleParser {

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) throws IOException {
        if (!timeString.contains("-->")) {
            String line = reader.readLine();
            // Unlike SrtParser, a blank next line yields null without reading further.
            if (line == null || line.trim().isEmpty()) {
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
        // cue settings follow the end time
        long end = parseTime(times[1].trim().split("\\s+")[0]);
        // Text is read before the start check, so a bad cue still consumes its lines.
        String text = SrtParser.readText(reader);
        if (start < 0) {
            return null;
        }
        return new SubtitleItem(start, end < 0 ? 0 : end, text);
    }

    /** The hour field is optional in WebVTT: "01:02.500" is read as "00:01:02.500". */
    private long parseTime(String time) {
        // This also holds with no colon at all, where both indexes are -1, so "5.000" becomes
        // "00:5.000".
        if (time.indexOf(':') == time.lastIndexOf(':')) {
            time = "00:" + time;
        }
        return parseWebVttTime(time);
    }
}
