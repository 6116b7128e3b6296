// Host stand-in: Android's MediaStore provider (authority "media"), which Robolectric lacks. It lists
// the audio and video files under the emulated external storage, and in its files table the other
// files there too (media_type 0); durations come from
// MediaMetadataRetriever (under Robolectric: what ShadowMediaMetadataRetriever was given).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus", "wma", "mid");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "mov", "webm", "flv", "wmv", "ts", "m4v", "mpg");
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type", "_size", "date_added",
            "date_modified", "duration", "artist", "album", "album_id", "year", "track", "width", "height", "is_music",
            "media_type", "bucket_display_name", "relative_path", "is_pending"};

    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(=|LIKE)\\s*\\?\\s*", Pattern.CASE_INSENSITIVE);

    private final Map<String, Long> ids = new HashMap<>();

    /**
     * Registers the provider with Robolectric's ContentResolver (call from a Robolectric test).
     */
    public static void register() {
        try {
            Class.forName("org.robolectric.Robolectric")
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, MediaStoreProvider.class, "media");
        } catch (Exception e) {
            throw new IllegalStateException("MediaStoreProvider needs Robolectric", e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Rows of the audio, video or files table; a selection of terms "column = ?" or "column LIKE ?",
     * joined by OR, filters them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        String[] terms = selection == null ? new String[0] : selection.split("(?i)\\s+OR\\s+");
        for (String term : terms) {
            // Only terms of the form column = ? or column LIKE ? joined by OR are understood; any
            // other selection, or a count of arguments that differs from the terms, is dropped and
            // every row passes, unlike MediaStore, which applies the full SQL clause.
            if (selectionArgs == null || terms.length != selectionArgs.length || !TERM.matcher(term).matches()) {
                terms = new String[0];
                break;
            }
        }
        long onlyId = idOf(uri);
        // sortOrder is ignored here: rows come in path order, unlike MediaStore, which sorts by
        // it.
        List<File> files = new ArrayList<>();
        // The images table is always empty here, and the files table gives image files media_type
        // 0, unlike MediaStore, which lists images and types them 1.
        if (!"images".equals(table)) {
            collect(Environment.getExternalStorageDirectory(), files);
        }
        for (File file : files) {
            int type = mediaType(file);
            if (("audio".equals(table) && type != 2) || ("video".equals(table) && type != 3)) {
                continue;
            }
            Map<String, Object> row = row(file, type);
            if ((onlyId != -1 && !row.get("_id").equals(onlyId)) || !selected(row, terms, selectionArgs)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Whether one of the terms holds for the row; true without terms.
     */
    private static boolean selected(Map<String, Object> row, String[] terms, String[] args) {
        for (int i = 0; i < terms.length; i++) {
            Matcher term = TERM.matcher(terms[i]);
            term.matches();
            String value = String.valueOf(row.get(term.group(1)));
            if ("=".equals(term.group(2)) ? value.equals(args[i]) : like(value, args[i])) {
                return true;
            }
        }
        return terms.length == 0;
    }

    /**
     * SQL's LIKE: % any run of characters, _ one character, ASCII letters in either case.
     */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /**
     * The row id at the end of the uri, or -1.
     */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "file";
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * MediaStore.Files media_type: 2 audio, 3 video, 0 other.
     */
    private static int mediaType(File file) {
        String extension = extension(file);
        return AUDIO.contains(extension) ? 2 : VIDEO.contains(extension) ? 3 : 0;
    }

    private synchronized long id(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private Map<String, Object> row(File file, int type) {
        Map<String, String> meta = metadata(file.getAbsolutePath());
        String name = file.getName();
        String title = meta.get("title") != null ? meta.get("title") : name.substring(0, name.length() - extension(file).length() - 1);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String parent = file.getParent();
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id(file.getAbsolutePath()));
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", title);
        // An mp3 gives audio/mp3 here, where MediaStore reports audio/mpeg.
        row.put("mime_type", type == 0 ? null : (type == 2 ? "audio/" : "video/") + extension(file));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("duration", parseLong(meta.get("duration")));
        row.put("artist", meta.get("artist") != null ? meta.get("artist") : "<unknown>");
        row.put("album", meta.get("album") != null ? meta.get("album") : file.getParentFile().getName());
        row.put("album_id", (long) String.valueOf(row.get("album")).hashCode() & 0xffffffL);
        row.put("year", parseLong(meta.get("year")));
        row.put("track", parseLong(meta.get("track")));
        row.put("width", parseLong(meta.get("width")));
        row.put("height", parseLong(meta.get("height")));
        row.put("is_music", type == 2 ? 1 : 0);
        row.put("media_type", type);
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("relative_path", parent.startsWith(root) ? parent.substring(Math.min(parent.length(), root.length() + 1)) + "/" : null);
        row.put("is_pending", 0);
        return row;
    }

    private static Map<String, String> metadata(String path) {
        Map<String, String> meta = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            meta.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            meta.put("title", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            meta.put("artist", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            meta.put("album", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            meta.put("year", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
            meta.put("track", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));
            meta.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            meta.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // no metadata for this file
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return meta;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new file: _data, or relative_path and _display_name under the external storage.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) {
            String relative = values.getAsString("relative_path");
            path = new File(new File(Environment.getExternalStorageDirectory(), relative == null ? "" : relative),
                    values.getAsString("_display_name")).getAbsolutePath();
        }
        File file = new File(path);
        // No row is stored; only the folder is made and an id given, so the item shows in query
        // once a file exists at that path, unlike MediaStore, which keeps the inserted row.
        file.getParentFile().mkdirs();
        return ContentUris.withAppendedId(uri, id(file.getAbsolutePath()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only ids this instance has given out, by query or insert, can be opened; MediaStore
        // opens any row it holds.
        String path = pathOf(idOf(uri));
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private synchronized String pathOf(long id) {
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is written here, unlike MediaStore: the result is 1 for a known id, else 0.
        return pathOf(idOf(uri)) != null ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only an id uri or a selection of exactly _data=? can delete here; MediaStore takes any
        // selection.
        String path = idOf(uri) != -1 ? pathOf(idOf(uri))
                : "_data=?".equals(selection == null ? null : selection.replace(" ", "")) ? selectionArgs[0] : null;
        return path != null && new File(path).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here; MediaStore names a MIME type for its tables and items.
        return null;
    }
}
