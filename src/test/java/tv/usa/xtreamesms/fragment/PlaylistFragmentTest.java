/*
 * Covers the playlists page, which is index 2 of HomeActivity's fragmentList, reached directly
 * after a failed load or through txt_playlists. Rows are looked up using the playlist constants
 * XTREAM and WRONG_PASSWORD as adapter positions. Choosing a row stores it as the last playlist
 * position, and both it and the restart button must finish home and start MainActivity.
 */
package tv.usa.xtreamesms.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.MainActivity;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;

public class PlaylistFragmentTest extends AppTest {

    private static View row(HomeActivity home, int pos) {
        RecyclerView grid = home.findViewById(R.id.category_list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent restarted(HomeActivity home) {
        // Waits until an activity start is recorded, checks that home is finishing, then consumes
        // that start so later checks see only new ones.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void badPlaylistOpensPlaylistsAndPickingOneRestarts() {
        loadPlaylist(XTREAM); // a good load first: its expiry must not show on the failed playlist
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(WRONG_PASSWORD)).setup().get();
        waitFor(() -> home.fragmentList.get(2).isVisible());
        // The row of the playlist that failed to load is marked Now Playing, and its expiry reads
        // Unlimited instead of the date from the earlier good load.
        assertEquals("Now Playing", text(row(home, WRONG_PASSWORD), R.id.txt_num));
        assertEquals("Expired on:Unlimited", text(row(home, WRONG_PASSWORD), R.id.txt_expired));

        row(home, XTREAM).performClick();
        assertEquals(XTREAM, helper.getSharedPreferenceLastPlaylistPosition());
        assertEquals(MainActivity.class.getName(), restarted(home).getComponent().getClassName());
    }

    @Test
    public void expiryDateShownAndRestartAsksThePanelAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(XTREAM)).setup().get();
        home.txt_playlists.performClick();
        waitFor(() -> home.fragmentList.get(2).isVisible());
        // The expected date uses the same pattern and the device's default zone, from seconds
        // times 1000, so it matches in any zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1924992000L * 1000));
        assertEquals("Expired on:" + date, text(row(home, XTREAM), R.id.txt_expired));

        // Stored app info is replaced before the restart; the test expects getIs_trial to read 0
        // afterwards, so the restart must store app info again.
        helper.setSharedPreferenceAppInfo(appInfo(2, ""));
        home.findViewById(R.id.btn_restart).performClick();
        assertEquals(MainActivity.class.getName(), restarted(home).getComponent().getClassName());
        assertEquals(0, helper.getSharedPreferenceAppInfo().getIs_trial());
    }
}
