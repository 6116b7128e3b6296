/*
 * Walks a parsed DOM document and makes a cue of every p element, in document order, whose begin
 * can be read. The end comes from end, else from begin plus dur, else 0. Text is gathered
 * recursively from the p's children, with whitespace collapsed and br giving line breaks.
 * XmlParser reuses parseTime for the same attributes.
 */
package app.subtitle2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import subtitle.SubtitleItem;

/**
 * Timed Text (ttml): every &lt;p begin end&gt; (or begin dur) is a cue; &lt;br/&gt; breaks the line.
 */
public class TtmlParser extends DomSubtitleParser {

    @Override
    protected SubtitleItem parseDocument(Document doc) {
        // The wildcard namespace finds p in the TTML namespace. A document built without namespace
        // support finds none this way, so the lookup falls back to the plain tag name.
        NodeList paragraphs = doc.getElementsByTagNameNS("*", "p");
        if (paragraphs.getLength() == 0) {
            paragraphs = doc.getElementsByTagName("p");
        }
        SubtitleItem tail = null;
        for (int i = 0; i < paragraphs.getLength(); i++) {
            Element p = (Element) paragraphs.item(i);
            long start = parseTime(p.getAttribute("begin"));
            // A missing begin reads as "" and parses to -1, so the paragraph is skipped.
            if (start < 0) {
                continue;
            }
            long end = parseTime(p.getAttribute("end"));
            if (end < 0) {
                long duration = parseTime(p.getAttribute("dur"));
                // Example: begin "1500ms" and dur "500ms" give end 2000; with neither end nor dur,
                // end is 0.
                end = duration < 0 ? 0 : start + duration;
            }
            StringBuilder text = new StringBuilder();
            appendText(p, text);
            tail = SubtitleItem.append(tail, new SubtitleItem(start, end, text.toString().trim()));
        }
        return tail;
    }

    private void appendText(Node node, StringBuilder text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                // Runs of whitespace become one space, so source indentation never turns into a
                // line break.
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(child.getLocalName() != null ? child.getLocalName() : child.getNodeName())) {
                text.append('\n');
            } else {
                // Other elements, such as span, are walked so their text joins in order.
                appendText(child, text);
            }
        }
    }

    /**
     * Clock times ("00:00:01.500", "00:00:01", "00:00:01:12" with frames at 30 fps) and offsets
     * ("1.5s", "1500ms", "2m", "1h"). Anything else gives -1.
     */
    protected long parseTime(String time) {
        if (time == null || (time = time.trim()).isEmpty()) {
            return -1;
        }
        String[] fields = time.split(":");
        if (fields.length == 4) {
            long frames = parseIntOrDefault(fields[3], -1);
            long clock = parseWebVttTime(fields[0] + ":" + fields[1] + ":" + fields[2] + ".0");
            // When the clock part reads as 1000, "00:00:01:12" gives 1000 + 12 × 1000 / 30 = 1400.
            return clock < 0 || frames < 0 ? -1 : clock + frames * 1000 / 30;
        }
        if (fields.length == 3) {
            return parseWebVttTime(time.contains(".") ? time : time + ".0");
        }
        try {
            // ms is tested before m because "1500ms" also ends in m.
            if (time.endsWith("ms")) {
                return (long) Double.parseDouble(time.substring(0, time.length() - 2));
            } else if (time.endsWith("h")) {
                // "1h" gives 3600000 and "2m" gives 120000; fractions are truncated after scaling.
                return (long) (Double.parseDouble(time.substring(0, time.length() - 1)) * 3600000);
            } else if (time.endsWith("m")) {
                return (long) (Double.parseDouble(time.substring(0, time.length() - 1)) * 60000);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        // Everything else, such as second offsets, is left to parseSecondsTime.
        return parseSecondsTime(time);
    }
}
