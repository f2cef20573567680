// Stands in for an Xtream Codes-style IPTV server: player_api.php (login, categories, streams, series
// and VOD info, EPG), the account as an extended M3U playlist, and the live, movie, series, timeshift
// and speed-test downloads, all from stubs/data/iptv.json. Timeshift, movie and episode streams are
// MPEG-TS files whose PCRs span their length, served with byte ranges; live streams are null packets.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IptvServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHIFT_START = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final int SPEEDTEST_SIZE = 4 * 1024 * 1024;
    private static final int TS_PACKETS = 348; // 348 * 188 bytes, about 64 KiB
    // 1024 * 188 bytes, about 188 KiB: more than the 600 packets a player reads at each end for the length
    private static final int TS_FILE_PACKETS = 1024;
    private static final int PMT_PID = 0x1000, PCR_PID = 0x100;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final JsonObject data;
    private final JsonObject account;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public IptvServer(int port) throws IOException {
        data = StandIns.parse(StandIns.readText("iptv.json")).getAsJsonObject();
        account = data.getAsJsonObject("account");
        server = StandIns.bind(port);
        server.createContext("/", this::handle);
        StandIns.startDaemon(server);
    }

    /** "127.0.0.1:port" */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Path and query of every request received so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery));
        Map<String, String> q = StandIns.query(rawQuery);
        String[] seg = ex.getRequestURI().getPath().substring(1).split("/");
        switch (seg[0]) {
            case "player_api.php":
                StandIns.sendJson(ex, playerApi(q));
                break;
            case "get.php":
                playlist(ex, q.get("username"), q.get("password"));
                break;
            case "live":
            case "movie":
            case "series":
            case "timeshift":
                stream(ex, seg);
                break;
            case "speedtest":
                StandIns.sendRepeated(ex, "application/octet-stream", StandIns.generated(65536), SPEEDTEST_SIZE);
                break;
            default:
                // /<user>/<pass>/playlist.m3u: the account as an M3U list
                if (seg.length == 3 && seg[2].equals("playlist.m3u")) {
                    playlist(ex, seg[0], seg[1]);
                    break;
                }
                StandIns.send(ex, 404, "text/plain", "Not found");
        }
    }

    private boolean authorised(String user, String pass) {
        return str(account, "username").equals(user) && str(account, "password").equals(pass);
    }

    private JsonElement playerApi(Map<String, String> q) {
        if (!authorised(q.get("username"), q.get("password"))) {
            return StandIns.parse("{\"user_info\":{\"auth\":0}}");
        }
        String category = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "":
                return login();
            case "get_live_categories":
                return data.get("live_categories");
            case "get_vod_categories":
                return data.get("vod_categories");
            case "get_series_categories":
                return data.get("series_categories");
            case "get_live_streams":
                return list("live_streams", category, "programmes");
            case "get_vod_streams":
                return list("vod_streams", category, "info");
            case "get_series":
                return list("series", category, "seasons");
            case "get_series_info":
                return seriesInfo(q.get("series_id"));
            case "get_vod_info":
                return vodInfo(q.get("vod_id"));
            case "get_short_epg":
                return epg(q.get("stream_id"), parseInt(q.get("limit"), 4), false);
            case "get_simple_data_table":
                return epg(q.get("stream_id"), Integer.MAX_VALUE, true);
            default:
                return new JsonArray();
        }
    }

    private JsonObject login() {
        JsonObject user = account.deepCopy();
        user.addProperty("message", "");
        user.addProperty("auth", 1);
        ZonedDateTime now = ZonedDateTime.now();
        JsonObject info = new JsonObject();
        info.addProperty("url", "127.0.0.1");
        info.addProperty("port", String.valueOf(server.getAddress().getPort()));
        info.addProperty("https_port", "");
        info.addProperty("server_protocol", "http");
        info.addProperty("rtmp_port", "");
        info.addProperty("timezone", now.getZone().getId());
        info.addProperty("timestamp_now", now.toEpochSecond());
        info.addProperty("time_now", now.format(STAMP));
        JsonObject reply = new JsonObject();
        reply.add("user_info", user);
        reply.add("server_info", info);
        return reply;
    }

    /** The items of a data list, numbered, without the stand-in's own detail key, filtered by category. */
    private JsonArray list(String key, String category, String detailKey) {
        JsonArray all = data.getAsJsonArray(key);
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.remove(detailKey);
            item.addProperty("num", i + 1);
            if (category == null || category.isEmpty() || category.equals(str(item, "category_id"))) out.add(item);
        }
        return out;
    }

    private JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findEpisode(String id) {
        for (JsonElement s : data.getAsJsonArray("series")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(ep.getAsJsonObject(), "id").equals(id)) return ep.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject seriesInfo(String id) {
        JsonObject series = find("series", "series_id", id);
        if (series == null) return new JsonObject();
        JsonObject info = series.deepCopy();
        info.remove("seasons");
        info.remove("series_id");
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement e : series.getAsJsonArray("seasons")) {
            JsonObject season = e.getAsJsonObject().deepCopy();
            JsonArray list = season.remove("episodes").getAsJsonArray();
            season.addProperty("episode_count", list.size());
            seasons.add(season);
            for (JsonElement ep : list) ep.getAsJsonObject().addProperty("season", season.get("season_number").getAsInt());
            episodes.add(str(season, "season_number"), list);
        }
        JsonObject reply = new JsonObject();
        reply.add("seasons", seasons);
        reply.add("info", info);
        reply.add("episodes", episodes);
        return reply;
    }

    private JsonObject vodInfo(String id) {
        JsonObject movie = find("vod_streams", "stream_id", id);
        if (movie == null) return new JsonObject();
        JsonObject info = movie.getAsJsonObject("info").deepCopy();
        info.add("name", movie.get("name"));
        info.add("movie_image", movie.get("stream_icon"));
        info.add("description", info.get("plot")); // Xtream sends the plot under both keys
        JsonObject movieData = new JsonObject();
        for (String key : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"}) {
            movieData.add(key, movie.get(key));
        }
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("movie_data", movieData);
        return reply;
    }

    /**
     * The channel's programmes laid back to back in hour-long slots (repeating) from 2 days before
     * today's midnight to the end of tomorrow, server local time. The short form is the current
     * programme and the next ones up to limit; the full form is all, with now_playing and has_archive.
     */
    private JsonObject epg(String streamId, int limit, boolean full) {
        JsonArray listings = new JsonArray();
        JsonObject channel = find("live_streams", "stream_id", streamId);
        JsonArray programmes = channel == null ? new JsonArray() : channel.getAsJsonArray("programmes");
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime midnight = now.toLocalDate().atStartOfDay(now.getZone());
        Instant end = midnight.plusDays(2).toInstant();
        Instant archiveFrom = channel == null ? end
                : now.toInstant().minus(Duration.ofDays(channel.get("tv_archive_duration").getAsLong()));
        boolean archive = channel != null && channel.get("tv_archive").getAsInt() == 1;
        for (Instant start = midnight.minusDays(2).toInstant(); programmes.size() > 0 && start.isBefore(end); start = start.plusSeconds(3600)) {
            Instant stop = start.plusSeconds(3600);
            if (!full && !stop.isAfter(now.toInstant())) continue;
            if (listings.size() >= limit) break;
            long hour = start.getEpochSecond() / 3600;
            JsonObject programme = programmes.get((int) (hour % programmes.size())).getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("id", String.valueOf(hour * 1000 + channel.get("stream_id").getAsLong()));
            l.addProperty("epg_id", "1");
            l.addProperty("title", base64(str(programme, "title")));
            l.addProperty("lang", "en");
            l.addProperty("start", start.atZone(now.getZone()).format(STAMP));
            l.addProperty("end", stop.atZone(now.getZone()).format(STAMP));
            l.addProperty("description", base64(str(programme, "description")));
            l.addProperty("channel_id", str(channel, "epg_channel_id"));
            l.addProperty("start_timestamp", String.valueOf(start.getEpochSecond()));
            l.addProperty("stop_timestamp", String.valueOf(stop.getEpochSecond()));
            l.addProperty("stream_id", str(channel, "stream_id"));
            if (full) {
                boolean playing = !start.isAfter(now.toInstant()) && stop.isAfter(now.toInstant());
                boolean recorded = archive && !stop.isAfter(now.toInstant()) && !start.isBefore(archiveFrom);
                l.addProperty("now_playing", playing ? 1 : 0);
                l.addProperty("has_archive", recorded ? 1 : 0);
            }
            listings.add(l);
        }
        JsonObject reply = new JsonObject();
        reply.add("epg_listings", listings);
        return reply;
    }

    private void playlist(HttpExchange ex, String user, String pass) throws IOException {
        if (!authorised(user, pass)) {
            StandIns.send(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        String base = "http://" + address();
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : data.getAsJsonArray("live_streams")) {
            JsonObject c = e.getAsJsonObject();
            entry(m3u, str(c, "name"), str(c, "stream_icon"), categoryName("live_categories", c),
                    base + "/live/" + user + "/" + pass + "/" + str(c, "stream_id") + ".ts");
        }
        for (JsonElement e : data.getAsJsonArray("vod_streams")) {
            JsonObject m = e.getAsJsonObject();
            entry(m3u, str(m, "name"), str(m, "stream_icon"), categoryName("vod_categories", m),
                    base + "/movie/" + user + "/" + pass + "/" + str(m, "stream_id") + "." + str(m, "container_extension"));
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement season : s.getAsJsonArray("seasons")) {
                int seasonNumber = season.getAsJsonObject().get("season_number").getAsInt();
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject o = ep.getAsJsonObject();
                    String name = String.format("%s S%02d E%02d", str(s, "name"), seasonNumber, o.get("episode_num").getAsInt());
                    entry(m3u, name, str(s, "cover"), categoryName("series_categories", s),
                            base + "/series/" + user + "/" + pass + "/" + str(o, "id") + "." + str(o, "container_extension"));
                }
            }
        }
        StandIns.send(ex, 200, "audio/x-mpegurl; charset=utf-8", m3u.toString());
    }

    private static void entry(StringBuilder m3u, String name, String logo, String group, String url) {
        m3u.append("#EXTINF:-1 tvg-id=\"\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url).append('\n');
    }

    private String categoryName(String categories, JsonObject item) {
        JsonObject category = find(categories, "category_id", str(item, "category_id"));
        return category == null ? "" : str(category, "category_name");
    }

    /** /live|movie|series/<u>/<p>/<id>.<ext> and /timeshift/<u>/<p>/<minutes>/<yyyy-MM-dd:HH-mm>/<id>.ts */
    private void stream(HttpExchange ex, String[] seg) throws IOException {
        boolean timeshift = seg[0].equals("timeshift");
        if (seg.length != (timeshift ? 6 : 4)) {
            StandIns.send(ex, 404, "text/plain", "Not found");
            return;
        }
        if (!authorised(seg[1], seg[2])) {
            StandIns.send(ex, 403, "text/plain", "Forbidden");
            return;
        }
        String file = seg[seg.length - 1];
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        JsonObject item = seg[0].equals("movie") ? find("vod_streams", "stream_id", id)
                : seg[0].equals("series") ? findEpisode(id) : find("live_streams", "stream_id", id);
        if (item == null || (timeshift && !inArchive(item, seg[3], seg[4]))) {
            StandIns.send(ex, 404, "text/plain", "Not found");
            return;
        }
        // Only the minutes decide a timeshift body; the start in seg[4] is only checked against
        // the archive window. Every valid start therefore gets the same bytes, whereas a real IPTV
        // server plays the recording from that start.
        long seconds = timeshift ? parseInt(seg[3], 0) * 60L
                : seg[0].equals("live") ? 0 : item.getAsJsonObject("info").get("duration_secs").getAsLong();
        if (seconds > 0) {
            sendRange(ex, tsFile(seconds));
            return;
        }
        byte[] packet = new byte[188]; // live: MPEG-TS null packets, with no length
        Arrays.fill(packet, (byte) 0xFF);
        header(packet, 0, 0x1FFF, false, 0x10);
        // A live channel ends after 348 null packets (348 × 188 = 65,424 bytes) and carries no
        // picture or sound, whereas a real live channel keeps streaming until the client
        // disconnects.
        StandIns.sendRepeated(ex, "video/mp2t", packet, (long) TS_PACKETS * packet.length);
    }

    /**
     * A finite MPEG-TS file of TS_FILE_PACKETS packets: a PAT, a PMT of one programme without elementary
     * streams whose PCR PID is PCR_PID, then packets on that PID carrying only a PCR, rising evenly
     * from 0 to seconds, from which a player reads the length and seeks.
     */
    private static byte[] tsFile(long seconds) {
        byte[] ts = new byte[TS_FILE_PACKETS * 188];
        Arrays.fill(ts, (byte) 0xFF);
        section(ts, 0, 0, new int[]{0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xE0 | PMT_PID >> 8, PMT_PID & 0xFF});
        section(ts, 188, PMT_PID, new int[]{0x02, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE0 | PCR_PID >> 8, PCR_PID & 0xFF, 0xF0, 0x00});
        for (int i = 2; i < TS_FILE_PACKETS; i++) {
            int p = i * 188;
            long base = seconds * 90000 * (i - 2) / (TS_FILE_PACKETS - 3); // 90 kHz
            header(ts, p, PCR_PID, false, 0x20); // adaptation field only
            ts[p + 4] = (byte) 183; // to the packet's end
            ts[p + 5] = 0x10; // PCR flag
            for (int b = 0; b < 4; b++) ts[p + 6 + b] = (byte) (base >> (25 - 8 * b));
            ts[p + 10] = (byte) ((base & 1) << 7 | 0x7E); // reserved bits, extension 0
            ts[p + 11] = 0;
        }
        return ts;
    }

    /** Writes at p a packet on pid that starts a PSI section, followed by the section's CRC-32. */
    private static void section(byte[] ts, int p, int pid, int[] section) {
        header(ts, p, pid, true, 0x10); // payload only
        ts[p + 4] = 0; // pointer field
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            ts[p + 5 + i] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int k = 0; k < 4; k++) ts[p + 5 + section.length + k] = (byte) (crc >>> (24 - 8 * k));
    }

    /** Writes at p a packet header: sync byte, payload unit start, pid, adaptation field control, counter 0. */
    private static void header(byte[] ts, int p, int pid, boolean start, int control) {
        ts[p] = 0x47;
        ts[p + 1] = (byte) ((start ? 0x40 : 0) | pid >> 8);
        ts[p + 2] = (byte) pid;
        ts[p + 3] = (byte) control;
    }

    /** Sends the stream, or the part that a "Range: bytes=from-[to]" header asks for. */
    private static void sendRange(HttpExchange ex, byte[] body) throws IOException {
        // Only the single "bytes=from-[to]" form matches. A suffix range such as bytes=-500, or a
        // list of ranges, fails the match and gets the whole body with 200, where a server
        // following the HTTP range standard would answer with just that part.
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = range.matches();
        int from = partial ? Integer.parseInt(range.group(1)) : 0;
        int to = partial && !range.group(2).isEmpty() ? Math.min(Integer.parseInt(range.group(2)), body.length - 1) : body.length - 1;
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, to - from + 1);
        }
    }

    /** The channel has an archive and the requested start lies within it, in the past. */
    private boolean inArchive(JsonObject channel, String minutes, String start) {
        if (channel.get("tv_archive").getAsInt() != 1 || parseInt(minutes, 0) <= 0) return false;
        try {
            ZonedDateTime from = LocalDateTime.parse(start, SHIFT_START).atZone(ZonedDateTime.now().getZone());
            ZonedDateTime now = ZonedDateTime.now();
            return !from.isAfter(now) && !from.isBefore(now.minusDays(channel.get("tv_archive_duration").getAsLong()).minusMinutes(1));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
