/*
 * Exercises the GetRealmModels queries and the Utils helpers that use their results. Each playlist
 * test first loads the XTREAM playlist through the inherited loadPlaylist. It then reads query
 * results back as ordered name lists, so every assertion checks both the membership and the order
 * of a result. The tests cover live search, the sort preference, favourites, recents and stream
 * URLs; movie and series lookups with their recents and favourite toggle; and picking the current
 * EPG event under a server time offset.
 */
package tv.usa.xtreamesms.apps;

import static org.junit.Assert.assertEquals;
import static tv.usa.xtreamesms.apps.Constants.*;
import static tv.usa.xtreamesms.apps.GetRealmModels.*;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.models.*;
import tv.usa.xtreamesms.utils.Utils;

public class GetRealmModelsTest extends AppTest {

    /**
     * Keeps the order the query returned, so comparing against a List also checks sorting.
     */
    private static <T> List<String> names(List<T> items, Function<T, String> name) {
        return items.stream().map(name).collect(Collectors.toList());
    }

    /**
     * The category is a server id or one of the all_id, fav_id and recent_id constants; an empty
     * search keeps every channel of that category.
     */
    private List<String> live(String category, String search) {
        return names(getLiveChannels(context, category, search), EPGChannel::getName);
    }

    private List<String> series(String category, String search) {
        // getSeriesModels takes a CategoryModel rather than an id, so the id is wrapped with an
        // empty second argument.
        return names(getSeriesModels(context, new CategoryModel(category, ""), search), SeriesModel::getName);
    }

    @Test
    public void channelSearchSortFavouritesRecentsAndUrls() throws Exception {
        loadPlaylist(XTREAM);
        // The mixed-case "wORLD" must still match, so the expected search ignores case, and
        // exactly one channel matches.
        assertEquals(List.of("World Report"), live(all_id, "wORLD"));
        helper.setSharedPreferenceLiveChannelSort(1);
        assertEquals("Cartoon Club", live(all_id, "").get(0));
        helper.setSharedPreferenceLiveChannelSort(2);
        // World Report comes before Demo News 24 here, so sort value 2 is not ascending name
        // order.
        assertEquals(List.of("World Report", "Demo News 24"), live("1", ""));
        setFavChannel(context, "103", true);
        assertEquals(List.of("Sport Arena"), live(fav_id, ""));
        // Stream 105 is stamped first; the pause makes 101's stamp strictly later, otherwise both
        // could share one second and their order would not be fixed.
        setRecentChannel(context, "105");
        Thread.sleep(1100); // recents are stamped in seconds
        setRecentChannel(context, "101");
        // The newest recent comes first: 101 is Demo News 24 and 105 is Cartoon Club.
        assertEquals(List.of("Demo News 24", "Cartoon Club"), live(recent_id, ""));
        String server = "http://" + StandIns.iptv().address();
        // The live URL is built as server, /live/, user, password, stream id and .ts; here the
        // user and password are demo and demo, for stream 101.
        assertEquals(server + "/live/demo/demo/101.ts", Utils.getLiveChannelUrl(context, getLiveChannels(context, recent_id, "").get(0)));
        // The path segments before playlist.m3u become the stored user name and password.
        Utils.setPlayListUrl(server + "/livefan/secret/playlist.m3u", context); // "live" in the user name only
        assertEquals("livefan", helper.getSharedPreferenceUsername());
        assertEquals("secret", helper.getSharedPreferencePassword());
    }

    @Test
    public void movieAndSeriesQueriesAndToggles() {
        loadPlaylist(XTREAM);
        MovieModel convoy = getMovieModels(context, "10", "CONVOY").get(0);
        assertEquals("http://" + StandIns.iptv().address() + "/movie/demo/demo/202.mkv", Utils.getMovieUrl(convoy, "demo", "demo", false));
        // Stream 204 is added later and with the larger number, and it is listed first, so 204 is
        // Office Penguins and 201 is Harbor Lights.
        setRecentMovies(context, "201", 5);
        setRecentMovies(context, "204", 9);
        assertEquals(List.of("Office Penguins", "Harbor Lights"), names(getMovieModels(context, recent_id, ""), MovieModel::getName));
        assertEquals("Office Penguins", getRecentlyAddedMovies(context).get(0).getName());
        assertEquals(List.of("Quiet Harbour Mysteries"), series("20", "harbour"));
        setFavSeries(context, "302");
        assertEquals(List.of("Garden Kingdom"), series(fav_id, ""));
        // A second call on the same id removes the series from favourites again.
        setFavSeries(context, "302");
        assertEquals(List.of(), series(fav_id, ""));
    }

    @Test
    public void nowEventIsFoundInServerTime() {
        // Now is cut to whole seconds because the stamps keep only seconds; hour is in
        // milliseconds.
        long now = System.currentTimeMillis() / 1000 * 1000, hour = 3600_000;
        Utils.setServerTimeOffset(now / 1000, stamp(now + 2 * hour)); // the server's zone is two hours ahead
        // The events are stamped on the device clock: event 0 runs from now minus 1 h to now, and
        // event 1 from now plus 1 h to now plus 3 h. In server time, which is now plus 2 h, only
        // event 1 is running, so index 1 is expected.
        assertEquals(1, Utils.findNowEvent(List.of(epg(now - hour, now), epg(now + hour, now + 3 * hour))));
    }

    private static String stamp(long time) {
        return Utils.getDateFromMillisecond("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * Only the start and end stamps are set, which is all findNowEvent is given to compare here.
     */
    private static CatchUpEpg epg(long start, long end) {
        CatchUpEpg epg = new CatchUpEpg();
        epg.setStart(stamp(start));
        epg.setEnd(stamp(end));
        return epg;
    }
}
