/*
 * Local stand-in for the app's own server, which can't be had: a small working replacement on the
 * JDK's com.sun.net.httpserver, used by the tests and the start. It answers the
 * /callshow-account/api/... endpoints (see Api), the daily check-in GET, the qiniu-style picture
 * upload (see Uploads), and serves the media its data lists. Its data is the classpath resource
 * localapi/callshow-api.json (stubs/api/data); the media are localapi/media/... there.
 */
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests are POST {base}/callshow-account/api/{path} with a JSON body
 * {@code {phead:{phoneid, cversion, channel, ...}, timestamp, sign, ...params}}; answers are
 * {@code {code, message, data}} with code 0 for success. URLs in the data are written relative
 * ({@code /media/cover01.png}) and answered absolute with this server's base URL.
 */
public final class LocalApiServer {
    static final String API = "/callshow-account/api/";
    static final String SIGN_IN = "/scenead_core_service/thirdParty/signIn";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Uploads uploads;
    private final Api api;
    private final String baseUrl;
    private final List<String> received = new CopyOnWriteArrayList<>();

    private LocalApiServer() throws IOException {
        byte[] json = resource("callshow-api.json");
        if (json == null) {
            throw new IllegalStateException("localapi/callshow-api.json is not on the classpath");
        }
        uploads = new Uploads(Files.createTempDirectory("localapi-uploads").toAbsolutePath().normalize());
        api = new Api(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject(), uploads);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "localapi");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static LocalApiServer start() {
        try {
            return new LocalApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The API paths asked for so far, oldest first ("user/setDeviceInfo", ...). */
    public List<String> received() {
        return received;
    }

    /** The feedback received so far (content, contact, imgUrls, phoneid), oldest first. */
    public List<JsonObject> feedback() {
        return api.feedback;
    }

    /** {@code http://127.0.0.1:<port>} */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        uploads.delete();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String name = path.substring(API.length());
                received.add(name);
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement body;
                try {
                    body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    body = null;
                }
                if (body == null || !body.isJsonObject()) {
                    sendJson(ex, 400, Api.fail(400, "the body is not a JSON object"));
                    return;
                }
                JsonObject answer = api.call(name, body.getAsJsonObject(), baseUrl);
                sendJson(ex, answer == null ? 404 : 200, answer == null ? Api.fail(404, "not found") : answer);
            } else if (path.equals(SIGN_IN)) {
                String query = String.valueOf(ex.getRequestURI().getRawQuery());
                sendJson(ex, 200, api.signIn(deviceId(query, ex.getRequestHeaders().getFirst("Authorization"))));
            } else if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                sendFile(ex, name.contains("..") ? null : resource("media/" + name), name);
            } else if (path.startsWith("/uploads/")) {
                String key = path.substring("/uploads/".length());
                sendFile(ex, uploads.read(key), key);
            } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                uploads.upload(ex);
            } else {
                sendJson(ex, 404, Api.fail(404, "not found"));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, Api.fail(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The check-in's device: the deviceId query parameter, else the Authorization phead's. */
    private static String deviceId(String query, String authorization) {
        for (String pair : query.split("&")) {
            if (pair.startsWith("deviceId=")) {
                return URLDecoder.decode(pair.substring("deviceId=".length()), StandardCharsets.UTF_8);
            }
        }
        try {
            return Api.string(JsonParser.parseString(authorization).getAsJsonObject(), "deviceId");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] body = absolute(answer).toString().getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    /** A copy of the answer with every "/media/..." string made absolute. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(item -> copy.add(absolute(item)));
            return copy;
        } else if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(entry -> copy.add(entry.getKey(), absolute(entry.getValue())));
            return copy;
        }
        return e;
    }

    /** A file's bytes, with HEAD and single "bytes=from-[to]" ranges (okdownload asks for both). */
    private static void sendFile(HttpExchange ex, byte[] bytes, String name) throws IOException {
        if (bytes == null) {
            send(ex, 404, "application/json; charset=utf-8", Api.fail(404, "not found").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Headers headers = ex.getResponseHeaders();
        headers.set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : (int) Math.min(to, Long.parseLong(range.group(2)));
            status = 206;
            headers.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        send(ex, status, contentType(name, bytes), Arrays.copyOfRange(bytes, from, Math.max(from, to + 1)));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name, byte[] bytes) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png") || (bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || (bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".wav")) {
            return "audio/wav";
        } else if (lower.endsWith(".aac")) {
            return "audio/aac";
        } else if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = LocalApiServer.class.getClassLoader().getResourceAsStream("localapi/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
