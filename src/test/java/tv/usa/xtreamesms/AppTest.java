package tv.usa.xtreamesms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standins.StandIns;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;

/**
 * Base of the app's tests: the stand-in servers, a device ANDROID_ID, and the way past the licence
 * check that tests take (the panel always refuses): MainActivity's own check handed an app info the
 * test builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class AppTest {
    /** The MAC that Utils.getDeviceId derives from ANDROID_ID. */
    protected static final String MAC = "a1:b2:c3:d4:e5:f6";
    /** Playlists of stubs/data/panel.json. */
    protected static final int XTREAM = 0, M3U = 1, WRONG_PASSWORD = 2;

    protected Context context;
    protected SharedPreferenceHelper helper;

    @Before
    public void setUpApp() {
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so the screens show MAC.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        helper = new SharedPreferenceHelper(context);
    }

    /** Runs the main looper, where the app's background threads post, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // Gives up after at most 600 rounds of idling plus a 20 ms sleep, roughly 12 seconds, and
        // the assertion then fails.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Runs the tasks that background threads have posted. The sleep gives those threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper for about half a second, for replies that nothing on screen waits for. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** MainActivity started, after the panel's reply: its expired screen. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.expired_lay).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The panel's app info as MainActivity stored it, with the licence fields a test chooses. */
    protected AppInfoModel appInfo(int is_trial, String expire_date) {
        Gson gson = new Gson();
        // Starts from what MainActivity stored, so only the two licence fields differ from the
        // panel's reply.
        JsonObject json = gson.toJsonTree(helper.getSharedPreferenceAppInfo()).getAsJsonObject();
        json.addProperty("is_trial", is_trial);
        json.addProperty("expire_date", expire_date);
        return gson.fromJson(json, AppInfoModel.class);
    }

    /**
     * Behind the licence check: MainActivity's check is handed an activated app info, and it loads
     * the playlist. Returns the intent of the screen it opens next (HomeActivity).
     */
    protected Intent loadPlaylist(int playlist) {
        MainActivity main = startMain();
        // Stored before the check, which loads the playlist at this position.
        helper.setSharedPreferenceLastPlaylistPosition(playlist);
        // is_trial 2 with an empty date passes as activated. false skips the trial dialog.
        main.checkExpiredDate(appInfo(2, ""), false);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peek leaves the intent queued, and get removes it, so a later wait starts empty.
        return shadowOf(main).getNextStartedActivity();
    }
}
