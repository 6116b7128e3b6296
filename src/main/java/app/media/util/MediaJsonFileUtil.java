/*
 * Converts lists of MediaItem to and from a JSON array string, and reads or writes such text as
 * files in the app's internal files directory. serializeMediaItems and parseMediaItems share one
 * set of keys, so a list written by the first can be rebuilt by the second. readFileText and
 * writeFileText move that string to and from disk as UTF-8. Parsing fills missing keys with
 * defaults and gives each rebuilt item media mode 1.
 */
package app.media.util;

import android.content.Context;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppConfig;
import app.util.ListUtils;

public abstract class MediaJsonFileUtil {
    public static String serializeMediaItems(List<MediaItem> mediaItems) {
        // A null or empty list gives an empty string rather than "[]", and parseMediaItems throws
        // on an empty string, so callers must check for it before parsing.
        if (ListUtils.isEmpty(mediaItems)) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (MediaItem mediaItem : mediaItems) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("local_id", mediaItem.getId());
                itemObj.put("_id", mediaItem.getMediaStoreId());
                itemObj.put("title", mediaItem.getTitle());
                itemObj.put("path", mediaItem.getPath());
                itemObj.put("size", mediaItem.getSize());
                itemObj.put("duration", mediaItem.getDuration());
                itemObj.put("album", mediaItem.getAlbum());
                itemObj.put("albumId", mediaItem.getAlbumId());
                itemObj.put("albumNetPath", mediaItem.getAlbumPicture());
                itemObj.put("lrcPath", mediaItem.getLrcPath());
                itemObj.put("recentPlayTime", mediaItem.getLastPlayed());
                // getFileType is stored under the key rememberTime, and parseMediaItems reads it
                // back from that same key into setFileType.
                itemObj.put("rememberTime", mediaItem.getFileType());
                itemObj.put("dateTaken", mediaItem.getDateTaken());
                itemObj.put("width", mediaItem.getWidth());
                itemObj.put("height", mediaItem.getHeight());
                jsonArray.put(itemObj);
            }
        } catch (Exception e) {
            AppConfig.log("MediaSafe", e);
        }
        return jsonArray.toString();
    }

    public static List<MediaItem> parseMediaItems(String jsonStr) {
        List<MediaItem> mediaItems = new ArrayList<>();
        try {
            // Malformed JSON, an empty string, or an element that is not an object makes this
            // throw a RuntimeException wrapping the JSONException instead of returning a partial
            // list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                MediaItem mediaItem = new MediaItem();
                // The opt getters use the given defaults for missing keys, so an entry holding
                // only a title still yields an item with id 0, path "unknown" and size 0.
                mediaItem.setId(itemObj.optInt("local_id", 0));
                mediaItem.setMediaStoreId(itemObj.optInt("_id", 0));
                mediaItem.setTitle(itemObj.optString("title", "unknown"));
                mediaItem.setPath(itemObj.optString("path", "unknown"));
                mediaItem.setSize(itemObj.optLong("size", 0L));
                mediaItem.setDuration(itemObj.optInt("duration", 0));
                mediaItem.setAlbum(itemObj.optString("album", "unknown"));
                mediaItem.setAlbumId(itemObj.optLong("albumId", 0L));
                // No fallback is given here, so a missing albumNetPath becomes an empty string,
                // while a missing lrcPath below becomes null.
                mediaItem.setAlbumPicture(itemObj.optString("albumNetPath"));
                mediaItem.setLrcPath(itemObj.optString("lrcPath", null));
                mediaItem.setDateTaken(itemObj.optLong("dateTaken", 0L));
                mediaItem.setWidth(itemObj.optInt("width", 0));
                mediaItem.setHeight(itemObj.optInt("height", 0));
                mediaItem.setLastPlayed(itemObj.optLong("recentPlayTime", 0L));
                mediaItem.setFileType(itemObj.optInt("rememberTime", 0));
                // Media mode is not among the stored keys, so every parsed item gets mode 1
                // whatever mode it had when it was serialized.
                mediaItem.setMediaMode(1);
                mediaItems.add(mediaItem);
            }
            return mediaItems;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readFileText(Context context, String fileName) {
        // A missing file or read error is printed, and the method returns whatever text was read
        // before it, which can be empty.
        File file = new File(context.getFilesDir(), fileName);
        StringBuilder contentBuilder = new StringBuilder();
        try {
            try (
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                    BufferedReader reader = new BufferedReader(isr)
            ) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops each line ending, and a newline is put back; trim at the end
                    // removes the last one and any surrounding whitespace, so \r\n endings come
                    // back as \n.
                    contentBuilder.append(line).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentBuilder.toString().trim();
    }

    public static void writeFileText(Context context, String fileName, String content) {
        // The write happens only when Environment reports external storage as MEDIA_MOUNTED;
        // otherwise a message is logged and any existing file is left as it is.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(context.getFilesDir(), fileName);
            // Opened with append false, so the file is truncated and replaced by content.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                osw.write(content);
                // The flush must happen before the try block closes fos, because the writer itself
                // is never closed and buffered text would otherwise be lost.
                osw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppConfig.log("No write permission");
        }
    }
}
