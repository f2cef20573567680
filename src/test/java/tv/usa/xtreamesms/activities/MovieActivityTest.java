/*
 * Tests MovieActivity as home's Movies entry opens it, on the XTREAM playlist. One test covers
 * category selection, selection and focus highlighting, the watched check mark, the title search
 * and the extras passed to MovieDetailActivity. The other covers a PIN-locked category. Rows are
 * reached through helpers that wait for their view holders to be bound.
 */
package tv.usa.xtreamesms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.models.PositionModel;

public class MovieActivityTest extends AppTest {
    /** Home's Movies menu entry, clicked: the MovieActivity it starts. */
    private MovieActivity openMovies() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(XTREAM)).setup().get();
        home.findViewById(R.id.txt_movies).performClick();
        // The activity is built from the intent HomeActivity recorded, with the extras a real
        // Movies click gives.
        return Robolectric.buildActivity(MovieActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView.ViewHolder row(MovieActivity a, int list, int pos) {
        RecyclerView grid = a.findViewById(list);
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        return grid.findViewHolderForAdapterPosition(pos);
    }

    private static String text(MovieActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(MovieActivity a, int pos) {
        // A watched movie is shown by a visible check mark on its row.
        return row(a, R.id.movie_list, pos).itemView.findViewById(R.id.image_checked).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categorySearchAndOpenMovie() {
        MovieActivity movies = openMovies();
        // The watched position is stored after openMovies, because positions are kept per account
        // and the account exists only after login.
        PositionModel watched = new PositionModel(); // stored per account: after the login
        watched.setName("Harbor Lights");
        helper.setSharedPreferencePositionModel(Collections.singletonList(watched));
        // The count shows the movies of the current category: 4 here, and 2 once row 3 (Action) is
        // chosen.
        assertEquals("4", text(movies, R.id.txt_count));
        row(movies, R.id.category_list, 3).itemView.requestFocus();
        row(movies, R.id.category_list, 3).itemView.performClick();
        assertTrue(row(movies, R.id.category_list, 3).itemView.isSelected());
        assertFalse(row(movies, R.id.category_list, 0).itemView.isSelected());
        assertEquals("Action", movies.txt_name.getText().toString());
        assertEquals("2", text(movies, R.id.txt_count));
        assertTrue(checked(movies, 0));
        row(movies, R.id.movie_list, 1).itemView.requestFocus();
        // The number is 1-based, so focusing row 1 shows 2.
        assertEquals("2", text(movies, R.id.txt_num));
        assertTrue(row(movies, R.id.movie_list, 1).itemView.isSelected());
        assertFalse(row(movies, R.id.movie_list, 0).itemView.isSelected());
        ((EditText) movies.findViewById(R.id.et_search)).setText("CONVOY");
        assertEquals(1, ((RecyclerView) movies.findViewById(R.id.movie_list)).getAdapter().getItemCount());
        // The search leaves one movie in row 0, and that row's check mark is cleared on rebind.
        assertFalse(checked(movies, 0)); // the row that showed the watched movie, rebound
        row(movies, R.id.movie_list, 0).itemView.performClick();
        Intent detail = shadowOf(movies).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The positions passed are the category row and the row within the filtered list, together
        // with the search text. is_home defaults to true in the lookup, so a missing extra would
        // fail the check.
        assertEquals(3, detail.getIntExtra("category_pos", -1));
        assertEquals(0, detail.getIntExtra("movie_pos", -1));
        assertEquals("CONVOY", detail.getStringExtra("key"));
        assertFalse(detail.getBooleanExtra("is_home", true));
    }

    /** Clicks the locked Comedy category (4) and types pin into the PinDlg it opens. */
    private static void enterPin(MovieActivity movies, String pin) {
        row(movies, R.id.category_list, 4).itemView.performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.txt_pin)).setText(pin);
        dlg.findViewById(R.id.btn_ok).performClick();
        // The dialog closes whether or not the PIN is right.
        assertFalse(dlg.isShowing());
    }

    @Test
    public void lockedCategoryAsksForThePin() {
        // Vod category id 11 is marked invisible before the screen opens, which locks the Comedy
        // row.
        helper.setSharedPreferenceInvisibleVodCategory(Collections.singletonList("11"));
        MovieActivity movies = openMovies();
        enterPin(movies, "1234");
        assertEquals(movies.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the count stays at 4, so the shown category did not change.
        assertEquals("4", text(movies, R.id.txt_count));
        enterPin(movies, "0000");
        assertEquals("Comedy", movies.txt_name.getText().toString());
        assertEquals("2", text(movies, R.id.txt_count));
    }
}
