/*
 * Drives HomeActivity under Robolectric on playlists loaded by AppTest, checking that its rows and
 * menu entries start the right screens and that Back finishes it or exits. The click helper waits
 * until a RecyclerView has bound a row before clicking it, and started waits until a start has
 * been recorded. Robolectric only records the intents an activity starts, so each test reads them
 * from the shadow and builds the next activity itself.
 */
package tv.usa.xtreamesms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.GetRealmModels;

public class HomeTest extends AppTest {

    /**
     * A row has a view holder only once the adapter has bound that position, so clicking before
     * waitFor returns would hit null.
     */
    private static void click(HomeActivity home, int list, int pos) {
        RecyclerView grid = home.findViewById(list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * The intent is peeked, not taken, so it stays queued and the caller must consume it before
     * the next start becomes visible.
     */
    private static String started(HomeActivity home) {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).peekNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void recentChannelAndAddedMovieOpenTheirScreens() {
        Intent intent = loadPlaylist(XTREAM);
        // Channel 104 is marked recent before HomeActivity is built, so the home TV row shows it
        // at position 0.
        GetRealmModels.setRecentChannel(context, "104");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        click(home, R.id.home_tv_list, 0);
        // getNextStartedActivity removes the intent, so the movie click below is the next one
        // recorded.
        Intent live = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(LiveActivity.class, live).setup();
        waitFor(() -> StandIns.iptv().requests().stream().anyMatch(p -> p.contains("/104")));

        click(home, R.id.home_movie_list, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        assertEquals("The Borrowed Bicycle", ((TextView) movie.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void backFromTheMenuLeavesInsteadOfWalkingBackThroughTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(WRONG_PASSWORD)).setup().get();
        waitFor(() -> home.fragmentList.get(2).isVisible()); // a bad playlist opens the playlists first
        home.txt_settings.performClick();
        waitFor(() -> home.fragmentList.get(3).isVisible());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)); // up to the menu
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuInChosenLanguageOpensScreensAndBackOnHomeExits() {
        Intent intent = loadPlaylist(XTREAM);
        // The language is set before the activity is built, so its menu labels are translated from
        // the start.
        helper.setSharedPreferenceLanguagePosition(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals("Películas", home.txt_movies.getText().toString());

        home.txt_tv.performClick();
        waitFor(() -> home.fragmentList.get(1).isVisible());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> home.fragmentList.get(0).isVisible());
        home.txt_playlists.performClick();
        waitFor(() -> home.fragmentList.get(2).isVisible());
        home.txt_settings.performClick();
        waitFor(() -> home.fragmentList.get(3).isVisible());
        home.txt_movies.performClick();
        assertEquals(".activities.MovieActivity", started(home));
        // Consumes the MovieActivity intent that started only peeked at; without this, started
        // would keep returning it instead of SeriesActivity's.
        shadowOf(home).getNextStartedActivity();
        home.txt_series.performClick();
        assertEquals(".activities.SeriesActivity", started(home));
        home.image_home.performClick();
        waitFor(() -> home.fragmentList.get(0).isVisible());

        // Starts at -1, so the assertion fails if Back never reaches System.exit.
        int[] exit = {-1};
        // Every permission is allowed, including setting and clearing the manager itself, but
        // System.exit records its status and throws, so the JVM running the tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException ignored) {
        } finally {
            // Cleared in finally so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
    }
}
