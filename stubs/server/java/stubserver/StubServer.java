// Stand-in for the app's backend server (the real server can't be had): a small HTTP server on
// 127.0.0.1 that answers every endpoint api.RequestClient and api.ApiClient call (see Api and
// ApiV2), plus the upload and file serving that the Alibaba media stand-in uses (POST
// /upload?name=..., GET /files/<name>); the seed's pictures (GET /files/seed/<name>.jpg) are
// solid-colour placeholders drawn on request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;


/**
 * Serves HTTP on the loopback address with one catch-all handler. "/upload" writes the body to a
 * temp directory under a counter-prefixed, sanitised name. "/files/" serves those files, or draws
 * a placeholder for seed picture names. Any other path has a leading "/acts/api" and outer slashes
 * stripped and becomes the route. It goes to Api.call with the query and body parameters merged,
 * while holding a lock on the store. API answers are always sent as HTTP 200 JSON, and a
 * RuntimeException is turned into an Api.fail body. stop deletes the temp directory's files.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Path fileDir;
    private final String base;
    private final Store store;
    private final Api api;
    private final AtomicInteger fileCounter = new AtomicInteger();

    private StubServer(HttpServer http, ExecutorService executor, Path fileDir) {
        this.http = http;
        this.executor = executor;
        this.fileDir = fileDir;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = Store.load(base);
        this.api = new Api(store);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with fresh state from seed.json. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor, Files.createTempDirectory("stubserver-files"));
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(fileDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
            // The temp dir is left behind; nothing else depends on it.
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stubserver listening on http://127.0.0.1:" + server.port() + "/ ("
                + server.api.paths().size() + " API paths)");
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- request handling --------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = path(ex.getRequestURI()).replaceAll("/{2,}", "/");
            if (path.equals("/upload")) {
                upload(ex);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                if (path.equals("/acts/api") || path.startsWith("/acts/api/")) {
                    path = path.substring("/acts/api".length());
                }
                String route = path.replaceAll("^/+|/+$", "");
                Map<String, String> params = params(ex);
                JsonObject answer;
                synchronized (store) {
                    answer = api.call(route, params);
                }
                sendJson(ex, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, Api.fail("-500", "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /**
     * The request path as sent. A path starting with "//" ("//acts/api//Play/selectPlay") is
     * parsed by java.net.URI as an authority plus a path, so it is put back together here.
     */
    private static String path(URI uri) {
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "//" + uri.getRawAuthority() + path;
        }
        return path.isEmpty() ? "/" : path;
    }

    /** Query string, then the body (form-urlencoded, or a JSON object); later values win. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("json") || body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException e) {
                parseForm(body, params);
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- media stand-in ----------------------------------------------------------------------

    /** POST /upload?name=<file name> with the raw bytes as body; answers {url, fileSize, requestId}. */
    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) && !"PUT".equals(ex.getRequestMethod())) {
            sendJson(ex, Api.fail(Api.FAIL, "上传请使用 POST"));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        String name = query.getOrDefault("name", "");
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "file" + name;
        }
        String stored = fileCounter.incrementAndGet() + "-" + name;
        byte[] bytes = ex.getRequestBody().readAllBytes();
        Files.write(fileDir.resolve(stored), bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", base + "/files/" + stored);
        data.addProperty("fileSize", bytes.length);
        data.addProperty("requestId", UUID.randomUUID().toString());
        sendJson(ex, Api.ok("上传成功", data));
    }

    /** GET /files/<name>: an uploaded file, or a seed picture (seed/<name>.jpg). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = URLConnection.guessContentTypeFromName(name);
        if (!name.contains("/") && !name.startsWith(".") && Files.isRegularFile(fileDir.resolve(name))) {
            bytes = Files.readAllBytes(fileDir.resolve(name));
        } else if (name.matches("seed/[a-z]+[0-9]+\\.jpg")) {
            bytes = placeholder(name);
        }
        if (bytes == null) {
            byte[] msg = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, msg.length);
            ex.getResponseBody().write(msg);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A 320x240 JPEG of one colour, taken from the name, so that pictures tell apart. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
