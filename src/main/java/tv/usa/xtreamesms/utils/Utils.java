/*
 * Static helpers for a streaming player: they turn playlist URLs into storage keys and stored
 * credentials, build stream URLs, parse and format dates, format playback progress, set up a
 * full-screen window, derive a device id and open YouTube videos. setPlayListUrl saves the server
 * URL in the API client and shared preferences, and the username and password in shared
 * preferences; getLiveChannelUrl later reads those credentials back. setServerTimeOffset writes
 * XtreamPlayerAPP.SERVER_OFFSET, which findNowEvent subtracts from the local clock, so the offset
 * should be set before events are matched.
 */
package tv.usa.xtreamesms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Splitter;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CatchUpEpg;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.MovieModel;

public class Utils {

    private static final String PACKAGE_NAME_1 = "com.google.android.youtube";
    private static final String PACKAGE_NAME_2 = "com.google.android.youtube.tv";
    private static final String PLAYBACK_ACTIVITY_1 = "com.google.android.youtube.PlayerActivity";
    private static final String PLAYBACK_ACTIVITY_2 = "com.google.android.youtube.tv.PlayerActivity";

    public static String getM3uDomain(String url){
        try {
            String output = url.replaceAll(":", "");
            output = output.replaceAll("/", "");
            output = output.replaceAll("\\.", "");
            output = output.replaceAll("\\?", "");
            output = output.replaceAll("=", "");
            output = output.replaceAll("\\&", "");

            return output;
        }catch (Exception e){
            return url;
        }

    }

    /**
     * Hides the status bar and keeps the screen on. The immersive sticky flag hides the navigation
     * bar again after the user swipes it into view.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Takes the first 12 characters of ANDROID_ID and splits them into pairs joined by ':', so
     * "0123456789ab" becomes "01:23:45:67:89:ab". An id shorter than 12 characters makes substring
     * throw.
     */
    public static String getDeviceId(Context context){
        String mAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID).substring(0,12);

       Iterable<String> result = Splitter
                .fixedLength(2)
                .split(mAndroidId);

        StringBuilder stringBuilder = new StringBuilder();
        for (String str : result) {
            stringBuilder.append(str).append(":");
        }
        // The loop leaves a trailing ':' after the last pair, and method removes it.
        return method(stringBuilder.toString());

    }

    // Removes a trailing ':' if present
    public static String method(String str) {
        // Null and empty strings are returned as they are, and at most one trailing ':' is
        // removed.
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ':') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Both patterns use the default locale and time zone. If the input does not match inputFormat,
     * the ParseException is swallowed and an empty string is returned.
     */
    public static String formatDateFromString(String inputFormat, String outputFormat, String inputDate) {
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.getDefault());
        String parsed = "";
        try {
            parsed = formatter.format(inputParser.parse(inputDate));
        } catch (ParseException e) {

        }
        return parsed;
    }
    /**
     * If parsing fails, the result is the current wall-clock time, not null. Callers cannot tell a
     * bad string from a real present moment.
     */
    public static Date getDateFromString(String inputFormat, String inputDate) {
        Date parsed = new Date();
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        try {
            parsed = inputParser.parse(inputDate);
        } catch (ParseException e) {
        }
        return parsed;
    }
   /**
    * The time is epoch milliseconds, formatted in the device's default time zone and locale.
    */
   public static String getDateFromMillisecond(String format,long time){
       SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
       return formatter.format(new Date(time));
   }

    /**
     * The bytes are read as UTF-8. Any decoding exception is caught and an empty string is
     * returned.
     */
    public static String decode64String(String dataBeforeDecoding) {
        String decodedString = "";

       try{
           byte[] data = Base64.decode(dataBeforeDecoding, Base64.DEFAULT);
           decodedString = new String(data, StandardCharsets.UTF_8);
       }catch (Exception e){
           e.printStackTrace();
       }

        return decodedString;
    }

    /**
     * Formats the date as a 12-hour clock with an AM/PM marker in the default zone, so 14:05
     * becomes "02:05 PM" in an English locale.
     */
    public static String Offset(Date date){
        String reg_date = "";
        String time = "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(time);
        date.setTime(date.getTime());
        reg_date = sdf.format(date);
        return reg_date;
    }

    /**
     * If time_now does not parse, the exception is only printed and SERVER_OFFSET keeps its
     * previous value.
     */
    public static void setServerTimeOffset(long timestamp_now, String time_now) {
        try {
            Date serverDate = Constants.stampFormat.parse(time_now);
            // timestamp_now is in seconds and is scaled to milliseconds. The offset is positive
            // when the local clock is ahead of the server, and findNowEvent subtracts it.
            XtreamPlayerAPP.SERVER_OFFSET = (timestamp_now * 1000) - serverDate.getTime();
            Log.e("offset", ""+ XtreamPlayerAPP.SERVER_OFFSET);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server URL is stored before the path is examined. A URL whose path has too few segments
     * therefore still updates the server, while the caught exception leaves the stored credentials
     * unchanged.
     */
    public static void setPlayListUrl(String playListUrl, Context context) {
        try {
            SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
            URL url = new URL(playListUrl);
            String scheme = url.getProtocol();
            String authority = url.getAuthority();
            XtreamPlayerAPP.instance.getApiClient().setUrl(scheme + "://" + authority);
            helper.setSharedPreferenceServerUrl(scheme + "://" + authority);

            // getFile starts with '/', so element 0 is empty. For example "/live/u/p/1.ts" splits
            // to ["", "live", "u", "p", "1.ts"], giving user "u" and password "p".
            String[] path_segments = url.getFile().split("/");
            // A path that starts with a "live" segment takes the user and password one segment
            // further along.
            if (path_segments[1].equals("live")) {
                helper.setSharedPreferenceUsername(path_segments[2]);
                helper.setSharedPreferencePassword(path_segments[3]);
            }else {
                helper.setSharedPreferenceUsername(path_segments[1]);
                helper.setSharedPreferencePassword(path_segments[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Internal app storage is used only when external storage is both unmounted and removable. In
     * every other case the external storage root is returned.
     */
    public static File getDefaultAssetsPath(Context context) {
        File defaultDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isExternalStorageRemovable()) {
            defaultDir = context.getFilesDir();
        } else {
            defaultDir = getExternalDir(context);
        }
        return defaultDir;
    }
    public static boolean isExternalStorageRemovable(){
        return Environment.isExternalStorageRemovable();
    }
    /**
     * Returns the root directory of the primary external storage.
     */
    public static File getExternalDir(Context context){
        return  new File(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * In M3U mode the channel's own URL is played. Otherwise the URL is built from the stored
     * username and password with a "ts" extension.
     */
    public static String getLiveChannelUrl(Context context, EPGChannel epgChannel){
       SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        if (helper.getSharedPreferenceISM3U()) {
            return epgChannel.getUrl();
        } else {
            return XtreamPlayerAPP.instance.getApiClient().buildLiveStreamURL(helper.getSharedPreferenceUsername(), helper.getSharedPreferencePassword(), epgChannel.getStream_id(), "ts");
        }
    }

    /**
     * The is_m3u flag and the credentials come from the caller, not from preferences. The movie's
     * own extension is passed to the builder.
     */
    public static String getMovieUrl(MovieModel movieModel,String user,String pass,boolean is_m3u){
        if (is_m3u){
            return movieModel.getUrl();
        }else {
            return XtreamPlayerAPP.instance.getApiClient().buildMovieStreamURL(user, pass, movieModel.getStream_id(), movieModel.getExtension());
        }
    }

    /**
     * Same choice as getMovieUrl, except the episode's container extension is used.
     */
    public static String getSeriesUrl(EpisodeModel episodeModel, String user, String pass, boolean is_m3u){
        if (is_m3u){
            return episodeModel.getUrl();
        }else {
            return XtreamPlayerAPP.instance.getApiClient().buildSeriesStreamURL(user, pass, episodeModel.getStream_id(), episodeModel.getContainer_extension());
        }
    }

    /**
     * Produces "m:ss", or "h:mm:ss" once there is at least an hour. For example 3,725,000 ms gives
     * "1:02:05", and 65,000 ms gives "1:05" with minutes left unpadded.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Negative input is caught here, after the parts have been computed, so it never reaches
        // the string building.
        if (milliseconds < 0) {
            return "00:00";
        }

        // Add hours if there
        if (hours > 0) {
            // Minutes are padded to two digits only when an hour part precedes them.
            finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }
    /**
     * Both durations are cut to whole seconds first, so 30,500 ms of 120,000 ms gives 30/120,
     * which is 25. A zero total divides by zero in double arithmetic: 0/0 is NaN, which intValue
     * turns into 0, and a positive current gives Infinity, which becomes Integer.MAX_VALUE.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // exact value of percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * This is the inverse of getProgressPercentage. Progress 25 of 120,000 ms gives 30 seconds,
     * returned as 30,000 ms. The result is always a whole number of seconds.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        int currentDuration;
        totalDuration = (int) (totalDuration / 1000);
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Returns the index of the first event whose start is at or before the offset-corrected now
     * and whose end is at or after it. It returns -1 for a null list or when no event matches.
     * Because both bounds are inclusive, an instant shared by one event's end and the next event's
     * start matches the earlier event.
     */
    public static int findNowEvent(List<CatchUpEpg> epgEvents) {
        long now = System.currentTimeMillis();
        now -= XtreamPlayerAPP.SERVER_OFFSET;
        if (epgEvents != null) {
            for (int i = 0; i < epgEvents.size(); i++) {
                CatchUpEpg epg = epgEvents.get(i);
                if (Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() <= now
                        && Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getEnd()).getTime() >= now) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static void watchYoutubeVideo(Context context, String id) {

        // On devices whose manufacturer contains "amazon", the web URL is opened without choosing
        // a package and the activity starts in a fresh task.
        if(Build.MANUFACTURER.toLowerCase().contains("amazon")){
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + id));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(webIntent);
        }else {
            YoutubePackageInfo youtubePackageInfo = getYoutubePackageInfo(context);

            // When a YouTube app is installed and enabled, the watch URL is pinned to that
            // package. Otherwise the vnd.youtube scheme is tried.
            if (youtubePackageInfo != null) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + id));
                webIntent.setPackage(youtubePackageInfo.packageName);
                context.startActivity(webIntent);
            } else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Pairs an app package name with the name of its player activity.
     */
    public static class YoutubePackageInfo {
        public final String packageName;
        public final String activityName;

        YoutubePackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    /**
     * Order sets priority: the phone package is checked before the TV package.
     */
    public static final YoutubePackageInfo[] YOUTUBE_PACKAGES = new YoutubePackageInfo[]{
            new YoutubePackageInfo(PACKAGE_NAME_1, PLAYBACK_ACTIVITY_1),
            new YoutubePackageInfo(PACKAGE_NAME_2, PLAYBACK_ACTIVITY_2)};

    /**
     * Returns the first listed package that is installed and enabled. A missing package throws
     * NameNotFoundException and is skipped, and null is returned when neither qualifies.
     */
    public static YoutubePackageInfo getYoutubePackageInfo(Context context) {

        for (YoutubePackageInfo youtubePackageInfo : YOUTUBE_PACKAGES) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(youtubePackageInfo.packageName, 0);
                if (applicationInfo.enabled) {
                    return youtubePackageInfo;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }


}
