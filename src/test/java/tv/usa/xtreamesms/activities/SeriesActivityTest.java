/*
 * Tests SeriesActivity as home's Series button opens it, for XTREAM and M3U playlists. The
 * category list is reused for seasons: opening a series swaps in a SeasonRecyclerAdapter, and the
 * series list then shows the chosen season's episodes. Episodes start SeriesPlayActivity, which is
 * built from the recorded intent and confirmed through the server's request log.
 * playLeaveAndResume checks the watched mark and resuming at 60 s. Locked categories are set in
 * the preferences before the screen opens.
 */
package tv.usa.xtreamesms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.SeasonRecyclerAdapter;

public class SeriesActivityTest extends AppTest {
    private ActivityController<SeriesActivity> screen;
    private RecyclerView categories, list;

    /** Home's Series button, with the series categories of the given ids locked in the settings. */
    private SeriesActivity openSeries(int playlist, String... locked) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(playlist)).setup().get();
        // The locked ids are stored after home is set up but before SeriesActivity is built, so
        // the new screen reads them.
        helper.setSharedPreferenceInvisibleSeriesCategory(Arrays.asList(locked));
        home.findViewById(R.id.txt_series).performClick();
        screen = Robolectric.buildActivity(SeriesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        categories = screen.get().findViewById(R.id.category_list);
        list = screen.get().findViewById(R.id.series_list);
        return screen.get();
    }

    private static View item(RecyclerView grid, int pos) {
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the series at pos and waits for its seasons. */
    private void openSeasons(int pos) {
        item(list, pos).performClick();
        // The spinner must also be gone, because the adapter can be swapped before the season data
        // finishes loading.
        waitFor(() -> categories.getAdapter() instanceof SeasonRecyclerAdapter && screen.get().progressBar.getVisibility() == View.GONE);
    }

    /** Plays the episode at pos and waits for its URL at the server. */
    private ActivityController<SeriesPlayActivity> play(int pos, String path) {
        item(list, pos).performClick();
        ActivityController<SeriesPlayActivity> player = Robolectric.buildActivity(SeriesPlayActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        waitFor(() -> StandIns.iptv().requests().contains(path));
        return player;
    }

    /** Plays, leaves at 1 min (the episode gets its check mark), plays again and resumes there. */
    private void playLeaveAndResume(int pos, String path) {
        ActivityController<SeriesPlayActivity> first = play(pos, path);
        first.get().exoPlayerFragment.player.seekTo(60000);
        // Destroying the player stores the 60 s position, and pausing and resuming the screen
        // rebinds the rows, so only the played episode gets a check mark.
        first.pause().stop().destroy();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, item(list, pos).findViewById(R.id.image_checked).getVisibility());
        // The other row, 1 for pos 0 and 0 otherwise, must stay unchecked.
        assertNotEquals(View.VISIBLE, item(list, pos == 0 ? 1 : 0).findViewById(R.id.image_checked).getVisibility());

        SeriesPlayActivity again = play(pos, path).get();
        // The resume dialog's OK seeks to the stored position.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(60000, again.exoPlayerFragment.player.getCurrentPosition());
    }

    @Test
    public void xtreamEpisodePlaysAndResumes() {
        SeriesActivity series = openSeries(XTREAM);
        item(list, 0).performClick(); // left while its seasons load: the spinner does not stay
        // Leaving and returning while the seasons load must hide the spinner.
        screen.pause().stop().restart().start().resume();
        assertEquals(View.GONE, series.progressBar.getVisibility());
        openSeasons(0);
        assertEquals("Northern Station", series.txt_series.getText().toString());
        // The count shows 3 seasons, and after Season 2 is clicked it shows that season's 2
        // episodes.
        assertEquals("3", series.txt_count.getText().toString());
        item(categories, 1).performClick();
        assertEquals("Season 2", series.txt_name.getText().toString());
        assertEquals("2", series.txt_count.getText().toString());
        playLeaveAndResume(1, "/series/demo/demo/3022.mkv");
        // the third time, start over
        SeriesPlayActivity third = play(1, "/series/demo/demo/3022.mkv").get();
        // Cancel in the resume dialog starts the episode from 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, third.exoPlayerFragment.player.getCurrentPosition());
    }

    @Test
    public void m3uEpisodePlaysFromStoreAndResumes() {
        SeriesActivity series = openSeries(M3U);
        openSeasons(0);
        assertEquals("Northern Station", series.txt_series.getText().toString());
        assertEquals("Season 1", series.txt_name.getText().toString());
        // focus passing over Season 2 does not change the shown Season 1 episodes
        item(categories, 1).requestFocus();
        playLeaveAndResume(0, "/series/demo/demo/3011.mp4");
        item(categories, 1).performClick();
        assertEquals("2", series.txt_count.getText().toString());
        play(1, "/series/demo/demo/3022.mkv");
    }

    @Test
    public void lockedCategoryAsksPinThenSearchesIt() {
        SeriesActivity series = openSeries(XTREAM, "20");
        // Category id 20 locks the Drama row; before unlocking, 3 series are listed.
        assertEquals(3, list.getAdapter().getItemCount());
        item(categories, 3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(series.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the list unchanged.
        assertEquals(3, list.getAdapter().getItemCount());

        item(categories, 3).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin)).setText("0000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Drama", series.txt_name.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        series.et_search.setText("HARBOUR");
        // The search filters the Drama list: HARBOUR matches one series and garden none.
        assertEquals(1, list.getAdapter().getItemCount());
        series.et_search.setText("garden");
        assertEquals(0, list.getAdapter().getItemCount());

        series.et_search.setText("");
        openSeasons(1);
        // Back from the seasons returns to the Drama list with the search bar shown and both
        // series listed.
        series.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Drama", series.txt_name.getText().toString());
        assertEquals(View.VISIBLE, series.ly_search.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
