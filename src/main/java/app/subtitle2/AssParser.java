/*
 * Turns one "Dialogue:" line at a time into a cue. It cuts the fields at commas, reads the two
 * times in colon form, and cleans override codes from the text. Any other line, or one with too
 * few fields, gives null.
 */
package app.subtitle2;

import java.io.BufferedReader;

import subtitle.SubtitleItem;

/**
 * SubStation Alpha (ssa) and Advanced SubStation (ass). Only "Dialogue:" lines give cues; their
 * fields are Layer/Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text.
 */
public class AssParser extends TextSubtitleParser {

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) {
        if (!timeString.startsWith("Dialogue:")) {
            return null;
        }
        // The limit of ten keeps commas inside the Text field.
        String[] fields = timeString.substring("Dialogue:".length()).split(",", 10);
        if (fields.length < 10) {
            return null;
        }
        long start = parseTime(fields[1]);
        long end = parseTime(fields[2]);
        if (start < 0) {
            return null;
        }
        // Drops {...} override blocks, makes \N and \n into line breaks, and makes \h a space.
        String text = fields[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ");
        return new SubtitleItem(start, end < 0 ? 0 : end, text.trim());
    }

    /** "0:00:01.25" has hundredths after the dot. */
    private long parseTime(String time) {
        // "0:00:01.25" becomes "0:00:01:25" before parseCentisecondTime reads it.
        return parseCentisecondTime(time.trim().replace('.', ':'));
    }
}
