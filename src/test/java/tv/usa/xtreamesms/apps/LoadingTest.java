/*
 * Checks what loading each kind of playlist leaves behind. That covers the Intent loadPlaylist
 * returns (its target screen and its is_url_bad flag), the preferences written through helper, and
 * the data GetRealmModels queries read. The cases are an Xtream account, an M3U file, a wrong
 * password that must route to the playlists page with an error toast, and a second load that must
 * keep favourites and recents.
 */
package tv.usa.xtreamesms.apps;

import static org.junit.Assert.*;
import static tv.usa.xtreamesms.apps.Constants.*;
import static tv.usa.xtreamesms.apps.GetRealmModels.*;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.models.*;
import tv.usa.xtreamesms.utils.Utils;

public class LoadingTest extends AppTest {

    private static List<String> ids(List<CategoryModel> categories) {
        return categories.stream().map(CategoryModel::getId).collect(Collectors.toList());
    }

    @Test
    public void xtreamPlaylistIsStoredAndOpensHome() {
        // The offset is set non-zero first, so reading 0 after loading proves the load recomputed
        // it.
        XtreamPlayerAPP.SERVER_OFFSET = 12345;
        Intent next = loadPlaylist(XTREAM);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a false reading means the extra was actually put and set to
        // false.
        assertFalse(next.getBooleanExtra("is_url_bad", true));
        // The expiry is stored in epoch seconds; the playlists page multiplies it by 1000 to
        // format it.
        assertEquals(1924992000L, helper.getSharedPreferenceExpireDate());
        assertEquals(0, XtreamPlayerAPP.SERVER_OFFSET); // server and device share the clock and zone
        // Live categories put recent before all, while VOD categories put all before recent; in
        // both lists the server ids follow the three fixed entries.
        assertEquals(List.of(recent_id, all_id, fav_id, "1", "2", "3"), ids(helper.getSharedLiveCategoryModels()));
        assertEquals(List.of(all_id, recent_id, fav_id, "10", "11"), ids(helper.getSharedVodCategoryModels()));
        assertEquals(6, getLiveChannels(context, all_id, "").size());
    }

    @Test
    public void m3uPlaylistIsParsedIntoChannelsMoviesAndSeasons() {
        Intent next = loadPlaylist(M3U);
        assertFalse(next.getBooleanExtra("is_url_bad", true));
        // The M3U has no separate login step, yet the test expects the password demo to be stored,
        // matching the demo/demo live URL.
        assertEquals("demo", helper.getSharedPreferencePassword());
        // M3U categories are keyed by group names such as News, Comedy and Drama rather than
        // numeric ids.
        assertEquals("http://" + StandIns.iptv().address() + "/live/demo/demo/101.ts", Utils.getLiveChannelUrl(context, getLiveChannels(context, "News", "").get(0)));
        assertEquals(2, getMovieModels(context, "Comedy", "").size());
        SeriesModel series = getSeriesModels(context, new CategoryModel("Drama", "Drama"), "").get(0);
        // Seasons come back in order, so index 1 is Season 2, holding two episodes.
        SeasonModel season2 = getSeasonBySeries(context, series).get(1);
        assertEquals("Northern Station Season 2", series.getName() + " " + season2.getName());
        assertEquals(2, season2.getEpisodeModels().size());
    }

    @Test
    public void wrongPasswordOpensPlaylistsPage() {
        Intent next = loadPlaylist(WRONG_PASSWORD);
        // The default is false here, so a true reading means the flag was put and set.
        assertTrue(next.getBooleanExtra("is_url_bad", false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, there is something wrong with your playlist"));
        // Building HomeActivity from that Intent must show the fragment tagged PlaylistFragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("PlaylistFragment"));
    }

    @Test
    public void reloadKeepsFavouritesAndRecents() { // of streams still listed
        loadPlaylist(XTREAM);
        setFavChannel(context, "102", true);
        setRecentMovies(context, "203", 7);
        // Loading again replaces the stream data; stream 102 is World Report and movie 203 is The
        // Borrowed Bicycle.
        loadPlaylist(XTREAM);
        assertEquals("World Report", getLiveChannels(context, fav_id, "").get(0).getName());
        assertEquals("The Borrowed Bicycle", getMovieModels(context, recent_id, "").get(0).getName());
    }
}
