/*
 * Runs subtitle searches and downloads on a shared thread pool and reports each outcome on the
 * event bus. search turns each query map into a path-style URL, fetches a JSON array and maps
 * every entry to a SubtitleInfo. download fetches one entry's link, unpacks gzip data and writes
 * the file beside the video. Every task goes through submit, so cancelAll can reach it, and a task
 * posts its result only if it was not interrupted; network and parse errors are logged, never
 * thrown to callers.
 */
package com.prisario.mediaplayer.subtitle.download;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import bus.EventBus;
import concurrent.ThreadPool;
import event.SubtitleSearchResult;
import subtitleevent.SubtitleDownloadResult;
import util.AppConfig;
import util.FileIoUtils;

/**
 * Searches and downloads subtitles from the subtitle server's REST interface: each parameter map
 * of a SubtitleRequest becomes one "/search/key-value/..." query. The system property
 * "subtitle.server" replaces the server address.
 */
public class SubtitleClient {
    private static final String SERVER = "https://rest.opensubtitles.org";

    /**
     * Read on every call, so setting the property affects the next request without a restart.
     */
    private static String getServer() {
        return System.getProperty("subtitle.server", SERVER);
    }

    /**
     * Futures of every submitted task, guarded by synchronizing on the list itself; only cancelAll
     * removes entries.
     */
    private static final List<Future<?>> TASKS = new ArrayList<>();

    private static void submit(Runnable task) {
        synchronized (TASKS) {
            TASKS.add(ThreadPool.getExecutor().submit(task));
        }
    }

    /** Cancels the searches and downloads under way; they post no result. */
    public static void cancelAll() {
        synchronized (TASKS) {
            for (Future<?> task : TASKS) {
                // A task not yet started never runs; a running one is interrupted, and its check
                // of the interrupt flag before posting keeps it from reporting.
                task.cancel(true);
            }
            TASKS.clear();
        }
    }

    /** Tries the file's hash first, then the name; posts a SubtitleSearchResult. */
    public static void search(final SubtitleRequest request) {
        submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<SubtitleInfo> infoList = new ArrayList<>();
                // Hash queries are built only when the request carries a media item; without one
                // the search goes straight to the name queries.
                List hashQueries = request.getMediaItem() != null ? request.buildHashQueries() : null;
                if (hashQueries != null) {
                    query(hashQueries, infoList);
                }
                // The name search runs only when the hash search found nothing, which includes
                // every hash query failing, since query logs and skips errors.
                if (infoList.isEmpty()) {
                    query(request.buildNameQueries(), infoList);
                }
                if (!Thread.currentThread().isInterrupted()) {
                    EventBus.getDefault().post(new SubtitleSearchResult(request, infoList));
                }
            }
        });
    }

    /** Saves the subtitle beside the video (gzip is unpacked); posts a SubtitleDownloadResult. */
    public static void download(final SubtitleRequest request, final SubtitleInfo info) {
        submit(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the whole file was written, so a SubtitleDownloadResult with a
                // null path marks a failed download.
                String path = null;
                FileOutputStream out = null;
                try {
                    byte[] data = get(info.getDownloadUrl());
                    InputStream in = new ByteArrayInputStream(data);
                    // The bytes 0x1f 0x8b open the gzip format; any other data is written as it
                    // came.
                    if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                        in = new GZIPInputStream(in);
                    }
                    // getName keeps only the last part of the title, so "subs/movie.srt" is saved
                    // as "movie.srt" in the video's folder, replacing any file of that name.
                    File file = new File(new File(request.getMediaItem().getPath()).getParentFile(), new File(info.getTitle()).getName());
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    AppConfig.log("SubtitleClient", e);
                } finally {
                    FileIoUtils.closeQuietly(out);
                }
                if (!Thread.currentThread().isInterrupted()) {
                    EventBus.getDefault().post(new SubtitleDownloadResult(request, info, path));
                }
            }
        });
    }

    private static void query(List<Map> queries, List<SubtitleInfo> infoList) {
        for (Map query : queries) {
            try {
                StringBuilder url = new StringBuilder(getServer()).append("/search");
                // The TreeMap sorts the keys and null values are skipped; each value is lowercased
                // and URL-encoded, with the encoder's "+" for a space turned into %20 for the
                // path. For example {sublanguageid=eng, query=The Matrix} gives
                // "/search/query-the%20matrix/sublanguageid-eng".
                for (Object entry : new TreeMap(query).entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    if (e.getValue() != null) {
                        url.append('/').append(e.getKey()).append('-')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()).toLowerCase(), "UTF-8").replace("+", "%20"));
                    }
                }
                // A response that is not a JSON array throws and drops only this query; missing
                // fields come out as empty strings, or 0 for the size.
                JSONArray array = new JSONArray(new String(get(url.toString()), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SubtitleInfo info = new SubtitleInfo();
                    info.setTitle(object.optString("SubFileName"));
                    info.setSize(object.optLong("SubSize"));
                    info.setLanguage(object.optString("SubLanguageID"));
                    info.setLanguageName(object.optString("LanguageName"));
                    info.setFormat(object.optString("SubFormat"));
                    info.setEncoding(object.optString("SubEncoding"));
                    info.setId(object.optString("IDSubtitleFile"));
                    info.setDownloadUrl(object.optString("SubDownloadLink"));
                    infoList.add(info);
                }
            } catch (Exception e) {
                AppConfig.log("SubtitleClient", e);
            }
        }
    }

    /**
     * Reads the whole body into memory; HttpURLConnection throws from getInputStream on a status
     * of 400 or more, so callers see a failed request as an exception.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("X-User-Agent", "TemporaryUserAgent");
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            FileIoUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
