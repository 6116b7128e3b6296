/*
 * Maps a path's extension to a MIME type by trying a fixed table, then the platform's MimeTypeMap,
 * then application/octet-stream, and classes the result by its audio, video or image prefix.
 */
package store;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME type of a file from its extension, and its media type: 1 audio, 2 video, 4 image,
 * 0 other.
 */
public final class MimeTypeResolver {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // Extensions and MIME types alternate in this array; keys are lower case because resolve
        // lowercases the extension before the lookup.
        String[] pairs = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav", "ogg", "audio/ogg",
                "flac", "audio/flac", "amr", "audio/amr", "opus", "audio/opus", "wma", "audio/x-ms-wma", "mid", "audio/midi",
                "mp4", "video/mp4", "mkv", "video/x-matroska", "3gp", "video/3gpp", "avi", "video/x-msvideo", "mov", "video/quicktime",
                "webm", "video/webm", "flv", "video/x-flv", "wmv", "video/x-ms-wmv", "ts", "video/mp2ts", "m4v", "video/x-m4v",
                "mpg", "video/mpeg", "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp"};
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private MimeTypeResolver() {
    }

    public static MimeTypeResult resolve(String path) {
        // A null path, or one with no dot, gives an empty extension that the table never holds, so
        // the result is application/octet-stream with media type 0 unless MimeTypeMap returns a
        // type for it.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        String mimeType = TYPES.get(extension);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        // For example, Song.MP3 becomes mp3, then audio/mpeg and type 1, while clip.mkv gives
        // video/x-matroska and type 2.
        int type = mimeType.startsWith("audio/") ? 1 : mimeType.startsWith("video/") ? 2 : mimeType.startsWith("image/") ? 4 : 0;
        return new MimeTypeResult(mimeType, type);
    }

    public static final class MimeTypeResult {
        public final String mimeType;
        public final int type;

        MimeTypeResult(String mimeType, int type) {
            this.mimeType = mimeType;
            this.type = type;
        }
    }
}
