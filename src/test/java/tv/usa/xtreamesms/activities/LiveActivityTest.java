/*
 * Exercises LiveActivity as the home TV tab starts it. Tests cover channel switching by key,
 * number and search, the recents store, the timeshift EPG dialog with catch-up playback controls,
 * and empty or non-archived cases. Playback is confirmed through the request log of
 * StandIns.iptv(), and plays compares counts so that a path requested a second time still
 * registers. Main-looper time is advanced with idle to fire delayed work such as number entry and
 * EPG refresh, and the last ActivityController is kept so a test can recreate the activity.
 */
package tv.usa.xtreamesms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;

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
import tv.usa.xtreamesms.models.EPGChannel;

public class LiveActivityTest extends AppTest {
    /**
     * Row positions in the TV category list of the XTREAM playlist: an empty favourites row, the
     * news row and the kids row.
     */
    static final int FAVOURITES = 2, NEWS = 3, KIDS = 5;
    /**
     * Set by openCategory so a test can later recreate or reach the current activity through it.
     */
    ActivityController<LiveActivity> controller;

    /** Home → TV → the category row clicked: LiveActivity as LiveCategoryFragment starts it. */
    LiveActivity openCategory(int row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loadPlaylist(XTREAM)).setup().get();
        home.findViewById(R.id.txt_tv).performClick();
        waitFor(() -> home.findViewById(R.id.category_list) != null);
        RecyclerView list = home.findViewById(R.id.category_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The activity is built from the intent HomeActivity recorded, so it gets exactly the
        // extras the category click supplies.
        controller = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Runs the action and waits until the server received the path once more. */
    static void plays(String path, Runnable action) {
        // The count is taken before the action. Waiting on contains alone would pass at once when
        // the path was already played, e.g. returning to 101 after 102.
        long before = StandIns.iptv().requests().stream().filter(path::equals).count();
        action.run();
        waitFor(() -> StandIns.iptv().requests().stream().filter(path::equals).count() > before);
    }

    /**
     * Sends both halves of the key press, so handlers that act on either the down or the up event
     * see it.
     */
    static void key(LiveActivity live, int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Advances the paused main looper's clock, firing posted runnables due within that many
     * seconds without real waiting.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void channelsPlayWithShortEpgNextPreviousNumberSearchRecentsAndBack() {
        String[] news24 = {"Morning Briefing", "World Desk", "Business Hour", "Evening Roundup"};
        long now = System.currentTimeMillis();
        LiveActivity[] live = {null};
        plays("/live/demo/demo/101.ts", () -> live[0] = openCategory(NEWS));
        RecyclerView list = live[0].findViewById(R.id.channel_list);
        idle(1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The programme guide rotates four titles by hour since the epoch. For example, at epoch
        // hour 10, 10 % 4 = 2 gives Business Hour.
        waitFor(() -> text(row, R.id.txt_program).equals(news24[(int) (now / 3600000 % 4)]));
        // Progress is the percentage of the current hour that has passed. At 30 minutes in,
        // 1800000 * 100 / 3600000 = 50, and the delta of 1 allows for the clock moving on.
        assertEquals(now % 3600000 * 100 / 3600000, ((SeekBar) row.findViewById(R.id.seekBar)).getProgress(), 1);

        // With the list open, Back hides it instead of leaving.
        key(live[0], KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live[0].findViewById(R.id.channel_view).getVisibility());
        plays("/live/demo/demo/102.ts", () -> key(live[0], KeyEvent.KEYCODE_DPAD_UP));
        plays("/live/demo/demo/101.ts", () -> key(live[0], KeyEvent.KEYCODE_DPAD_DOWN));
        plays("/live/demo/demo/102.ts", () -> {
            // A typed digit plays its channel only after the entry delay, so the looper is
            // advanced 3 seconds inside the action that plays waits on.
            key(live[0], KeyEvent.KEYCODE_2);
            idle(3);
        });

        live[0].findViewById(R.id.txt_search).performClick();
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dlg.findViewById(R.id.et_search)).setText("NEWS");
        ListView found = dlg.findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        plays("/live/demo/demo/101.ts", () -> found.performItemClick(null, 0, 0));

        // Each channel played is stored as recent. Names are sorted so the check does not depend
        // on the order of the recents store.
        assertEquals("[Demo News 24, World Report]", GetRealmModels.getLiveChannels(context, Constants.recent_id, "")
                .stream().map(EPGChannel::getName).sorted().collect(java.util.stream.Collectors.toList()).toString());
        key(live[0], KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live[0].findViewById(R.id.channel_view).getVisibility());
        // The first Back only hides the reopened list, and the second finishes the activity.
        key(live[0], KeyEvent.KEYCODE_BACK);
        assertFalse(live[0].isFinishing());
        key(live[0], KeyEvent.KEYCODE_BACK);
        assertTrue(live[0].isFinishing());
    }

    @Test
    public void typedNumberPlaysOnlyChannelsOfTheCategory() {
        LiveActivity live = openCategory(KIDS);
        key(live, KeyEvent.KEYCODE_BACK);
        plays("/live/demo/demo/106.ts", () -> {
            // Channel 6 is in the kids category, so typing it plays 106.
            key(live, KeyEvent.KEYCODE_6);
            idle(3);
        });
        // Channel 1 is outside this category, so after the delay it is refused with a toast.
        key(live, KeyEvent.KEYCODE_1);
        idle(3);
        assertEquals("No Channel", ShadowToast.getTextOfLatestToast());
        key(live, KeyEvent.KEYCODE_0);
        // Neither 0 nor 9 leaves a digit in the number display.
        assertEquals("", ((TextView) live.findViewById(R.id.txt_number)).getText().toString());
        key(live, KeyEvent.KEYCODE_9);
        assertEquals("", ((TextView) live.findViewById(R.id.txt_number)).getText().toString());
    }

    /** The timeshift dialog LiveActivity opened, once its full EPG is listed. */
    static RecyclerView epgList(LiveActivity live) {
        // The dialog is added asynchronously, so its fragment is awaited by tag before its list is
        // read, and then the list is awaited until it has items.
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        androidx.fragment.app.DialogFragment dlg = (androidx.fragment.app.DialogFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        RecyclerView epg = dlg.getDialog().findViewById(R.id.catch_up_list);
        waitFor(() -> epg.getAdapter().getItemCount() > 0);
        return epg;
    }

    static View epgRow(RecyclerView epg, int pos) {
        // Scrolling first makes the RecyclerView lay out and bind a position that may be off
        // screen; otherwise no holder would exist for it.
        epg.scrollToPosition(pos);
        waitFor(() -> epg.findViewHolderForAdapterPosition(pos) != null);
        return epg.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void archivedProgrammePlaysAsCatchUpWithControls() {
        LocalDate today = LocalDate.now();
        LiveActivity live = openCategory(NEWS);
        key(live, KeyEvent.KEYCODE_MENU);
        RecyclerView epg = epgList(live);
        // Rows 0 and 25 are day headers for two days ago and yesterday, and row 27 is yesterday's
        // 01:00 programme. The header hides its time field.
        assertEquals(100, epg.getAdapter().getItemCount());
        View header = epgRow(epg, 25);
        assertEquals(today.minusDays(1).toString(), text(header, R.id.txt_program));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.txt_time).getVisibility());
        assertEquals(today.minusDays(2).toString(), text(epgRow(epg, 0), R.id.txt_program));
        View programme = epgRow(epg, 27);
        assertEquals("01:00 AM - 02:00 AM", text(programme, R.id.txt_time));
        String date = today.minusDays(1).toString(), title = text(programme, R.id.txt_program);
        // A catch-up request encodes the duration in minutes (60), the start as date:HH-MM and the
        // stream id, e.g. yesterday at 01:00 for 101.
        plays("/timeshift/demo/demo/60/" + date + ":01-00/101.ts", programme::performClick);
        View bar = live.findViewById(R.id.bottom_lay);
        idle(1);
        assertEquals(title, text(bar, R.id.txt_program));
        bar.findViewById(R.id.btn_play).performClick();
        assertFalse(live.exoPlayerFragment.player.getPlayWhenReady());
        bar.findViewById(R.id.btn_play).performClick();
        assertTrue(live.exoPlayerFragment.player.getPlayWhenReady());
        // A catch-up programme plays as a one-hour file, 3600000 ms, so seeking is possible once
        // the duration is known.
        waitFor(() -> live.exoPlayerFragment.player.getDuration() == 3600000);
        live.exoPlayerFragment.player.seekTo(150000);
        // Forward adds 60 s (150000 to 210000) and rewind takes them back. From 30000, rewind
        // stops at 1 ms instead of going below zero.
        bar.findViewById(R.id.btn_forward).performClick();
        assertEquals(210000, live.exoPlayerFragment.player.getCurrentPosition());
        bar.findViewById(R.id.btn_rewind).performClick();
        assertEquals(150000, live.exoPlayerFragment.player.getCurrentPosition());
        live.exoPlayerFragment.player.seekTo(30000);
        bar.findViewById(R.id.btn_rewind).performClick();
        assertEquals(1, live.exoPlayerFragment.player.getCurrentPosition());
        SeekBar seek = bar.findViewById(R.id.seekBar); // dragged to the middle, the bar goes on following the player
        // A drag is simulated through the listener methods; afterwards the bar follows the player
        // again, so 2700000 of 3600000 ms shows as 75.
        live.onStartTrackingTouch(seek);
        live.onProgressChanged(seek, 50, true);
        live.onStopTrackingTouch(seek);
        live.exoPlayerFragment.player.seekTo(2700000);
        idle(1);
        assertEquals(75, seek.getProgress());
        // Previous and next step to the neighbouring programmes, 00:00 and back to 01:00, on
        // yesterday's date.
        plays("/timeshift/demo/demo/60/" + date + ":00-00/101.ts", bar.findViewById(R.id.btn_previous)::performClick);
        plays("/timeshift/demo/demo/60/" + date + ":01-00/101.ts", bar.findViewById(R.id.btn_next)::performClick);
        // Back first hides the catch-up bar, then returns to live 101, and only the third Back
        // finishes.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, bar.getVisibility());
        plays("/live/demo/demo/101.ts", () -> key(live, KeyEvent.KEYCODE_BACK));
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }

    @Test
    public void timeshiftDialogClosedBeforeItsReplyOrRecreatedBreaksNothing() throws Exception {
        LiveActivity live = openCategory(NEWS);
        key(live, KeyEvent.KEYCODE_MENU);
        epgList(live);
        // Recreation restores the dialog fragment.
        controller.recreate(); // the restored dialog has no stream and no listener: it closes, asking nothing
        settle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Binding port 0 picks a free port. Its connections are never answered, so the EPG request
        // hangs until the socket closes at the end of the try.
        try (ServerSocket server = new ServerSocket(0)) { // takes the EPG request, fails it once the dialog is closed
            helper.setSharedPreferenceServerUrl("http://127.0.0.1:" + server.getLocalPort());
            key(controller.get(), KeyEvent.KEYCODE_MENU);
            settle();
            ((androidx.fragment.app.DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog().onBackPressed();
            settle();
        }
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysInAnEmptyCategoryPlayNothing() {
        LiveActivity live = openCategory(FAVOURITES);
        // The favourites category has no channels, so up, down and menu have nothing to act on.
        key(live, KeyEvent.KEYCODE_BACK); // hides the empty channel list
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_MENU);
        assertNull(live.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        assertFalse(live.isFinishing());
    }

    @Test
    public void programmesOfChannelWithoutArchiveAndDayHeadersDoNotPlay() {
        LiveActivity live = openCategory(NEWS);
        RecyclerView list = live.findViewById(R.id.channel_list);
        idle(1);
        // Row 1 is a news channel without an archive; a long click on it opens its timeshift
        // dialog.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.requestFocus();
        row.performLongClick();
        RecyclerView epg = epgList(live);
        long plays = StandIns.iptv().requests().stream().filter(p -> p.startsWith("/timeshift/")).count();
        // Row 27 is a programme of a channel without an archive, and row 25 a day header; both
        // only show a toast.
        epgRow(epg, 27).performClick();
        assertEquals("This program can not be play.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        epgRow(epg, 25).performClick();
        assertEquals("This program can not be play.", ShadowToast.getTextOfLatestToast());
        idle(1);
        // The timeshift request count is unchanged after idling, so neither click started
        // playback.
        assertEquals(plays, StandIns.iptv().requests().stream().filter(p -> p.startsWith("/timeshift/")).count());
        assertEquals("World Report", text(epg.getRootView(), R.id.txt_name));
    }
}
