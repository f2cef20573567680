/*
 * Drives the live TV category grid on HomeActivity. The categories helper loads the Xtream
 * playlist, saves the given category ids as locked, builds home, clicks the TV entry and waits for
 * the live page. It hands back home so rows can be fetched by adapter position. Grid positions
 * follow the stored order recent, all, favourites, then 1, 2, 3. Clicking a row must start
 * LiveActivity with that position as category_pos, and a locked row must first pass the PIN
 * dialog.
 */
package tv.usa.xtreamesms.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.activities.LiveActivity;

public class LiveCategoryFragmentTest extends AppTest {

    private HomeActivity categories(String... locked) {
        Intent intent = loadPlaylist(XTREAM);
        // The locked list is written before the activity is built, so the grid reads it when it
        // binds.
        helper.setSharedPreferenceInvisibleLiveCategory(Arrays.asList(locked));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.txt_tv.performClick();
        // Index 1 of fragmentList is the live category page in this flow.
        waitFor(() -> home.fragmentList.get(1).isVisible());
        return home;
    }

    private static View row(HomeActivity home, int pos) {
        RecyclerView grid = home.findViewById(R.id.category_list);
        // findViewHolderForAdapterPosition gives null until that row has been laid out, so it is
        // polled first.
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void categoryOpensLiveAtItsFirstChannel() throws Exception {
        HomeActivity home = categories();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) home.findViewById(R.id.txt_version)).getText().toString());
        // Position 0 is the recent entry, shown as Recently watched.
        assertEquals("Recently watched", ((TextView) row(home, 0).findViewById(R.id.txt_name)).getText().toString());

        // Position 4 is category "2".
        row(home, 4).performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(4, live.getIntExtra("category_pos", -1));
        Robolectric.buildActivity(LiveActivity.class, live).setup();
        waitFor(() -> StandIns.iptv().requests().stream().anyMatch(p -> p.contains("/103")));
    }

    @Test
    public void lockedCategoryAsksForThePin() {
        // Category "3" sits at position 5, the only row expected to carry the lock icon.
        HomeActivity home = categories("3");
        assertEquals(View.VISIBLE, row(home, 5).findViewById(R.id.image_lock).getVisibility());
        assertEquals(View.GONE, row(home, 4).findViewById(R.id.image_lock).getVisibility());

        row(home, 5).performClick();
        enterPin("1234");
        // A wrong PIN only shows a toast and starts nothing; the category must be clicked again to
        // get a new dialog.
        assertEquals(context.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        row(home, 5).performClick();
        // 0000 is accepted as the PIN here, and the locked category then opens at its own
        // position.
        enterPin("0000");
        assertEquals(5, shadowOf(home).getNextStartedActivity().getIntExtra("category_pos", -1));
    }

    private static void enterPin(String pin) {
        // The PIN dialog is the latest dialog shown, so a call must follow the click that opens
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_pin)).setText(pin);
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
