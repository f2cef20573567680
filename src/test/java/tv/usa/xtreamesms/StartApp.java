/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, and polls the
 * main looper for up to about ten seconds until the expired screen shows. It then walks the
 * visible view tree printing each non-empty text, and draws the decor view into a PNG. The device
 * id is taken from the first non-loopback six-byte hardware address, or a fixed fallback when
 * there is none.
 */
package tv.usa.xtreamesms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standins.StandIns;

/**
 * The README's start command: starts the stand-in servers, then the app as its users do, through
 * the manifest's launcher intent, with this machine's MAC as ANDROID_ID; prints the texts its screen
 * shows and saves a screenshot to target/screenshot.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, machineMac());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up from the launcher intent rather than named, so the run follows
        // whatever the manifest launches.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        View expired = activity.findViewById(R.id.expired_lay);
        // Up to 200 rounds of 50 ms, about ten seconds; unlike AppTest.waitFor, it goes on without
        // failing if the screen never appears.
        for (int i = 0; i < 200 && expired.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            // Idling runs what the app's background threads have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(screen);
        // Uses the decor view's laid-out size; NATIVE graphics mode is what makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory, and target there must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first hardware address of this machine, as the 12 hex digits Utils.getDeviceId reads. */
    private static String machineMac() throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] address = nif.getHardwareAddress();
            // Interfaces with no address, an address of another length, or loopback are passed
            // over.
            if (address != null && address.length == 6 && !nif.isLoopback()) {
                StringBuilder hex = new StringBuilder();
                for (byte b : address) {
                    // %02x keeps the leading zero, so each byte gives exactly two lowercase
                    // digits, e.g. 0x0a gives 0a and -1 gives ff.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            }
        }
        return "000000000000";
    }
}
