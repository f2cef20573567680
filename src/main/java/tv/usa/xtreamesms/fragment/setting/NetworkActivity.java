/*
 * onCreate loads the words for the selected language, shows the loading text and starts a worker
 * thread running measure. measure opens the server's speedtest URL and reads until the stream
 * ends, five seconds pass or the activity is finishing. It converts the bytes read into megabits
 * per second and posts the text back to the UI thread, hiding the progress bar. Any failure shows
 * the network issue text in place of a speed.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Speed test: downloads <server>/speedtest for up to five seconds on a background thread and shows
 * the rate in Mbps.
 */
public class NetworkActivity extends AppCompatActivity {
    /**
     * Measurement window in milliseconds.
     */
    static final long TEST_MILLIS = 5000;
    TextView txt_title, txt_speed;
    ProgressBar progressBar;
    WordModel wordModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        Utils.FullScreenCall(this);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The stored language position indexes the languages list of the stored app info.
        wordModel = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_title = findViewById(R.id.txt_title);
        txt_speed = findViewById(R.id.txt_speed);
        progressBar = findViewById(R.id.progress_bar);
        txt_title.setText(wordModel.getSpeed_test());
        txt_speed.setText(wordModel.getLoading());
        // The server URL is the one saved by the login flow.
        String url = sharedPreferenceHelper.getSharedPreferenceServerUrl() + "/speedtest";
        new Thread(() -> measure(url)).start();
    }

    private void measure(String url) {
        HttpURLConnection connection = null;
        String result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows at most 10 s for connecting and 10 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            // Timed from the first response bytes, so connection setup does not count.
            long start = System.nanoTime();
            // For example, 12,500,000 bytes in 5000 ms gives 12,500,000 × 8 / 5000 / 1000 = 20.00
            // Mbps; Math.max keeps the divisor at 1 ms or more if the first read ends the stream
            // at once.
            long bytes = 0, millis = 0;
            byte[] buffer = new byte[16384];
            int read;
            // Reading stops once the user leaves, and the rate is still computed from what was
            // read.
            while ((read = in.read(buffer)) != -1 && !isFinishing()) {
                bytes += read;
                millis = (System.nanoTime() - start) / 1000000;
                // The check comes after counting, so the last chunk read counts toward the total.
                if (millis >= TEST_MILLIS) break;
            }
            // bits per millisecond / 1000 = megabits per second
            result = String.format(Locale.US, "%.2f Mbps", bytes * 8.0 / Math.max(millis, 1) / 1000);
        } catch (Exception e) {
            // Timeouts, HTTP errors and bad URLs all end up here.
            result = wordModel.getNetwork_issue_text();
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Copied into a final local so the lambda below can capture it.
        String text = result;
        // Views are changed only on the UI thread.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            txt_speed.setText(text);
        });
    }
}
