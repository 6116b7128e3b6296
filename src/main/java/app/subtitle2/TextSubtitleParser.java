/*
 * Provides a template for line-based subtitle formats. parseFile reads the file line by line in
 * the given charset and skips blank lines. It passes each remaining trimmed line, together with
 * the reader, to parseCue, which consumes the rest of that cue. Each returned chain, from getFirst
 * to getLast, is linked after the previous one. A previous cue whose end time is still 0 takes the
 * next cue's start time. The result is built from the tail of the whole chain.
 */
package app.subtitle2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import subtitle.SubtitleData;
import subtitle.SubtitleItem;

import util.AppConfig;
import util.FileIoUtils;

public abstract class TextSubtitleParser extends SubtitleParser {

    /**
     * Implementations receive the trimmed line that started the cue and may read further lines
     * from the same reader. Returning null skips the cue.
     */
    protected abstract SubtitleItem parseCue(BufferedReader reader, String timeString) throws IOException;

    /**
     * Checks initialLine first and returns at once if it is blank. Otherwise it reads until a
     * blank line, which it consumes, or until the end of the stream.
     */
    protected void readUntilBlankLine(BufferedReader reader, String initialLine) throws IOException {
        String line = initialLine;
        while (line != null) {
            String trimLine = line.trim();
            if (trimLine.isEmpty()) {
                return;
            }
            line = reader.readLine();
        }
    }

    @Override
    public SubtitleData parseFile(String subtitlePath, String encode) {
        BufferedReader reader = null;
        SubtitleItem last = null;
        try {
            // An unknown charset name throws here and is caught below, giving a null result.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(subtitlePath), encode));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String timeString = line.trim();
                if (timeString.isEmpty()) {
                    continue;
                }
                SubtitleItem subtitle = parseCue(reader, timeString);
                if (subtitle != null) {
                    // chain the new cues after the previous ones
                    SubtitleItem current = subtitle.getFirst();
                    if (last != null) {
                        last.setNext(current);
                        // An end time of 0 counts as unset. For example, a cue starting at 1000
                        // with end 0, followed by one starting at 4000, is given end 4000.
                        if (last.getEndTime() == 0) {
                            last.setEndTime(current.getStartTime());
                        }
                        current.setPrevious(last);
                    }
                    // last moves to the tail of the chain just added, so the next cue links after
                    // all of it.
                    last = subtitle.getLast();
                }
            }
        } catch (Exception e) {
            // Cues linked before the exception stay in the chain, so a file that fails partway can
            // still return what was read.
            AppConfig.log("BaseTextSubtitleParser", e);
        } finally {
            FileIoUtils.closeQuietly(reader);
        }
        if (last != null && !last.isEmpty()) {
            if (AppConfig.debug) {
                Log.e("BaseTextSubtitleParser", last.toString());
            }
            // SubtitleData receives the tail item, not the head. Earlier cues are reachable only
            // through the previous links.
            return new SubtitleData(subtitlePath, last);
        }
        if (AppConfig.debug) {
            Log.e("BaseTextSubtitleParser", "subtitle parse error :" + subtitlePath);
        }
        return null;
    }
}
