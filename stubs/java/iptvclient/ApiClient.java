// Stand-in for the app's gomobile binding iptvclient.ApiClient (no registry serves it): plain HTTP
// with HttpURLConnection. The panel base URL comes from the system property iptvclient.portal.
package iptvclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ApiClient {
    private String server;

    ApiClient() {
    }

    public String macPortal(String path) throws Exception {
        String portal = System.getProperty("iptvclient.portal");
        if (portal == null || portal.isEmpty()) {
            throw new Exception("panel address not set");
        }
        return get(portal + "/" + path);
    }

    public void setUrl(String server) {
        this.server = server;
    }

    public String getSeriesInfo(String user, String pass, String series_id) throws Exception {
        return get(server + "/player_api.php?username=" + encode(user) + "&password=" + encode(pass)
                + "&action=get_series_info&series_id=" + encode(series_id));
    }

    public String buildLiveStreamURL(String user, String pass, String stream_id, String ext) {
        return buildStreamURL("live", user, pass, stream_id, ext);
    }

    public String buildMovieStreamURL(String user, String pass, String stream_id, String ext) {
        return buildStreamURL("movie", user, pass, stream_id, ext);
    }

    public String buildSeriesStreamURL(String user, String pass, String stream_id, String ext) {
        return buildStreamURL("series", user, pass, stream_id, ext);
    }

    private String buildStreamURL(String kind, String user, String pass, String stream_id, String ext) {
        return server + "/" + kind + "/" + user + "/" + pass + "/" + stream_id + "." + ext;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new Exception("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
