/*
 * Holds app-wide constants and builds the category lists shown for each media type. The ids 1000,
 * 2000 and 3000 are reserved category ids that GetRealmModels checks before it falls back to a
 * real category query. Each get...Filter method reads the stored categories for one media type and
 * replaces the matching list on XtreamPlayerAPP. It then marks as locked each category whose id
 * appears in the caller's lock list.
 */
package tv.usa.xtreamesms.apps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CategoryModel;

public class Constants {

    public static final String init_url = "https://panel.example/api/";

    /**
     * Reserved category ids that GetRealmModels.getLiveChannels, getMovieModels and
     * getSeriesModels switch on. A real category with one of these ids would be routed to the
     * recent, all or favorites query instead.
     */
    public static final String recent_id = "1000";
    public final static String all_id = "2000";
    public final static String fav_id = "3000";

    public static final String Recently_Viewed = "Recently Viewed";
    public static final String All = "All";
    public static final String Favorites = "Favorites";


    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * NO_MEDIA_TYPE is -1, so it cannot clash with the three non-negative type codes.
     */
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;
    public static final int NO_MEDIA_TYPE = -1;



    public static String xxx_vod_category_id = "-1000";
    public static List<String> xxx_categories = new ArrayList<>();



    /**
     * Rebuilds XtreamPlayerAPP.vod_categories_filter from the stored VOD categories. A fresh list
     * is assigned first, so a caller still holding the old list sees no later changes. With a null
     * or empty lock list, each category keeps its lock flag as stored.
     */
    public static void getVodFilter(List<String> lock_categories) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.vod_categories_filter = new ArrayList<>();
        List<CategoryModel> cat = sharedPreferenceHelper.getSharedVodCategoryModels();
        XtreamPlayerAPP.vod_categories_filter.addAll(cat);

        if (lock_categories != null && lock_categories.size() != 0) {
            for (int i = 0; i < cat.size(); i++) {
                CategoryModel cateModel = cat.get(i);
                for (String category : lock_categories) {
                    // The id match ignores case, so the lock entry "ab" locks category "AB". Index
                    // i can address the filter list because that list was filled from cat alone,
                    // so both lists line up element for element.
                    if (category.equalsIgnoreCase(cateModel.getId())){
                        XtreamPlayerAPP.vod_categories_filter.get(i).setIs_lock(true);

                    }
                }
            }
        }
    }


    /**
     * Same steps as getVodFilter, applied to the live categories and live_categories_filter.
     */
    public static void getLiveFilter(List<String> lock_categories) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.live_categories_filter = new ArrayList<>();
        List<CategoryModel> cat = sharedPreferenceHelper.getSharedLiveCategoryModels();
        XtreamPlayerAPP.live_categories_filter.addAll(cat);

        if (lock_categories != null && lock_categories.size() != 0) {
            for (int i = 0; i < cat.size(); i++) {
                CategoryModel cateModel = cat.get(i);
                for (String category : lock_categories) {
                    if (category.equalsIgnoreCase(cateModel.getId())){
                        XtreamPlayerAPP.live_categories_filter.get(i).setIs_lock(true);
                    }
                }
            }
        }
    }

    /**
     * Same steps as getVodFilter, applied to the series categories and series_categories_filter.
     */
    public static void getSeriesFilter(List<String> lock_categories) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.series_categories_filter = new ArrayList<>();
       List<CategoryModel> cat = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        XtreamPlayerAPP.series_categories_filter.addAll(cat);

        if (lock_categories != null && lock_categories.size() != 0) {
            for (int i = 0; i < cat.size(); i++) {
                CategoryModel cateModel = cat.get(i);
                for (String category : lock_categories) {
                    if (category.equalsIgnoreCase(cateModel.getId())){
                        XtreamPlayerAPP.series_categories_filter.get(i).setIs_lock(true);

                    }
                }
            }
        }
    }



}
