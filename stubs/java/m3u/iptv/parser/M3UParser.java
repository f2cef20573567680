// Stand-in for the m3u.iptv.parser library's M3UParser (no registry serves it): reads an extended
// M3U, one item per #EXTINF line and the URL line after it.
package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3UParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public List<M3UItem> parse(InputStream inputStream) throws IOException {
        List<M3UItem> items = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        M3UItem pending = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                pending = parseExtInf(line.substring("#EXTINF:".length()));
            } else if (line.startsWith("#")) {
                continue;
            } else if (pending != null) {
                pending.setStreamURL(line);
                items.add(pending);
                pending = null;
            }
        }
        return items;
    }

    // "<duration> key="value" ...,<display name>": the name follows the first comma outside quotes.
    private M3UItem parseExtInf(String info) {
        int comma = -1;
        boolean inQuotes = false;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == ',' && !inQuotes) {
                comma = i;
                break;
            }
        }
        String attributes = comma < 0 ? info : info.substring(0, comma);
        M3UItem item = new M3UItem();
        item.setChannelName(comma < 0 ? "" : info.substring(comma + 1).trim());
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            String value = matcher.group(2);
            switch (matcher.group(1).toLowerCase()) {
                case "tvg-logo":
                    item.setLogoURL(value);
                    break;
                case "group-title":
                    item.setGroupTitle(value);
                    break;
            }
        }
        return item;
    }
}
