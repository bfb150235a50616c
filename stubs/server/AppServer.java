/*
 * Stands in for the app's question-update server (check_update.php) and its video servers
 * (video_topics.php, video_details.php). A local HTTP server on 127.0.0.1 that answers the three
 * paths from questions.tsv and videos.tsv, read on each request from stubs/server/ under the
 * working directory, or from the folder in the system property server.data.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start must run before url or stop, since both read the HttpServer it sets, and url reports the
 * port actually bound, which matters when start is given port 0 and the system picks one. Each
 * request's urlencoded body becomes a form map, the request path picks which reply to build, and
 * that JSON is sent with status 200, while a JSONException is rethrown as an IOException. The TSV
 * files are reread on each request, so edits show on the next call.
 */
public class AppServer {
    private HttpServer http;
    private File dir = new File(System.getProperty("server.data", "stubs/server"));

    public static AppServer start(int port) {
        AppServer server = new AppServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/check_update.php", server::handle);
        server.http.createContext("/video_topics.php", server::handle);
        server.http.createContext("/video_details.php", server::handle);
        server.http.start();
        return server;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            if (path.equals("/check_update.php")) {
                reply = checkUpdate(form.get("Date"));
            } else if (path.equals("/video_topics.php")) {
                reply = videoTopics();
            } else {
                reply = videoDetails(form.get("topic"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Questions whose date sorts after the posted 'YYYY-MM-DD HH:MM:SS' date; all when none is posted.
    private JSONObject checkUpdate(String date) throws IOException, JSONException {
        List<String[]> rows = rows("questions.tsv");
        String[] header = rows.remove(0);
        JSONArray questions = new JSONArray();
        for (String[] row : rows) {
            if (date == null || date.isEmpty() || row[0].compareTo(date) > 0) {
                JSONObject question = new JSONObject();
                for (int i = 1; i < header.length; i++) {
                    question.put(header[i], row[i]);
                }
                questions.put(question);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("new", questions.length() > 0 ? 1 : 0);
        if (questions.length() > 0) {
            reply.put("questions", questions);
        }
        return reply;
    }

    private JSONObject videoTopics() throws IOException, JSONException {
        List<String[]> rows = rows("videos.tsv");
        rows.remove(0);
        JSONArray topics = new JSONArray();
        JSONArray playlist = new JSONArray();
        for (String[] row : rows) {
            topics.put(row[0]);
            playlist.put(row[1]);
        }
        JSONObject reply = new JSONObject();
        reply.put("success", 1);
        reply.put("topics", topics);
        reply.put("playlist", playlist);
        return reply;
    }

    private JSONObject videoDetails(String topic) throws IOException, JSONException {
        List<String[]> rows = rows("videos.tsv");
        rows.remove(0);
        JSONObject reply = new JSONObject();
        for (String[] row : rows) {
            if (row[0].equals(topic)) {
                JSONArray videos = new JSONArray();
                for (int i = 2; i < row.length; i++) {
                    videos.put(row[i]);
                }
                reply.put("success", 1);
                reply.put("n", videos.length());
                reply.put("videos", videos);
                return reply;
            }
        }
        reply.put("success", 0);
        return reply;
    }

    // The file's non-blank lines split on tabs, header line included.
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
