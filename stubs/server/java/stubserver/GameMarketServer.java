/*
 * Stand-in for the game-market server and the 3D SDK's servers (not the product's code), on the
 * JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. It keeps its state in memory while it
 * runs and serves the catalogue of stubs/server/catalogue.json.
 *
 *   port:      system property gm.server.port, or the first argument; default 8765 (0 = any free port)
 *   catalogue: system property gm.server.catalogue; default stubs/server/catalogue.json
 *   app base URL: http://127.0.0.1:<port>/GameMarket/  (the endpoints also answer without the prefix)
 *   /files/<name>              catalogue files (PNG placeholders, APKs) and uploaded images
 *   /third/vendor/model/gles.cfg  the 3D config list as a file (GlesConfigLoader's GET)
 *   /k3dxapi/mobStat           SDK statistics upload          (SdkApi)
 *   /sshc/CatchWeaveAction     SDK weave-config fetch         (SdkApi)
 *   /kdx3d/getdata.php?id=     SDK LDC bitmap download        (SdkApi)
 *   /licence/...               SDK licence check: always refused (SdkApi)
 *
 * In process (tests): GameMarketServer s = GameMarketServer.start(0); s.baseUrl(); s.stop();
 * s.pace(bytes, ms) sends the APK files slowly, so a test can act mid-download.
 * s.corruptOnce(name) sends that file's first byte changed in its next transfer (a bad download).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameMarketServer {

    public static final int DEFAULT_PORT = 8765;
    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService pool;
    final Catalogue catalogue;
    final MarketApi market;
    final SdkApi sdk;
    private volatile int paceBytes, paceMillis;
    private final Set<String> corruptNext = ConcurrentHashMap.newKeySet();

    private GameMarketServer(int port, String cataloguePath) throws IOException {
        catalogue = new Catalogue(Paths.get(cataloguePath));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        market = new MarketApi(this);
        sdk = new SdkApi(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), with the catalogue named by gm.server.catalogue. */
    public static GameMarketServer start(int port) throws IOException {
        return new GameMarketServer(port, System.getProperty("gm.server.catalogue", "stubs/server/catalogue.json"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("gm.server.port", DEFAULT_PORT);
        GameMarketServer server = start(port);
        System.out.println("game-market stand-in listening, app base URL " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's own address, e.g. http://127.0.0.1:8765 (no trailing slash). */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** The app's base URL: absolute and ending in '/', as Retrofit needs it. */
    public String baseUrl() {
        return address() + "/GameMarket/";
    }

    String fileUrl(String name) {
        return address() + "/files/" + name;
    }

    /** The statistics packets received so far (decoded JSON text), for tests of the SDK's upload. */
    public java.util.List<String> receivedStats() {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (sdk.stats) {
            for (com.google.gson.JsonElement e : sdk.stats) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        }
        return out;
    }

    /** The feedback entries received so far (JSON text), for tests of the feedback form. */
    public java.util.List<String> receivedFeedback() {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (market) {
            for (JsonObject e : market.feedback) {
                out.add(e.toString());
            }
        }
        return out;
    }

    /** Sends APK files by {@code bytes} at a time, {@code millis} apart (0 ms: at once), so a test can act mid-download. */
    public void pace(int bytes, int millis) {
        paceBytes = bytes;
        paceMillis = millis;
    }

    /** The next GET of file {@code name} that covers its first byte sends that byte changed; later ones are right. */
    public void corruptOnce(String name) {
        corruptNext.add(name);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/third/vendor/model/gles.cfg")) {
                send(ex, 200, "text/plain; charset=UTF-8", market.glesFile());
            } else if (path.equals("/k3dxapi/mobStat")) {
                byte[] sent = body(ex);
                String query = ex.getRequestURI().getRawQuery();
                send(ex, 200, "text/plain", sdk.stat(sent.length == 0 && query != null ? query.getBytes(StandardCharsets.UTF_8) : sent));
            } else if (path.equals("/sshc/CatchWeaveAction")) {
                send(ex, 200, "text/plain", sdk.weave(body(ex)));
            } else if (path.equals("/kdx3d/getdata.php")) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(body(ex), StandardCharsets.UTF_8)));
                byte[] bmp = sdk.ldc(params.get("id"));
                if (bmp == null) {
                    send(ex, 404, "text/plain", "no id".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/bmp", bmp);
                }
            } else if (path.startsWith("/licence")) {
                body(ex);
                send(ex, 403, "application/json; charset=UTF-8", sdk.licence());
            } else {
                String endpoint = path.startsWith("/") ? path.substring(1) : path;
                if (endpoint.startsWith("GameMarket/")) {
                    endpoint = endpoint.substring("GameMarket/".length());
                }
                JsonObject answer;
                if (endpoint.equals("upload2")) {
                    answer = market.upload(ex.getRequestHeaders().getFirst("Content-Type"), body(ex));
                } else {
                    answer = market.handle(endpoint, json(body(ex)));
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET or HEAD of a catalogue or uploaded file; honours "Range: bytes=N-[M]" (the download resume and ranged parts). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = catalogue.files.get(name);
        if (data == null) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = data.length - 1;
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            String last = range.substring(range.indexOf('-') + 1).trim();
            if (!last.isEmpty()) {
                to = Math.min(to, Integer.parseInt(last));
            }
            if (to < from && from < data.length) {  // "bytes=a-b" with b < a is no range: the whole file
                from = 0;
                to = data.length - 1;
            }
        }
        if (from >= data.length && from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = data;
        int status = 200;
        if (from > 0 || to < data.length - 1) {
            part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, -1);
            return;
        }
        if (from == 0 && corruptNext.remove(name)) {
            part = part.clone();
            part[0] ^= 1;
        }
        int bytes = paceBytes, millis = paceMillis;
        if (millis > 0 && name.endsWith(".apk") && part.length > 0) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, part.length);
            try (OutputStream out = ex.getResponseBody()) {
                for (int at = 0; at < part.length; at += bytes) {
                    out.write(part, at, Math.min(bytes, part.length - at));
                    out.flush();
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            return;
        }
        send(ex, status, type, part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static JsonObject json(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Decodes "a=1&b=2" (query string or form body). */
    static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException | IllegalArgumentException e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
