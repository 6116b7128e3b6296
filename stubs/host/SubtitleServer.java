// Host stand-in: the online subtitle server (its REST search and the gzip download links it hands out),
// served on 127.0.0.1 from a folder of subtitle files. Point the app here with the system property
// "subtitle.server" (SubtitleClient reads it). A file "<name>.<lang>.<ext>" (lang: 3 letters, e.g. eng)
// or "<name>.<ext>" (any language) is found by the words of "query" in its name, or by "moviehash"
// when the name starts with that hash.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class SubtitleServer {
    private final File folder;
    /**
     * IDSubtitleFile below is the file's listing position plus one, so it shifts when the folder
     * changes, unlike the fixed ids the real server gives.
     */
    private HttpServer server;

    public SubtitleServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port and returns the address to put into "subtitle.server". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search/", this::search);
        server.createContext("/download/", this::download);
        server.start();
        return getAddress();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String part : exchange.getRequestURI().getRawPath().substring("/search/".length()).split("/")) {
            int dash = part.indexOf('-');
            if (dash > 0) {
                params.put(part.substring(0, dash), URLDecoder.decode(part.substring(dash + 1), "UTF-8"));
            }
        }
        JSONArray result = new JSONArray();
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            String[] parts = file.getName().split("\\.");
            if (!file.isFile() || parts.length < 2) {
                continue;
            }
            String language = parts.length > 2 && parts[parts.length - 2].length() == 3 ? parts[parts.length - 2] : null;
            String wanted = params.get("sublanguageid");
            if (language != null && wanted != null && !wanted.equals("all") && !wanted.contains(language)) {
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US).replaceAll("[._-]", " ");
            boolean match = params.containsKey("moviehash") && file.getName().startsWith(params.get("moviehash"));
            if (params.containsKey("query")) {
                match = true;
                for (String word : params.get("query").toLowerCase(Locale.US).split("[\\s._-]+")) {
                    match &= name.contains(word);
                }
            }
            if (!match) {
                continue;
            }
            String lang = language != null ? language : wanted;
            try {
                // SubEncoding is always UTF-8 here whatever the file holds, while the real server
                // reports the encoding it detected for each file.
                result.put(new JSONObject()
                        .put("SubFileName", file.getName())
                        .put("SubSize", String.valueOf(file.length()))
                        .put("SubLanguageID", lang)
                        .put("LanguageName", lang == null ? "" : new Locale(lang).getDisplayLanguage(Locale.ENGLISH))
                        .put("SubFormat", parts[parts.length - 1])
                        .put("SubEncoding", "UTF-8")
                        .put("IDSubtitleFile", String.valueOf(i + 1))
                        .put("SubDownloadLink", getAddress() + "/download/" + URLEncoder.encode(file.getName(), "UTF-8") + ".gz"));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        send(exchange, 200, result.toString().getBytes("UTF-8"));
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/download/".length()), "UTF-8");
        File file = new File(folder, new File(name.replaceAll("\\.gz$", "")).getName());
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(Files.readAllBytes(file.toPath()));
        }
        send(exchange, 200, bytes.toByteArray());
    }

    private void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
