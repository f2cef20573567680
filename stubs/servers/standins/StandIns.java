// Stands in for the app's remote services: starts the local IPTV server, licence panel and MAC lock
// service (all on 127.0.0.1) that the tests and the README start command use.
package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandIns {
    private static IptvServer iptv;
    private static PanelServer panel;
    private static LockServer lock;

    /** Starts the three servers once per class loader and points the iptvclient stand-in at the panel. */
    public static synchronized void start() {
        if (iptv != null) return;
        try {
            IptvServer iptvServer = new IptvServer(0);
            PanelServer panelServer = new PanelServer(0, iptvServer.address());
            LockServer lockServer = new LockServer(80);
            iptv = iptvServer;
            panel = panelServer;
            lock = lockServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("iptvclient.portal", "http://" + panel.address() + "/api");
    }

    public static IptvServer iptv() {
        return iptv;
    }

    public static PanelServer panel() {
        return panel;
    }

    public static LockServer lock() {
        return lock;
    }

    /** An unstarted server on 127.0.0.1 whose handlers run on daemon threads. */
    static HttpServer bind(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standins-" + port);
            t.setDaemon(true);
            return t;
        }));
        return server;
    }

    /** Starts server from a daemon thread, so its dispatcher thread is a daemon and the JVM can exit. */
    static void startDaemon(HttpServer server) {
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reads a data file of stubs/data (relative to the working directory, the project root). */
    static String readText(String name) throws IOException {
        return Files.readString(Paths.get("stubs", "data", name));
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString());
    }

    /** Sends total bytes made of pattern repeated, with Content-Length. */
    static void sendRepeated(HttpExchange ex, String type, byte[] pattern, long total) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, total);
        try (OutputStream out = ex.getResponseBody()) {
            for (long left = total; left > 0; left -= pattern.length) {
                out.write(pattern, 0, (int) Math.min(pattern.length, left));
            }
        }
    }

    /** A block of generated (non-constant) bytes for downloads. */
    static byte[] generated(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + (i >> 8));
        return bytes;
    }
}
