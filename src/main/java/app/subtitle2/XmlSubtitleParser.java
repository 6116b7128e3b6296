/*
 * Provides a template for XML subtitle formats read with Android's pull parser. parseFile opens
 * the file, feeds it to the parser with the caller's encoding, and lets the subclass's parseXml
 * walk the events and build a SubtitleItem. Any exception is logged and yields null, as does a
 * null or empty item.
 */
package app.subtitle2;

import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import subtitle.SubtitleData;
import subtitle.SubtitleItem;

import util.AppConfig;
import util.FileIoUtils;

public abstract class XmlSubtitleParser extends SubtitleParser {
    /**
     * Implementations drive the parser themselves. Any exception they throw makes parseFile return
     * null.
     */
    protected abstract SubtitleItem parseXml(XmlPullParser parser) throws IOException, XmlPullParserException;

    @Override
    public SubtitleData parseFile(String subtitlePath, String encode) {
        FileInputStream inputStream = null;
        SubtitleItem subtitleInfo = null;
        try {
            inputStream = new FileInputStream(subtitlePath);
            XmlPullParser parser = Xml.newPullParser();
            // The encoding goes straight to setInput, so it governs how the raw bytes are decoded.
            parser.setInput(inputStream, encode);
            subtitleInfo = parseXml(parser);
        } catch (Exception e) {
            AppConfig.log("BaseXmlSubtitleParser", e);
        } finally {
            // Closes the stream whether parsing succeeded or threw. The stream is null if opening
            // failed.
            FileIoUtils.closeQuietly(inputStream);
        }
        if (subtitleInfo != null && !subtitleInfo.isEmpty()) {
            if (AppConfig.debug) {
                Log.e("BaseXmlSubtitleParser", subtitleInfo.toString());
            }
            // Only a non-empty item reaches this point and is paired with its file path.
            return new SubtitleData(subtitlePath, subtitleInfo);
        }
        if (AppConfig.debug) {
            Log.e("BaseXmlSubtitleParser", "subtitle parse error :" + subtitlePath);
        }
        return null;
    }
}
