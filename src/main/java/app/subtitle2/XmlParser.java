/*
 * Walks pull-parser events, opening a cue at each text or p start tag, collecting its character
 * data and br breaks, and closing it at the matching end tag. Times on p tags reuse
 * TtmlParser.parseTime; times on text tags are read as seconds.
 */
package app.subtitle2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import subtitle.SubtitleItem;

/**
 * Timed text saved as xml: YouTube's &lt;text start="1.5" dur="2"&gt; (seconds) and Timed Text's
 * &lt;p begin end&gt;.
 */
public class XmlParser extends XmlSubtitleParser {
    private final TtmlParser ttmlParser = new TtmlParser();

    @Override
    protected SubtitleItem parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        SubtitleItem tail = null;
        long start = -1, end = 0;
        StringBuilder text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && ("text".equals(name) || "p".equals(name))) {
                if ("text".equals(name)) {
                    start = parseSecondsTime(parser.getAttributeValue(null, "start"));
                    long duration = parseSecondsTime(parser.getAttributeValue(null, "dur"));
                    // A missing or unreadable dur leaves end 0. With start "1.5" and dur "2", the
                    // cue runs from 1.5 s to 3.5 s.
                    end = start >= 0 && duration >= 0 ? start + duration : 0;
                } else {
                    start = ttmlParser.parseTime(parser.getAttributeValue(null, "begin"));
                    // A missing end gives -1, which is raised to 0; dur is not read for p here.
                    end = Math.max(ttmlParser.parseTime(parser.getAttributeValue(null, "end")), 0);
                }
                text = new StringBuilder();
            } else if (event == XmlPullParser.START_TAG && "br".equals(name) && text != null) {
                text.append('\n');
            } else if (event == XmlPullParser.TEXT && text != null) {
                // Character data of nested tags is added too, since only the end of text or p
                // closes the cue.
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG && ("text".equals(name) || "p".equals(name)) && text != null) {
                if (start >= 0) {
                    // Literal "&#39;" and "&quot;" still in the parsed text become quote marks. A
                    // cue with a negative start is dropped.
                    String value = text.toString().replace("&#39;", "'").replace("&quot;", "\"").trim();
                    tail = SubtitleItem.append(tail, new SubtitleItem(start, end, value));
                }
                // Text outside a cue is ignored until the next opening tag.
                text = null;
            }
        }
        return tail;
    }
}
