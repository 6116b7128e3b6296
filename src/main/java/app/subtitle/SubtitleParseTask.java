/*
 * Background task that finds and parses a video's subtitle file, then posts the outcome as a
 * SubtitleLoadEvent. It uses the item's own subtitle path if that file exists. Otherwise it probes
 * files beside the video that share its base name, trying each known extension in order. Parsers
 * are chosen by lowercase extension from a shared static table, after detecting the file's text
 * encoding.
 */
package app.subtitle;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.subtitle2.AssParser;
import app.subtitle2.DfxpParser;
import app.subtitle2.SbvParser;
import app.subtitle2.SmiParser;
import app.subtitle2.SrtParser;
import app.subtitle2.StlParser;
import app.subtitle2.SubtitleParser;
import app.subtitle2.TtmlParser;
import app.subtitle2.VttParser;
import app.subtitle2.XmlParser;

import subtitle.SubtitleData;

import subtitleevent.SubtitleLoadEvent;

import bus.EventBus;

import app.common.EncodingDetector;

import app.util.FileUtil;

public class SubtitleParseTask implements Runnable {

    /**
     * Keyed by lowercase extension without a dot. ass and ssa share one AssParser, and smi and
     * sami share one SmiParser.
     */
    public static final HashMap<String, SubtitleParser> parsers;
    /**
     * The order in which run probes sibling files; it does not affect supportedExtensions, which
     * follows the map.
     */
    public static final List<String> extensions;
    private MediaItem item;

    static {
        parsers = new HashMap<>();
        parsers.put("ass", new AssParser());
        parsers.put("srt", new SrtParser());
        parsers.put("ssa", new AssParser());
        parsers.put("vtt", new VttParser());
        parsers.put("sbv", new SbvParser());
        parsers.put("smi", new SmiParser());
        parsers.put("sami", new SmiParser());
        parsers.put("dfxp", new DfxpParser());
        parsers.put("stl", new StlParser());
        parsers.put("ttml", new TtmlParser());
        parsers.put("xml", new XmlParser());

        extensions = new ArrayList<>();
        extensions.add("ass");
        extensions.add("ssa");
        extensions.add("srt");
        extensions.add("sbv");
        extensions.add("dfxp");
        extensions.add("smi");
        extensions.add("sami");
        extensions.add("vtt");
        extensions.add("stl");
        extensions.add("ttml");
        extensions.add("xml");
    }

    /**
     * 返回支持的字幕格式拓展名（不带点号）。
     *
     * @param includeXml true=包含 xml；false=排除 xml
     */
    public static List<String> supportedExtensions(boolean includeXml) {
        // Order follows the HashMap's iteration, so callers should not rely on it.
        List<String> list = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key) && !includeXml) {
                continue;
            }
            list.add(key);
        }
        return list;
    }

    public static List<String> supportedExtensionsWithDot(boolean includeXml) {
        List<String> list = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key) && !includeXml) {
                continue;
            }
            list.add("." + key);
        }
        return list;
    }

    public SubtitleParseTask(MediaItem mediaItem) {
        item = mediaItem;
    }

    private void notifyResult(SubtitleData result) {
        EventBus.getDefault().post(new SubtitleLoadEvent(item, result));
    }

    /**
     * Returns the path without its extension only if the last dot is in the file name and not its
     * first character. For example, "/v/movie.mp4" gives "/v/movie", while "/v/.hidden" or a path
     * with no separator gives null.
     */
    private String stripExtension(String filePath) {
        int lastDotIndex = filePath.lastIndexOf('.');
        int lastSlashIndex = filePath.lastIndexOf(File.separatorChar);

        if (lastDotIndex != -1 && lastSlashIndex != -1 && lastDotIndex > lastSlashIndex + 1) {
            return filePath.substring(0, lastDotIndex);
        }
        return null;
    }

    private SubtitleData createParser(String filePath, String ext) {
        // Lowercasing lets "SRT" match. An unknown extension returns null without reading the
        // file.
        SubtitleParser parser = parsers.get(ext.toLowerCase());
        if (parser != null) {
            String detectedEncoding = EncodingDetector.detect(filePath);
            return parser.parseFile(filePath, detectedEncoding);
        }
        return null;
    }

    @Override
    public void run() {
        SubtitleData result = null;
        // The item's stored subtitle path is tried before any probing.
        String path = item.getLrcPath();
        String matchedExt = null;

        if (!FileUtil.exists(path)) {
            String baseName = stripExtension(item.getPath());
            if (baseName != null) {
                for (String ext : extensions) {
                    String candidate = baseName + "." + ext;
                    // path is replaced on every probe, including files that do not exist.
                    path = candidate;
                    if (FileUtil.exists(candidate)) {
                        // The extension is recorded whenever a file exists, even if parsing it
                        // fails, and probing moves on to the next extension.
                        matchedExt = ext;
                        result = createParser(path, ext);
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        } else {
            // With an existing stored path, its extension picks the parser in the step below.
            matchedExt = FileUtil.getExtension(path, false);
        }

        // This parse runs only when no result exists yet and an extension was recorded.
        if (result == null && !TextUtils.isEmpty(matchedExt) && path != null) {
            result = createParser(path, matchedExt);
        }

        // The event is posted even when result is null, so listeners still learn that loading
        // finished.
        notifyResult(result);
    }
}
