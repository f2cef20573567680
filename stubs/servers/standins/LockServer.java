// Stands in for the MAC lock service at http://lockservice.example/api/changeLockState (stubs/hosts
// maps the host to 127.0.0.1): records the lock state sent for each MAC address.
package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LockServer {
    private final HttpServer server;
    private final Map<String, String> states = new ConcurrentHashMap<>();

    public LockServer(int port) throws IOException {
        server = StandIns.bind(port);
        server.createContext("/", this::handle);
        StandIns.startDaemon(server);
    }

    /** The last state posted for mac, or null. */
    public String state(String mac) {
        return states.get(mac);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/api/changeLockState")) {
            StandIns.send(ex, 404, "text/plain", "Not found");
            return;
        }
        if (!ex.getRequestMethod().equals("POST")) {
            StandIns.send(ex, 405, "text/plain", "Method not allowed");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String mac = null;
        String state = null;
        try {
            JsonObject json = StandIns.parse(body).getAsJsonObject();
            mac = text(json.get("mac_address"));
            state = text(json.get("state"));
        } catch (RuntimeException e) {
            // not a JSON object: answered as an error below
        }
        JsonObject reply = new JsonObject();
        if (mac == null || mac.isEmpty() || state == null) {
            reply.addProperty("status", "error");
        } else {
            states.put(mac, state);
            reply.addProperty("status", "success");
        }
        StandIns.sendJson(ex, reply);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
