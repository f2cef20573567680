/*
 * Follows a movie from the Action category of MovieActivity to MovieDetailActivity and
 * MoviePlayerActivity. Tests check the detail fields, the trailer, playback, the fast-forward
 * step, the watched mark and resuming at the saved position. The MovieActivity controller is kept
 * in a field so a test can pause and resume it later and see its rows rebound. Detail screens are
 * awaited until the genre text shows, because their info arrives from a get_vod_info request.
 */
package tv.usa.xtreamesms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;

public class MoviePlayerActivityTest extends AppTest {
    private ActivityController<MovieActivity> movies;

    private View row(int list, int pos) {
        RecyclerView grid = movies.get().findViewById(list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Movies opened as home opens them, the Action category (3) picked and its movie_pos-th movie clicked. */
    private Intent detailIntent(int movie_pos) {
        loadPlaylist(XTREAM);
        // MovieActivity is built with a plain intent instead of through home; the playlist must be
        // loaded first.
        movies = Robolectric.buildActivity(MovieActivity.class, new Intent(context, MovieActivity.class)).setup();
        row(R.id.category_list, 3).performClick();
        row(R.id.movie_list, movie_pos).performClick();
        return shadowOf(movies.get()).getNextStartedActivity();
    }

    /** The detail screen of the movie_pos-th Action movie, once its info is shown. */
    private MovieDetailActivity detail(int movie_pos) {
        MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class, detailIntent(movie_pos)).setup().get();
        TextView genre = d.findViewById(R.id.txt_genre);
        // An empty genre means the info reply has not been applied yet.
        waitFor(() -> genre.length() > 0);
        return d;
    }

    private static String text(MovieDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailLeftBeforeItsInfoWithBackdropArrives() {
        // The detail activity is created and destroyed at once. Waiting until the info request
        // reaches the server, then settling, lets its late reply arrive after the destroy, and the
        // test passes if nothing fails.
        Robolectric.buildActivity(MovieDetailActivity.class, detailIntent(0)).create().destroy(); // Back at once
        waitFor(() -> StandIns.iptv().requests().stream().anyMatch(p -> p.contains("get_vod_info")));
        settle();
    }

    @Test
    public void detailTrailerAndPlayResume() {
        MovieDetailActivity d = detail(0);
        assertEquals("Harbor Lights", text(d, R.id.txt_name));
        assertEquals("Action, Thriller", text(d, R.id.txt_genre));
        assertEquals("01:52:00", text(d, R.id.txt_duration));
        assertTrue(text(d, R.id.txt_description).startsWith("A retired lighthouse keeper"));
        assertEquals(3.7f, ((RatingBar) d.findViewById(R.id.rating_bar)).getRating(), 0.01);

        d.findViewById(R.id.btn_trailer).performClick();
        // The trailer opens an external intent whose data ends with the trailer id.
        assertTrue(shadowOf(d).getNextStartedActivity().getDataString().endsWith("aBcDeFgHiJk"));

        d.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        ActivityController<MoviePlayerActivity> first = Robolectric.buildActivity(MoviePlayerActivity.class, play).setup();
        waitFor(() -> StandIns.iptv().requests().contains("/movie/demo/demo/201.mp4"));
        // Playing stores the movie first in recents.
        assertEquals("201", GetRealmModels.getMovieModels(context, Constants.recent_id, "").get(0).getStream_id());
        MoviePlayerActivity player = first.get();
        // 6720000 ms is 112 minutes, shown as 1:52:00.
        waitFor(() -> player.exoPlayerFragment.player.getDuration() == 6720000);
        assertEquals("1:52:00", ((TextView) player.findViewById(R.id.exo_duration)).getText().toString());
        player.exoPlayerFragment.player.seekTo(50000);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        // Fast forward adds 15 s, from 50000 to 65000.
        assertEquals(65000, player.exoPlayerFragment.player.getCurrentPosition());
        // Destroying the player stores the reached position, and pausing and resuming the list
        // rebinds its rows so the first one gets its check mark.
        first.pause().stop().destroy();
        movies.pause().resume();
        waitFor(() -> row(R.id.movie_list, 0).findViewById(R.id.image_checked).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.btn_play).performClick();
        MoviePlayerActivity again = Robolectric.buildActivity(MoviePlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The resume dialog shows the stored 65000 ms as 1:05, and OK seeks the new player there.
        assertEquals("1:05", ((TextView) dlg.findViewById(R.id.txt_position)).getText().toString());
        dlg.findViewById(R.id.btn_ok).performClick();
        assertEquals(65000, again.exoPlayerFragment.player.getCurrentPosition());
    }

    @Test
    public void movieWithoutTrailer() {
        MovieDetailActivity d = detail(1);
        // The trailer button stays visible even for a movie without a trailer, and only the click
        // reports that.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_trailer).getVisibility());
        d.findViewById(R.id.btn_trailer).performClick();
        assertEquals("This movie does not have trailer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3uMoviePlays() {
        loadPlaylist(M3U);
        movies = Robolectric.buildActivity(MovieActivity.class, new Intent(context, MovieActivity.class)).setup();
        // The M3U playlist's movie list shows movies without a category being picked first. The
        // stream is requested at the same path as in the XTREAM case.
        row(R.id.movie_list, 0).performClick();
        MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(movies.get()).getNextStartedActivity()).setup().get();
        d.findViewById(R.id.btn_play).performClick();
        Robolectric.buildActivity(MoviePlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        waitFor(() -> StandIns.iptv().requests().contains("/movie/demo/demo/201.mp4"));
    }
}
