/*
 * Robolectric tests of MainActivity's start: the expired screen in the stored language, the update
 * dialog's install and skip paths, the trial flow through checkExpiredDate, and the network-error
 * toast. Each test drives the activity, then spins the main looper through AppTest.waitFor until a
 * view, dialog, started activity or toast shows the outcome.
 */
package tv.usa.xtreamesms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;
import tv.usa.xtreamesms.activities.HomeActivity;

public class MainActivityTest extends AppTest {

    /**
     * Casts without checking, so it is only called on TextViews.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Hiding the layout first means the wait passes only when the action shows it again, not
     * because startMain already left it visible.
     */
    private static void waitForExpired(MainActivity main, Runnable action) {
        View expired = main.findViewById(R.id.expired_lay);
        expired.setVisibility(View.GONE);
        action.run();
        waitFor(() -> expired.getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedLicenceShowsExpiredScreenInStoredLanguage() {
        helper.setSharedPreferenceLanguageCode("es");
        MainActivity es = startMain();
        // The Spanish label followed by the MAC that AppTest's ANDROID_ID yields.
        assertEquals("La DIRECCIÓN MAC de tu TV " + MAC, text(es.findViewById(R.id.txt_mac)));
        assertNull(ShadowDialog.getLatestDialog()); // the panel's version 2.0 is not newer
        // Exit finishes the activity instead of restarting it.
        es.findViewById(R.id.btn_exit).performClick();
        assertTrue(es.isFinishing());

        helper.setSharedPreferenceLanguageCode("fr"); // not offered: English
        MainActivity en = startMain();
        assertEquals("7 days test period License cost 9.99 €", text(en.findViewById(R.id.txt_cost)));
        // Restart must end on the expired screen again, since the panel still refuses the licence.
        waitForExpired(en, () -> en.findViewById(R.id.btn_restart).performClick());
    }

    @Test
    public void newerVersionOffersUpdateThatInstallsOrSkips() throws Exception {
        MainActivity main = startMain();
        // A version above the panel's 2.0 makes getUpdate offer an update; the APK address points
        // at the local panel server.
        main.version = "2.1";
        main.app_Url = "http://" + StandIns.panel().address() + "/app.apk";
        // getUpdate is private, so reflection reaches it; both calls pass true.
        Method getUpdate = MainActivity.class.getDeclaredMethod("getUpdate", boolean.class);
        getUpdate.setAccessible(true);

        getUpdate.invoke(main, true);
        // OK starts the download; the wait covers it, because the install intent starts only
        // afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed to the installer through a content URI rather than a file path.
        assertEquals("content://tv.usa.xtreamesms.provider/apk/tv.usa.xtreamesms.apk", install.getData().toString());
        // The whole 256 KiB body must have been saved to the app's external files directory.
        assertEquals(256 * 1024, new File(main.getExternalFilesDir(null), "tv.usa.xtreamesms.apk").length());

        // A second offer, this time cancelled, must lead back to the expired screen.
        getUpdate.invoke(main, true);
        waitForExpired(main, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick());
    }

    @Test
    public void trialInDateShowsTrialDialogFirstThenLoadsPlaylist() {
        MainActivity main = startMain();
        waitForExpired(main, () -> main.checkExpiredDate(appInfo(0, ""), true)); // no readable date

        // A far-off date with true shows the trial dialog instead of loading the playlist.
        main.checkExpiredDate(appInfo(0, "2099-01-31"), true);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_trial") != null);
        View trial = main.getSupportFragmentManager().findFragmentByTag("fragment_trial").requireView();
        waitForExpired(main, () -> trial.findViewById(R.id.btn_restart).performClick()); // continue: asks the panel

        // The same date with false skips the dialog and opens HomeActivity.
        main.checkExpiredDate(appInfo(0, "2099-01-31"), false);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachablePanelOrUnreadableAppInfoShowsNetworkIssue() {
        // The portal address comes from a system property, so each case swaps it, and the finally
        // block restores it even when the wait times out.
        String portal = System.getProperty("iptvclient.portal");
        // nothing listens; then a server whose JSON reply is no app info
        for (String other : new String[]{"http://127.0.0.1:9/api", "http://" + StandIns.iptv().address() + "/player_api.php?path="}) {
            // Reset so the wait sees only this case's toast and not the previous one.
            ShadowToast.reset();
            System.setProperty("iptvclient.portal", other);
            try {
                Robolectric.buildActivity(MainActivity.class).setup();
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            } finally {
                System.setProperty("iptvclient.portal", portal);
            }
            // Both kinds of failure must give the same message.
            assertEquals("Sorry , network disconnected. Please check your network.", ShadowToast.getTextOfLatestToast());
        }
    }
}
