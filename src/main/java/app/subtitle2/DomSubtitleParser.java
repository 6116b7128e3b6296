/*
 * Provides a template for subtitle formats read as a DOM tree. parseFile opens the file and builds
 * a Document with the caller's encoding. Subclasses turn that Document into a SubtitleItem through
 * parseDocument. Any exception during opening, parsing or conversion is logged and ends as a null
 * result, as does a null or empty item. Only a non-empty item is wrapped in a SubtitleData with
 * the file path.
 */
package app.subtitle2;

import android.util.Log;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import subtitle.SubtitleData;
import subtitle.SubtitleItem;

import util.AppConfig;
import util.FileIoUtils;

public abstract class DomSubtitleParser extends SubtitleParser {

    /**
     * Subclasses return the parsed cues. Returning null or an empty item makes parseFile return
     * null.
     */
    protected abstract SubtitleItem parseDocument(Document doc);

    @Override
    public SubtitleData parseFile(String subtitlePath, String encode) {
        FileInputStream inputStream = null;
        SubtitleItem subtitleInfo = null;
        try {
            inputStream = new FileInputStream(subtitlePath);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // subtitle files are untrusted: do not resolve external entities where the parser allows it
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // The builder is created after the features are set on the factory, so it carries
            // them.
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource(inputStream);
            // The caller's encoding is set on the InputSource wrapping the raw byte stream.
            inputSource.setEncoding(encode);
            Document doc = documentBuilder.parse(inputSource);
            subtitleInfo = parseDocument(doc);
        } catch (Exception e) {
            AppConfig.log("BaseDomSubtitleParser", e);
        } finally {
            // Runs on success and failure alike. inputStream is still null if opening the file
            // threw.
            FileIoUtils.closeQuietly(inputStream);
        }
        // A partial result survives only if parseDocument returned before the exception was
        // thrown, which it cannot do, so any exception yields null.
        if (subtitleInfo != null && !subtitleInfo.isEmpty()) {
            if (AppConfig.debug) {
                Log.e("BaseDomSubtitleParser", subtitleInfo.toString());
            }
            return new SubtitleData(subtitlePath, subtitleInfo);
        }
        if (AppConfig.debug) {
            Log.e("BaseDomSubtitleParser", "subtitle parse error :" + subtitlePath);
        }
        return null;
    }
}
