/*
 * goToLogin and reloadM3UData each start a thread that loads a playlist and then calls doNextTask
 * on that same thread with the result. loadXtream takes the server and credentials from the URL,
 * stores them, logs in and fetches the six category and stream lists. loadM3U downloads and parses
 * the list, splits items by URL path into live, movie and series, and builds models with generated
 * ids. Both end in storeData, which carries over favorite and recent flags by id, replaces the
 * four Realm tables in one transaction and saves the category lists with pseudo categories in
 * front. Any exception along the way yields false.
 */
package tv.usa.xtreamesms.apps;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;
import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UParser;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.SeriesModel;
import tv.usa.xtreamesms.remote.APIService;
import tv.usa.xtreamesms.remote.RetroClass;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Loads a playlist (Xtream login or M3U list) on a background thread into the Realm and the stored
 * category lists, then calls doNextTask with the outcome.
 */
public abstract class LoadingActivity extends AppCompatActivity {

    /**
     * "Show Name S01 E02" gives series "Show Name" and season 1.
     */
    private static final Pattern EPISODE_PATTERN = Pattern.compile("^(.*?)[\\s._-]*S(\\d+)\\s*E\\d+", Pattern.CASE_INSENSITIVE);

    /**
     * Called on the worker thread, not the UI thread, so any view work in an implementation has to
     * be posted to the UI thread.
     */
    protected abstract void doNextTask(boolean is_success);

    public void goToLogin(String url) {
        new Thread(() -> doNextTask(loadXtream(url))).start();
    }

    public void reloadM3UData(String url) {
        new Thread(() -> doNextTask(loadM3U(url))).start();
    }

    private boolean loadXtream(String url) {
        try {
            SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
            Uri uri = Uri.parse(url);
            String server = uri.getScheme() + "://" + uri.getAuthority();
            String user = uri.getQueryParameter("username");
            String pass = uri.getQueryParameter("password");
            // These values are stored before the login call, so they remain saved even when login
            // fails; the expire date is reset to 0 until a reply sets it.
            helper.setSharedPreferenceM3U(url);
            helper.setSharedPreferenceServerUrl(server);
            helper.setSharedPreferenceUsername(user);
            helper.setSharedPreferencePassword(pass);
            helper.setSharedPreferenceExpireDate(0);
            XtreamPlayerAPP.getInstance().getApiClient().setUrl(server);

            APIService api = RetroClass.getAPIService(server);
            // execute() is a blocking call, which is why this runs on a worker thread; a null body
            // throws on the next line and the load returns false.
            JsonObject login = api.login(user, pass).execute().body();
            JsonObject user_info = login.getAsJsonObject("user_info");
            // When auth is anything but 1, the method returns before any list is fetched, so the
            // Realm data and categories stay as they were.
            if (user_info.get("auth").getAsInt() != 1) {
                return false;
            }
            // Stays 0 when exp_date is null or missing, which the catch below marks as unlimited.
            long exp_date = 0;
            try {
                exp_date = user_info.get("exp_date").getAsLong();
            } catch (Exception ignored) {
                // null or missing: unlimited
            }
            helper.setSharedPreferenceExpireDate(exp_date);
            JsonObject server_info = login.getAsJsonObject("server_info");
            // Passes the server's timestamp and its local time text, from which Utils sets the
            // server time offset.
            Utils.setServerTimeOffset(server_info.get("timestamp_now").getAsLong(), server_info.get("time_now").getAsString());

            // The six requests run one after another, and storeData runs only after all succeed;
            // an empty episode list means the EpisodeModel table is cleared on this path.
            storeData(helper,
                    api.get_live_categories(user, pass).execute().body(),
                    api.get_vod_categories(user, pass).execute().body(),
                    api.get_series_categories(user, pass).execute().body(),
                    api.get_live_streams(user, pass).execute().body(),
                    api.get_vod_streams(user, pass).execute().body(),
                    api.get_series(user, pass).execute().body(),
                    new ArrayList<>());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean loadM3U(String url) {
        try {
            SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
            // The URL and the reset expire date are stored before the download, so they remain
            // even when it fails.
            helper.setSharedPreferenceM3U(url);
            helper.setSharedPreferenceExpireDate(0);
            Utils.setPlayListUrl(url, this);

            // Uses default connection settings; no timeouts are set here.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            List<M3UItem> items;
            // try-with-resources closes the stream and finally disconnects, even when parsing
            // throws.
            try (InputStream in = connection.getInputStream()) {
                items = new M3UParser().parse(in);
            } finally {
                connection.disconnect();
            }

            List<M3UItem> channel_items = new ArrayList<>(), video_items = new ArrayList<>(), series_items = new ArrayList<>();
            for (M3UItem item : items) {
                String path = String.valueOf(Uri.parse(item.getStreamURL()).getPath());
                // "/movie/" is tested before "/series/", and anything else counts as a live
                // channel.
                if (path.contains("/movie/")) {
                    item.setType(Constants.VIDEO_TYPE);
                    video_items.add(item);
                } else if (path.contains("/series/")) {
                    item.setType(Constants.SERIES_TYPE);
                    series_items.add(item);
                } else {
                    item.setType(Constants.CHANNEL_TYPE);
                    channel_items.add(item);
                }
            }
            // The split item lists are published app-wide before any models are built.
            XtreamPlayerAPP.getInstance().setM3UChannelsItems(channel_items);
            XtreamPlayerAPP.getInstance().setM3UVideosItems(video_items);
            XtreamPlayerAPP.getInstance().setM3USeriesItems(series_items);
            XtreamPlayerAPP.getInstance().setM3uDate(Utils.getDateFromMillisecond("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            // Each kind gets a fresh id set, so a channel and a movie may share an id.
            Set<String> ids = new HashSet<>();
            List<EPGChannel> channels = new ArrayList<>();
            for (M3UItem item : channel_items) {
                EPGChannel channel = new EPGChannel();
                // num is the 1-based position in list order.
                channel.setNum(String.valueOf(channels.size() + 1));
                channel.setName(item.getChannelName());
                channel.setUrl(item.getStreamURL());
                channel.setStream_icon(item.getLogoURL());
                channel.setCategory_id(groupOf(item));
                channel.setStream_id(streamId(item, ids));
                channel.setTv_archive("0");
                channels.add(channel);
            }
            ids = new HashSet<>();
            List<MovieModel> movies = new ArrayList<>();
            for (M3UItem item : video_items) {
                MovieModel movie = new MovieModel();
                movie.setNum(movies.size() + 1);
                movie.setName(item.getChannelName());
                movie.setUrl(item.getStreamURL());
                movie.setStream_icon(item.getLogoURL());
                movie.setCategory_id(groupOf(item));
                movie.setStream_id(streamId(item, ids));
                movies.add(movie);
            }
            ids = new HashSet<>();
            // LinkedHashMap keeps one SeriesModel per series name, in first-seen order.
            Map<String, SeriesModel> series = new LinkedHashMap<>();
            List<EpisodeModel> episodes = new ArrayList<>();
            for (M3UItem item : series_items) {
                Matcher m = EPISODE_PATTERN.matcher(item.getChannelName());
                // For example, "Doctor.Who-S03E07" gives series "Doctor.Who" and season "Season
                // 3"; a title that does not match is its own series in "Season 1".
                boolean matched = m.find();
                String series_name = matched ? m.group(1) : item.getChannelName();
                EpisodeModel episode = new EpisodeModel();
                episode.setTitle(item.getChannelName());
                episode.setSeries_name(series_name);
                // parseInt drops leading zeros ("03" becomes 3); a digit run too long for an int
                // throws, and the whole load returns false.
                episode.setSeason_name("Season " + (matched ? Integer.parseInt(m.group(2)) : 1));
                episode.setCategory_name(groupOf(item));
                episode.setUrl(item.getStreamURL());
                episode.setStream_id(streamId(item, ids));
                episodes.add(episode);
                // The first episode of each series supplies its cover and category; series_id is
                // the name, so two series with equal names merge.
                if (!series.containsKey(series_name)) {
                    SeriesModel model = new SeriesModel();
                    model.setNum(String.valueOf(series.size() + 1));
                    model.setName(series_name);
                    model.setSeries_id(series_name);
                    model.setCategory_name(groupOf(item));
                    model.setCategory_id(groupOf(item));
                    model.setCover(item.getLogoURL());
                    series.put(series_name, model);
                }
            }

            storeData(helper, groupCategories(channel_items), groupCategories(video_items), groupCategories(series_items),
                    channels, movies, new ArrayList<>(series.values()), episodes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String groupOf(M3UItem item) {
        // Items without a group title share the "" group, so "" is both their category id and
        // name.
        return item.getGroupTitle() == null ? "" : item.getGroupTitle();
    }

    /**
     * The URL's last path segment without extension (the stream id on Xtream style lists), or a
     * running count when that is empty or already taken among the ids of the same kind.
     */
    private static String streamId(M3UItem item, Set<String> ids) {
        // Takes the last path segment without its extension: ".../series/u/p/345.mp4" gives "345";
        // a URL with no path segment gives "null".
        String id = String.valueOf(Uri.parse(item.getStreamURL()).getLastPathSegment()).replaceFirst("\\.[^.]*$", "");
        // A false from add means the id was already taken within this kind.
        if (id.isEmpty() || !ids.add(id)) {
            // The fallback uses the current set size; for example, with {"345"} stored, a second
            // "345" becomes "m3u1".
            id = "m3u" + ids.size();
            ids.add(id);
        }
        return id;
    }

    /**
     * One category per distinct group title, in list order; the title is also the id.
     */
    private static List<CategoryModel> groupCategories(List<M3UItem> items) {
        // LinkedHashSet removes repeats and keeps first-seen order, which becomes the category
        // order.
        Set<String> groups = new LinkedHashSet<>();
        for (M3UItem item : items) {
            groups.add(groupOf(item));
        }
        List<CategoryModel> categories = new ArrayList<>();
        for (String group : groups) {
            categories.add(new CategoryModel(group, group));
        }
        return categories;
    }

    /**
     * Live lists start with Recently Viewed (LiveCategoryRecyclerAdapter labels row 0 so), then All;
     * VOD and series lists start with All (SettingFragment renames row 0), then Recently Viewed.
     * Favorites follow in both.
     */
    private static List<CategoryModel> withPseudoCategories(List<CategoryModel> categories, boolean is_live) {
        // Example: for live, the list is [Recently Viewed, All, Favorites, groups...]; for VOD and
        // series, it is [All, Recently Viewed, Favorites, groups...].
        CategoryModel all = new CategoryModel(Constants.all_id, Constants.All);
        CategoryModel recent = new CategoryModel(Constants.recent_id, Constants.Recently_Viewed);
        List<CategoryModel> list = new ArrayList<>();
        list.add(is_live ? recent : all);
        list.add(is_live ? all : recent);
        list.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        list.addAll(categories);
        return list;
    }

    /**
     * Replaces the stored streams, keeping favorites and recents of streams (series: series_id)
     * present before, and saves the category lists.
     */
    private void storeData(SharedPreferenceHelper helper, List<CategoryModel> live_categories, List<CategoryModel> vod_categories,
                           List<CategoryModel> series_categories, List<EPGChannel> channels, List<MovieModel> movies,
                           List<SeriesModel> series, List<EpisodeModel> episodes) {
        List<CategoryModel> live = withPseudoCategories(live_categories, true);
        List<CategoryModel> vod = withPseudoCategories(vod_categories, false);
        List<CategoryModel> series_cats = withPseudoCategories(series_categories, false);

        // The instance opened on this worker thread is closed in finally, whatever the outcome.
        Realm realm = Realm.getDefaultInstance();
        try {
            Map<String, EPGChannel> old_channels = new HashMap<>();
            // Old rows are indexed by stream_id; if two rows share an id, the later one wins.
            for (EPGChannel c : realm.where(EPGChannel.class).findAll()) old_channels.put(c.getStream_id(), c);
            for (EPGChannel c : channels) {
                EPGChannel o = old_channels.get(c.getStream_id());
                // Flags are copied onto the new objects before the transaction deletes the old
                // rows they came from.
                if (o != null) { c.setIs_favorite(o.isIs_favorite()); c.setIs_recent(o.isIs_recent()); c.setRecent_pos(o.getRecent_pos()); }
            }
            Map<String, MovieModel> old_movies = new HashMap<>();
            for (MovieModel m : realm.where(MovieModel.class).findAll()) old_movies.put(m.getStream_id(), m);
            for (MovieModel m : movies) {
                MovieModel o = old_movies.get(m.getStream_id());
                if (o != null) { m.setIs_favorite(o.isIs_favorite()); m.setIs_recent(o.isIs_recent()); m.setRecent_mil(o.getRecent_mil()); }
            }
            Map<String, SeriesModel> old_series = new HashMap<>();
            // Series match on series_id, which is the series name for M3U lists; only the favorite
            // and recent flags carry over.
            for (SeriesModel s : realm.where(SeriesModel.class).findAll()) old_series.put(s.getSeries_id(), s);
            for (SeriesModel s : series) {
                SeriesModel o = old_series.get(s.getSeries_id());
                if (o != null) { s.setIs_favorite(o.isIs_favorite()); s.setIs_recent(o.isIs_recent()); }
            }
            // All four tables are replaced in one transaction; if it throws, none change and the
            // categories below are not saved.
            realm.executeTransaction(r -> {
                r.delete(EPGChannel.class);
                r.insert(channels);
                r.delete(MovieModel.class);
                r.insert(movies);
                r.delete(SeriesModel.class);
                r.insert(series);
                r.delete(EpisodeModel.class);
                r.insert(episodes);
            });
        } finally {
            realm.close();
        }

        // The category lists are written only after the Realm step completes.
        helper.setSharedLiveCategory(live);
        helper.setSharedVodCategory(vod);
        helper.setSharedSeriesCategory(series_cats);
    }
}
