/*
 * Stand-in for the app's backend server (no copy of the real one exists here). A small HTTP
 * server on a free local port that keeps its data in memory, seeded from seed.json beside it.
 * It does the work of each path the app calls: it stores what the app sends and answers from
 * what it stores. Old-API paths (JSON body) answer {resultCode, resultMessage, data}; new-API
 * paths (form fields with token) answer {error, errorMsg, data}. Tests and the start run it
 * in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    /** One request as the handlers see it: its fields (form or JSON top level) and files. */
    public static class Req {
        public final String path;
        public final JsonObject json;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final Store store;

        Req(String path, JsonObject json, Store store) {
            this.path = path;
            this.json = json;
            this.store = store;
        }

        public String get(String key) {
            if (form.containsKey(key)) return form.get(key);
            if (json != null && json.has(key) && json.get(key).isJsonPrimitive()) return json.get(key).getAsString();
            return "";
        }

        public JsonObject obj(String key) {
            return json != null && json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : new JsonObject();
        }

        /** The user of the token the request carries, or null. */
        public JsonObject user() {
            return store.userByToken(get("token"));
        }
    }

    public interface Route {
        JsonObject handle(Req req) throws Exception;
    }

    private final HttpServer http;
    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    public StubServer() throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        Api.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, route);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL of the old and new API, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/api/v1/") ? path.substring("/api/v1/".length()) : path.substring(1);
            if (rel.startsWith("images/")) {
                send(ex, 200, "image/png", png(rel));
                return;
            }
            if (rel.startsWith("pages/") || rel.startsWith("files/")) {
                byte[] file = store.file(rel);
                if (file == null) {
                    file = ("<html><body><h3>" + rel + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                }
                String type = rel.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
                // A stored file is served in parts too (Range: bytes=N-), so downloads can resume.
                String range = ex.getRequestHeaders().getFirst("Range");
                if (store.file(rel) != null) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                if (store.file(rel) != null && range != null && range.matches("bytes=\\d+-")) {
                    int from = Integer.parseInt(range.substring(6, range.length() - 1));
                    if (from >= file.length) {
                        send(ex, 416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                    send(ex, 206, type, java.util.Arrays.copyOfRange(file, from, file.length));
                    return;
                }
                send(ex, 200, type, file);
                return;
            }
            Route route = routes.get(rel);
            if (route == null) {
                send(ex, 404, "text/plain", ("no path " + rel).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = parse(ex, rel);
            JsonObject answer;
            synchronized (store) {
                answer = route.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req parse(HttpExchange ex, String rel) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return new Req(rel, el.isJsonObject() ? el.getAsJsonObject() : new JsonObject(), store);
        }
        Req req = new Req(rel, null, store);
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req.form, req.files);
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) text = text.isEmpty() ? query : text + "&" + query;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                req.form.put(k, v);
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Each answer closes its connection, so no client holds on to a connection between calls.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid placeholder picture, its colour taken from its name. */
    static byte[] png(String name) throws IOException {
        int w = 64, h = 32, rgb = name.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    static JsonObject readSeed() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- answer forms ----

    /** Old API success: {resultCode:"200", resultMessage:"", data}. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "200");
        o.addProperty("resultMessage", "");
        if (data != null) o.add("data", data);
        return o;
    }

    /** Old API refusal with a message. */
    public static JsonObject refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "1");
        o.addProperty("resultMessage", message);
        return o;
    }

    /** New API success: {error:"0", errorMsg:"", data}. */
    public static JsonObject done(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.addProperty("errorMsg", "");
        if (data != null) o.add("data", data);
        return o;
    }

    /** New API failure; error "1" is a plain failure, other codes are reported as login errors. */
    public static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("errorMsg", message);
        return o;
    }

    public static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }
}
