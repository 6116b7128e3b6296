/*
 * Once a line holds a SYNC tag, reads the rest of the body and cuts it at every SYNC start tag.
 * Each piece becomes a cue timed from its Start value. Earlier lines give null.
 */
package app.subtitle2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import subtitle.SubtitleItem;

/**
 * SAMI (smi, sami): "&lt;SYNC Start=1000&gt;&lt;P&gt;text". Each SYNC runs until the next one, so
 * the body from the first SYNC on is read at once and returned as one chain. A SYNC holding only
 * "&amp;nbsp;" ends the cue before it.
 */
public class SmiParser extends TextSubtitleParser {
    /**
     * Captures the Start digits in any letter case, quoted or not.
     */
    private static final Pattern SYNC = Pattern.compile("<sync[^>]*start\\s*=\\s*[\"']?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);

    @Override
    protected SubtitleItem parseCue(BufferedReader reader, String timeString) throws IOException {
        if (!timeString.toLowerCase().contains("<sync")) {
            return null;
        }
        StringBuilder body = new StringBuilder(timeString);
        String line;
        // The line holding </body> is dropped.
        while ((line = reader.readLine()) != null && !line.toLowerCase().contains("</body>")) {
            body.append('\n').append(line);
        }
        Matcher matcher = SYNC.matcher(body);
        SubtitleItem tail = null;
        long start = -1;
        int textStart = 0;
        while (true) {
            boolean found = matcher.find();
            if (start >= 0) {
                String text = body.substring(textStart, found ? matcher.start() : body.length());
                SubtitleItem item = new SubtitleItem(start, 0, toText(text));
                if (tail != null) {
                    // Example: SYNC 1000 "Hi" then SYNC 3000 "&nbsp;" make items (1000, "Hi") and
                    // (3000, ""). The item held in tail when the second is built gets end 3000;
                    // the last keeps end 0.
                    tail.setEndTime(start);
                }
                tail = SubtitleItem.append(tail, item);
            }
            if (!found) {
                break;
            }
            // If parseIntOrDefault falls back to -1, start < 0 leaves that piece out.
            start = parseIntOrDefault(matcher.group(1), -1);
            textStart = matcher.end();
        }
        return tail;
    }

    private String toText(String html) {
        // Raw line breaks are removed first, so only <br> makes new lines. &amp; is decoded last,
        // so "&amp;lt;" stays "&lt;".
        String text = html.replaceAll("[\\r\\n]+", "").replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
        return text.trim();
    }
}
