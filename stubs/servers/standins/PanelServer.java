// Stands in for the app's licence panel (ApiClient.macPortal): GET /api/<mac>/android answers the
// app info from stubs/data/panel.json, and GET /app.apk serves an update download. It always refuses
// the licence: the reply is never activated and never in date.
package standins;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

public class PanelServer {
    private static final int APK_SIZE = 256 * 1024;

    private final HttpServer server;
    private final JsonObject appInfo;

    public PanelServer(int port, String iptvAddress) throws IOException {
        server = StandIns.bind(port);
        appInfo = StandIns.parse(StandIns.readText("panel.json")
                .replace("{iptv}", iptvAddress).replace("{panel}", address())).getAsJsonObject();
        server.createContext("/", this::handle);
        StandIns.startDaemon(server);
    }

    /** "127.0.0.1:port" */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().split("/");
        if (seg.length == 4 && seg[1].equals("api") && !seg[2].isEmpty() && seg[3].equals("android")) {
            JsonObject reply = appInfo.deepCopy();
            // Always refused, whatever the data says: not activated (2 would be) and expired.
            reply.addProperty("is_trial", 0);
            reply.addProperty("expire_date", "2000-01-01");
            StandIns.sendJson(ex, reply);
        } else if (ex.getRequestURI().getPath().equals("/app.apk")) {
            StandIns.sendRepeated(ex, "application/vnd.android.package-archive", StandIns.generated(4096), APK_SIZE);
        } else {
            StandIns.send(ex, 404, "text/plain", "Not found");
        }
    }
}
