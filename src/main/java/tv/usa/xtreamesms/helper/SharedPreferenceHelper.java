/*
 * Wraps one private SharedPreferences file named "PREF" with typed getters and setters for login
 * details, playback positions, category lists, hidden categories and display options. Lists and
 * the app info object are stored as JSON strings through Gson and parsed back using TypeToken
 * types. Many keys have the static USER_ID appended, which keeps their values apart per account.
 * Within this class USER_ID is set only in setSharedPreferenceM3U, so it must hold the right value
 * before the per-account reads and writes. Getters swallow exceptions and fall back to a default,
 * which is 0, false, an empty string, an empty list or null depending on the method.
 */
package tv.usa.xtreamesms.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.utils.Utils;

public class SharedPreferenceHelper {
    /**
     * Key names as written to the file. Renaming one leaves any value already saved under the old
     * name unreachable.
     */
    private static final String APP_INFO = "app_info";
    private static final String PREF_FILE = "PREF";
    private static final String IS_M3U = "is_m3u";
    private static final String SERVER_URL = "server_url";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String M3U_URL = "m3u_url";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String CHANNEL_POS = "live_channel_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";

    private static final String AUTO_START = "auto_start";
    private static final String PIN_CODE = "pin_code";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String POSITION_MODEL = "position_model";
    private static final String EPISODE_POSITION_MODEL = "episode_position";
    private static final String LIVE_CHANNEL_SORT = "live_channel_sort";
    private static final String CURRENT_MOVIES = "current_movies";

    private static final String LANGUAGE_CODE = "language_code";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String TIME_FORMAT = "time_format";
    /**
     * Suffix for per-account keys. Because it is static, every helper instance shares it, and it
     * keeps its last value until it is reassigned.
     */
    public static String USER_ID;
    /**
     * One Gson instance per helper, used for every JSON read and write below.
     */
    Gson gson = new Gson();
    private SharedPreferences settings;

    /**
     * Every instance opens the same file in private mode, so helpers created in different screens
     * read and write the same values.
     */
    public SharedPreferenceHelper(Context context) {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Takes a raw key. For per-account entries the caller must add the USER_ID suffix, because
     * none is added here.
     */
    public void deleteSharedPreference(String sharedKEY) {
        settings.edit().remove(sharedKEY).apply();
    }

    public void setSharedPreferenceLanguagePosition(int num) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POSITION, num);
        editor.apply();
    }

    /**
     * The catch covers a value stored under this key with a different type, for example a
     * ClassCastException from getInt. The result then stays 0.
     */
    public int getSharedPreferenceLanguagePosition() {
        int result = 0;
        try {
            result = settings.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceTimeFormat(int time_format) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TIME_FORMAT, time_format);
        editor.apply();
    }
    /**
     * Returns 0 when unset, which TimeFormatFragment treats as 12-hour. 1 selects 24-hour.
     */
    public int getSharedPreferenceTimeFormat() {
        int result = 0;
        try {
            result = settings.getInt(TIME_FORMAT, 0);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Unlike most string getters here, an unset or empty code comes back as null, so callers must
     * check for null.
     */
    public String getSharedPreferenceLanguageCode() {
        try {
            String result = settings.getString(LANGUAGE_CODE, "");
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void setSharedPreferenceLanguageCode(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LANGUAGE_CODE, s);
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceMacAddress(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MAC_ADDRESS, s);
        editor.apply();
    }
    public String getSharedPreferenceMacAddress() {
        String result = "";
        try {
            result = settings.getString(MAC_ADDRESS, "");
        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * Serialises the whole list to JSON under a per-account key and replaces any earlier list in
     * full.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(POSITION_MODEL + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    /**
     * A missing, empty or unparsable value gives a new empty ArrayList. Callers can then add to
     * the result without first checking for null.
     */
    public List<PositionModel> getSharedPreferencePositionModel() {
        try {
            String result = settings.getString(POSITION_MODEL + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                // The anonymous TypeToken subclass keeps the List<PositionModel> element type at
                // runtime, so Gson builds PositionModel objects rather than generic maps.
                return gson.fromJson(result, new TypeToken<List<PositionModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }

        return new ArrayList<>();
    }

    /**
     * Episode positions use their own key, so they never overwrite the movie positions saved by
     * setSharedPreferencePositionModel.
     */
    public void setSharedPreferenceEpisodePosition(List<PositionModel> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(EPISODE_POSITION_MODEL + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    public List<PositionModel> getSharedPreferenceEpisodePositionModels() {
        try {
            String result = settings.getString(EPISODE_POSITION_MODEL + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<PositionModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /**
     * App info is stored under a single key without the USER_ID suffix, so every account shares
     * it.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_INFO, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null, not an empty model, when nothing is stored or parsing fails. Callers such as
     * TimeFormatFragment read languages from it directly.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String result = settings.getString(APP_INFO, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<AppInfoModel>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void setSharedPreferenceLiveChannelSort(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LIVE_CHANNEL_SORT, s);
        editor.apply();
    }

    /**
     * The sort choice is a plain int with 0 as the default and is shared across accounts.
     */
    public int getSharedPreferenceLiveChannelSort() {
        int result = 0;
        try {
            result = settings.getInt(LIVE_CHANNEL_SORT, 0);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceServerUrl(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERVER_URL, s);
        editor.apply();
    }

    /**
     * Starts at "" and replaces a null result with "". An unset key, a stored null or a failed
     * read all return "" and never null.
     */
    public String getSharedPreferenceServerUrl() {
        String result = "";
        try {
            result = settings.getString(SERVER_URL, "");
            if (result == null) {
                result = "";
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceExpireDate(long s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(EXPIRE_DATE, s);
        editor.apply();
    }

    /**
     * Returns 0 when no expiry has been stored. The unit of the long is whatever the caller saved.
     */
    public long getSharedPreferenceExpireDate() {
        long result = 0;
        try {
            result = settings.getLong(EXPIRE_DATE, 0);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    /**
     * Same null-to-empty pattern as the server URL, so the result is never null.
     */
    public String getSharedPreferenceUsername() {
        String result = "";
        try {
            result = settings.getString(USERNAME, "");
            if (result == null) {
                result = "";
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferencePassword(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, s);
        editor.apply();
    }

    /**
     * Same pattern again: an unset or unreadable password returns "".
     */
    public String getSharedPreferencePassword() {
        String result = "";
        try {
            result = settings.getString(PASSWORD, "");
            if (result == null) {
                result = "";
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceISM3U(boolean s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_M3U, s);
        editor.apply();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public boolean getSharedPreferenceISM3U() {
        boolean result = false;
        try {
            result = settings.getBoolean(IS_M3U, false);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Also sets USER_ID from the URL through Utils.getM3uDomain before storing it. This switches
     * every per-account key for all helpers in the process.
     */
    public void setSharedPreferenceM3U(String s) {
        USER_ID = Utils.getM3uDomain(s);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(M3U_URL, s);
        editor.apply();
    }

    /**
     * Reading the stored URL does not set USER_ID. Only the setter does, so after a restart
     * USER_ID must be restored some other way.
     */
    public String getSharedPreferenceM3U() {
        String result = "";
        try {
            result = settings.getString(M3U_URL, "");
            if (result == null) {
                result = "";
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * VOD categories are per account. As with the other list getters, a missing or broken value
     * gives an empty list.
     */
    public List<CategoryModel> getSharedVodCategoryModels() {
        try {
            String result = settings.getString(VOD_CATEGORY + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedVodCategory(List<CategoryModel> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VOD_CATEGORY + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    /**
     * Live and series category lists follow the same JSON-per-account layout as the VOD list.
     */
    public void setSharedLiveCategory(List<CategoryModel> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LIVE_CATEGORY + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        try {
            String result = settings.getString(LIVE_CATEGORY + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedSeriesCategory(List<CategoryModel> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SERIES_CATEGORY + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        try {
            String result = settings.getString(SERIES_CATEGORY + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<CategoryModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedPreferenceLastPlaylistDate(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_PLAYLIST_DATE + USER_ID, s);
        editor.apply();
    }

    /**
     * Returns "" for both an unset and an empty stored date.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        try {
            String result = settings.getString(LAST_PLAYLIST_DATE + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    public void setSharedPreferenceLastM3uDate(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_M3U_DATE + USER_ID, s);
        editor.apply();
    }

    /**
     * Per-account like the playlist date, but stored under its own key, so the two dates are
     * tracked separately.
     */
    public String getSharedPreferenceLastM3uDate() {
        try {
            String result = settings.getString(LAST_M3U_DATE + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * Not suffixed with USER_ID, so this position is shared by all accounts.
     */
    public void setSharedPreferenceLastPlaylistPosition(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LAST_PLAYLIST_POSITION, s);
        editor.apply();
    }

    public int getSharedPreferenceLastPlaylistPosition() {
        int result = 0;
        try {
            result = settings.getInt(LAST_PLAYLIST_POSITION, 0);
        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * Hidden category lists hold plain strings and are kept per account, one key for each of VOD,
     * live and series.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_VOD_CATEGORIES + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_LIVE_CATEGORIES + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_SERIES_CATEGORIES + USER_ID, gson.toJson(s));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty list when nothing is hidden or the stored JSON cannot be parsed.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String result = settings.getString(INVISIBLE_VOD_CATEGORIES + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String result = settings.getString(INVISIBLE_LIVE_CATEGORIES + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String result = settings.getString(INVISIBLE_SERIES_CATEGORIES + USER_ID, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setSharedPreferenceLiveCategoryPos(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LIVE_CATEGORY_POS + USER_ID, s);
        editor.apply();
    }

    /**
     * Defaults to 1, then falls back to 0 when the position is past the end of the stored live
     * category list. Example: with 3 categories a stored 5 gives 0 because 5 > 2. With no stored
     * list the default 1 also gives 0 because 1 > -1.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        int result = 1;
        try {
            result = settings.getInt(LIVE_CATEGORY_POS + USER_ID, 1);

            // Each call re-reads and re-parses the whole live category JSON just to get its size.
            if (result > getSharedLiveCategoryModels().size() - 1) {
                result = 0;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceLiveChannelPos(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(CHANNEL_POS + USER_ID, s);
        editor.apply();
    }

    /**
     * Unlike the category positions, this one has no range check against any list.
     */
    public int getSharedPreferenceLiveChannelPos() {
        int result = 0;
        try {
            result = settings.getInt(CHANNEL_POS + USER_ID, 0);
        } catch (Exception ignored) {
        }
        return result;
    }


    public void setSharedPreferenceVodCategoryPos(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(VOD_CATEGORY_POS + USER_ID, s);
        editor.apply();
    }

    /**
     * Same rule as the live category position, checked against the VOD category list size.
     */
    public int getSharedPreferenceVodCategoryPos() {
        int result = 1;
        try {
            result = settings.getInt(VOD_CATEGORY_POS + USER_ID, 1);

            if (result > getSharedVodCategoryModels().size() - 1) {
                result = 0;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceSeriesCategoryPos(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SERIES_CATEGORY_POS + USER_ID, s);
        editor.apply();
    }

    /**
     * Same rule again, checked against the series category list size.
     */
    public int getSharedPreferenceSeriesCategoryPos() {
        int result = 1;
        try {
            result = settings.getInt(SERIES_CATEGORY_POS + USER_ID, 1);

            if (result > getSharedSeriesCategoryModels().size() - 1) {
                result = 0;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceAutoStart(boolean s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(AUTO_START, s);
        editor.apply();
    }

    /**
     * Defaults to false when auto start has never been set.
     */
    public boolean getSharedPreferenceAutoStart() {
        boolean result = false;
        try {
            result = settings.getBoolean(AUTO_START, false);
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferencePinCode(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PIN_CODE, s);
        editor.apply();
    }

    /**
     * Falls back to the built-in default PIN written here when none has been stored or the read
     * fails.
     */
    public String getSharedPreferencePinCode() {
        String result = "0000";
        try {
            result = settings.getString(PIN_CODE, "0000");
        } catch (Exception ignored) {
        }
        return result;
    }

    public void setSharedPreferenceExternalPlayer(int s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(EXTERNAL_PLAYER, s);
        editor.apply();
    }

    /**
     * Returns 0 when no player choice has been stored.
     */
    public int getSharedPreferenceExternalPlayer() {
        int s = 0;
        try {
            s = settings.getInt(EXTERNAL_PLAYER, 0);
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Stored under CURRENT_MOVIES with no USER_ID suffix, so the episode list is shared by all
     * accounts and is replaced in full on each call.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodes) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CURRENT_MOVIES, gson.toJson(episodes));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns an empty list when nothing is stored or parsing fails.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        try {
            String result = settings.getString(CURRENT_MOVIES, "");
            if (result != null && !result.isEmpty()) {
                return gson.fromJson(result, new TypeToken<List<EpisodeModel>>() {
                }.getType());
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }


    public void setSharedPreferenceLastEpgDate(String s) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_EPG_DATE + USER_ID, s);
        editor.apply();
    }

    /**
     * Returns "" when no EPG date has been saved for the current USER_ID.
     */
    public String getSharedPreferenceLastEpgDate() {
        String s = "";
        try {
            s = settings.getString(LAST_EPG_DATE + USER_ID, "");
        } catch (Exception ignored) {
        }
        return s;
    }
}
