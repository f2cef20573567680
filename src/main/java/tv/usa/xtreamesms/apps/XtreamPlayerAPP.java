/*
 * Application class that holds process-wide state: the single instance, the screen size, the
 * version name, the category filter lists that Constants fills and the in-memory M3U item lists.
 * onCreate creates the API client and opens the shared Realm when the process starts. The screen
 * size stays at its defaults and the version name stays unset until loadScreenSize and loadVersion
 * are called.
 */
package tv.usa.xtreamesms.apps;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CategoryModel;

public class XtreamPlayerAPP extends MultiDexApplication {
    /**
     * Defaults used until loadScreenSize measures the real display.
     */
    public static float SCREEN_HEIGHT = 1080;
    public static float SCREEN_WIDTH = 1920;
    /**
     * Set in onCreate and returned by getInstance.
     */
    public static XtreamPlayerAPP instance;

    public static String version_name;

    /**
     * Replaced wholesale by Constants.getVodFilter, getLiveFilter and getSeriesFilter; these lists
     * stay empty until those methods run.
     */
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> live_categories_filter =  new ArrayList<>();
    public static List<CategoryModel> series_categories_filter =  new ArrayList<>();

    public static long SERVER_OFFSET=0;

    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();

    private ApiClient apiClient;

    /**
     * Uses the same Realm settings as GetRealmModels.getRealm. Both open the same file name, so
     * keep the two identical.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        apiClient = Iptvclient.newApiClient();

        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getInstance(realmConfiguration);
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Records the full display size, including system bars, swapped so width is the larger side.
     */
    public void loadScreenSize(Activity activity) {
        // Worked case: a portrait reading of 1080 by 1920 is stored as width 1920 and height 1080.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        SCREEN_HEIGHT = realDisplayMetrics.heightPixels;
        SCREEN_WIDTH = realDisplayMetrics.widthPixels;

        // Always keep landscape dimensions
        if (SCREEN_WIDTH < SCREEN_HEIGHT){
            float w = SCREEN_HEIGHT;
            float h = SCREEN_WIDTH;
            SCREEN_WIDTH = w;
            SCREEN_HEIGHT = h;

        }
    }

    /**
     * Reads this package's versionName from the package manager into the static version_name.
     */
    public  void loadVersion() {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }

            version_name = pInfo.versionName;
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits everything, so disk or
     * network access on that thread is not flagged.
     */
    public void permitAllThreadPolicy() {
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
    }
    public static Realm realm;

    public static XtreamPlayerAPP getInstance() {
        if (null == instance) {
            instance = new XtreamPlayerAPP();
        }
        return instance;
    }


    /**
     * The M3U item lists live only in memory on the application object, and each setter replaces
     * the list reference rather than copying it.
     */
    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    /**
     * The last M3U date is kept in shared preferences, so unlike the item lists it survives a
     * restart.
     */
    public String getM3uDate() {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        return sharedPreferenceHelper.getSharedPreferenceLastM3uDate();
    }

    public void setM3uDate(String date) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceLastM3uDate(date);
    }
}
