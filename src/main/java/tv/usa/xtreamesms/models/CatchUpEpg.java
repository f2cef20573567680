package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.utils.Utils;

/**
 * A programme of an epg_listings reply. Title is base64 as sent; callers decode it. Start and end
 * are server time, "yyyy-MM-dd HH:mm:ss".
 */
public class CatchUpEpg {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Integer.MAX_VALUE marks a day header row added by TimeShiftDlgFragment.
    @SerializedName("epg_id")
    int epg_id;
    public int getEpg_id() {
        return epg_id;
    }
    public void setEpg_id(int epg_id) {
        this.epg_id = epg_id;
    }

    @SerializedName("title")
    String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("start")
    String start;
    public String getStart() {
        return start;
    }
    public void setStart(String start) {
        this.start = start;
    }

    @SerializedName("end")
    String end;
    public String getEnd() {
        return end;
    }
    public void setEnd(String end) {
        this.end = end;
    }

    // epoch seconds
    @SerializedName("start_timestamp")
    long start_timestamp;
    public long getStart_timestamp() {
        return start_timestamp;
    }
    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    // epoch seconds
    @SerializedName("stop_timestamp")
    long stop_timestamp;
    public long getStop_timestamp() {
        return stop_timestamp;
    }
    public void setStop_timestamp(long stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    @SerializedName("now_playing")
    int now_playing;
    public int getNow_playing() {
        return now_playing;
    }
    public void setNow_playing(int now_playing) {
        this.now_playing = now_playing;
    }

    // 1 when the programme can be played from the archive
    @SerializedName("has_archive")
    int has_archive;
    public int getHas_archive() {
        return has_archive;
    }
    public void setHas_archive(int has_archive) {
        this.has_archive = has_archive;
    }

    /**
     * The Xtream timeshift URL of this programme, e.g.
     * http://host:80/timeshift/user/pass/60/2024-03-05:20-00/123.ts. server is scheme://host[:port]
     * without a trailing slash.
     */
    public String getUrl(String server, String user, String pass, String stream_id) {
        // start and end are parsed with the same format the server sends.
        long startMillis = Utils.getDateFromString(SERVER_FORMAT, start).getTime();
        long endMillis = Utils.getDateFromString(SERVER_FORMAT, end).getTime();
        // Whole minutes, truncated: 20:00:00 to 21:29:59 gives 89.
        long duration = (endMillis - startMillis) / 60000;
        // Start becomes yyyy-MM-dd:HH-mm, e.g. "yyyy-MM-dd 20:00:00" gives "yyyy-MM-dd:20-00", in
        // the default time zone.
        String startText = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(startMillis);
        return server + "/timeshift/" + user + "/" + pass + "/" + duration + "/" + startText + "/" + stream_id + ".ts";
    }

    /**
     * How far the programme has run now, 0..100. Now is moved into server time by
     * XtreamPlayerAPP.SERVER_OFFSET, as in Utils.findNowEvent.
     */
    public int getProgress() {
        long now = System.currentTimeMillis() - XtreamPlayerAPP.SERVER_OFFSET;
        long startMillis = Utils.getDateFromString(SERVER_FORMAT, start).getTime();
        long endMillis = Utils.getDateFromString(SERVER_FORMAT, end).getTime();
        // A zero-length or reversed programme reads 0, which also avoids dividing by zero below.
        if (endMillis <= startMillis || now <= startMillis) {
            return 0;
        }
        if (now >= endMillis) {
            return 100;
        }
        // Start 20:00, end 21:00, now 20:15: 15 × 100 / 60 = 25. Integer division truncates.
        return (int) ((now - startMillis) * 100 / (endMillis - startMillis));
    }
}
