/*
 * Sends a JSON POST on a new thread for each call, reads the whole reply into memory, parses it as
 * UTF-8 JSON and posts the result to the main looper. The listener field is read only when that
 * posted runnable runs, so any listener set before then receives the reply.
 */
package tv.usa.xtreamesms.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body off the main thread and hands the JSON reply (null on any failure) to the
 * listener on the main thread. The listener may be set after getEpgData is called.
 */
public class GetEpgData {
    /**
     * Not volatile; setting it from the main thread keeps the write and the read on the same
     * thread.
     */
    private OnGetEpgResultsListener listener;

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject epgData);
    }

    /**
     * The context is not kept.
     */
    public GetEpgData(Context context) {
    }

    public void onGetEpgResultsData(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts its own thread, so replies to overlapping calls may arrive in any order.
     */
    public void getEpgData(JSONObject body, String url) {
        new Thread(() -> {
            JSONObject result = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                // Closing the output stream ends the request body before the reply is read.
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream is = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = is.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                connection.disconnect();
                // A reply that is not a JSON object, or an HTTP error status (getInputStream then
                // throws), ends in the catch with result left null.
                result = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied to an effectively final local because the lambda cannot capture result, which
            // is reassigned.
            JSONObject epgData = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                // With no listener set, the reply is dropped without notice.
                if (listener != null) {
                    listener.onGetEpgResultsData(epgData);
                }
            });
        }).start();
    }
}
