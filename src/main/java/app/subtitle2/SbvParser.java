/*
 * Reads a cue from a line of two comma-separated times, with the text lines after it collected by
 * SrtParser.readText.
 */
package app.subtitle2;

import java.io.BufferedReader;
import java.io.IOException;

import subtitle.SubtitleItem;

/**
 * YouTube SubViewer: "0:00:01.000,0:00:03.500", then text lines up to a blank line.
 */
public class SbvParser extends TextSubtitleParser {

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) throws IOException {
        String[] times = timeString.split(",");
        // A line that isn't exactly two fields gives start -1; its block goes to
        // readUntilBlankLine and no cue is made.
        long start = times.length == 2 ? parseWebVttTime(times[0]) : -1;
        if (start < 0) {
            readUntilBlankLine(reader, timeString);
            return null;
        }
        long end = parseWebVttTime(times[1]);
        return new SubtitleItem(start, end < 0 ? 0 : end, SrtParser.readText(reader));
    }
}
