/*
 * Drives the Settings page of HomeActivity through the rows of its setting_list. openPage builds
 * home on a loaded Xtream playlist, opens Settings, focuses one row and returns the page shown in
 * frame_layout for it. The rows used here are 0 for PIN and hidden categories, 1 for channel sort,
 * 2 for clock format, 3 for MAC lock, 4 for speed test and 5 for language. Clicks, key events and
 * focus changes post work to the main looper, so each step idles it before asserting. openPage
 * sets the home and settings fields that key and the tests use, so it must run first.
 */
package tv.usa.xtreamesms.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standins.StandIns;
import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.activities.LiveActivity;
import tv.usa.xtreamesms.activities.MovieActivity;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.fragment.setting.NetworkActivity;
import tv.usa.xtreamesms.models.EPGChannel;

public class SettingFragmentTest extends AppTest {
    /**
     * Set by openPage; null until it has run.
     */
    HomeActivity home;
    SettingFragment settings;

    /**
     * Runs the tasks queued on the main looper, such as fragment transactions and focus handlers,
     * so their effects are visible to the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, its Settings menu entry, then the row of the page focused: the page it shows. */
    Fragment openPage(int row) {
        home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(XTREAM)).setup().get();
        home.findViewById(R.id.txt_settings).performClick();
        idle();
        settings = (SettingFragment) home.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        // Focusing a row, not clicking it, swaps the page shown beside the list.
        settings.setting_list.findViewHolderForAdapterPosition(row).itemView.requestFocus();
        idle();
        return settings.getChildFragmentManager().findFragmentById(R.id.frame_layout);
    }

    void key(int code) {
        // Sent through the activity so the view that has focus handles it, as a remote key would
        // be.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    static void click(RecyclerView list, int position) {
        // The row at position must already be laid out, or findViewHolderForAdapterPosition gives
        // null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Types pin into the PIN dialog on screen and presses OK. */
    static void enterPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_pin)).setText(pin);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /**
     * Fills the current, new and confirm fields, then presses confirm; the result is only shown as
     * a toast.
     */
    void changePin(Fragment page, String current, String pin, String confirm) {
        ((EditText) page.getView().findViewById(R.id.et_password)).setText(current);
        ((EditText) page.getView().findViewById(R.id.et_new)).setText(pin);
        ((EditText) page.getView().findViewById(R.id.et_confirm)).setText(confirm);
        page.getView().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void changePinChecksCurrentLengthAndConfirmation() {
        Fragment page = openPage(0);
        assertEquals("Default PIN code is: 0000", ((TextView) page.getView().findViewById(R.id.str_pin)).getText().toString());
        // The four cases are a wrong current PIN, a three-digit new PIN, a confirmation that
        // differs, and a valid change. Only the last may change the stored PIN from 0000 to 1234,
        // and the toasts are matched by exact text.
        changePin(page, "1111", "1234", "1234");
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        changePin(page, "0000", "123", "123");
        assertEquals("Pin code need to be 4 length number!", ShadowToast.getTextOfLatestToast());
        changePin(page, "0000", "1234", "4321");
        assertEquals("Current password does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", helper.getSharedPreferencePinCode());
        changePin(page, "0000", "1234", "1234");
        assertEquals("Pin code is changed!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", helper.getSharedPreferencePinCode());
    }

    @Test
    public void lockedLiveCategoryAsksForPin() {
        Fragment page = openPage(0);
        page.getView().findViewById(R.id.btn_live).performClick();
        enterPin("0000");
        DialogFragment hide = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("fragment_hide_category");
        // Position 2 is category "1", which becomes the only hidden live category.
        click(hide.getView().findViewById(R.id.category_list), 2); // All, Favorites, News, ...
        assertEquals(List.of("1"), helper.getSharedPreferenceInvisibleLiveCategory());

        home.findViewById(R.id.txt_tv).performClick();
        idle();
        LiveCategoryFragment live = (LiveCategoryFragment) home.getSupportFragmentManager().findFragmentByTag("LiveCategoryFragment");
        RecyclerView list = live.getView().findViewById(R.id.category_list);
        // In the live grid, position 3 (after recent, all and favourites) is category "1", now
        // locked, so the click must start nothing until the PIN is given.
        click(list, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
        enterPin("1111");
        assertEquals(home.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // A rejected PIN needs a fresh click to bring up the dialog again.
        click(list, 3);
        enterPin("0000");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("category_pos", -1));
    }

    @Test
    public void sortAtoZListsChannelsByName() {
        openPage(1).getView().findViewById(R.id.radio_a_z).performClick();
        List<String> names = new ArrayList<>();
        // The channels are read straight from the store after the sort choice, so the stored
        // preference, not the page, decides this order.
        for (EPGChannel channel : GetRealmModels.getLiveChannels(context, Constants.all_id, "")) names.add(channel.getName());
        List<String> sorted = new ArrayList<>(names);
        // String::compareTo orders by character code, so capitals sort before lower case.
        sorted.sort(String::compareTo);
        assertEquals(sorted, names);
        assertNotEquals("Demo News 24", names.get(0));
    }

    @Test
    public void twentyFourHourClock() {
        openPage(2).getView().findViewById(R.id.radio_24).performClick();
        home.findViewById(R.id.txt_movies).performClick();
        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // getFormat12Hour is the pattern TextClock uses when the device is not in 24-hour mode, so
        // starting with HH:mm means a 24-hour display either way.
        assertTrue(((TextClock) movies.findViewById(R.id.txt_clock)).getFormat12Hour().toString().startsWith("HH:mm"));
    }

    @Test
    public void lockMacThroughLockService() {
        Fragment page = openPage(3);
        assertEquals(MAC, ((TextView) page.getView().findViewById(R.id.txt_mac_address)).getText().toString());
        page.getView().findViewById(R.id.radio_on).performClick();
        waitFor(() -> "on".equals(StandIns.lock().state(MAC)) && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your mac address has been locked.", ShadowToast.getTextOfLatestToast());
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // into the page again: the new state is the default
        assertTrue(((android.widget.RadioButton) page.getView().findViewById(R.id.radio_on)).isChecked());
        // The new lock state is also saved in the stored app info.
        assertEquals("on", helper.getSharedPreferenceAppInfo().getLock());
    }

    @Test
    public void speedTestShowsMbps() {
        openPage(4);
        // On the speed test page, centre starts NetworkActivity; the Intent is taken from the
        // shadow and built by hand.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(home).getNextStartedActivity();
        NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, next).setup().get();
        TextView speed = network.findViewById(R.id.txt_speed);
        // The speed text is filled in only after the download finishes, so it is polled until it
        // ends in Mbps.
        waitFor(() -> speed.getText().toString().endsWith(" Mbps"));
        assertTrue(StandIns.iptv().requests().stream().anyMatch(p -> p.endsWith("/speedtest")));
    }

    @Test
    public void changeLanguageRenamesPages() {
        Fragment page = openPage(5);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        DialogFragment dlg = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("fragment_language");
        // Position 1 of the language list is Spanish, stored as position 1 and code es.
        click(dlg.getView().findViewById(R.id.language_list), 1);
        assertEquals(1, helper.getSharedPreferenceLanguagePosition());
        assertEquals("es", helper.getSharedPreferenceLanguageCode());
        RecyclerView list = settings.setting_list;
        // The settings list relabels its rows at once, without reopening Settings.
        assertEquals("ORDENAR CANALES", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Español", ((TextView) page.getView().findViewById(R.id.txt_language)).getText().toString());
        // Refocusing row 0 builds the PIN page again, which must now show its text in Spanish.
        list.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        idle();
        Fragment parental = settings.getChildFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("El código PIN predeterminado es: 0000", ((TextView) parental.getView().findViewById(R.id.str_pin)).getText().toString());
    }
}
