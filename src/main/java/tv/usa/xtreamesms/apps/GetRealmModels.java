/*
 * Answers the screens' list queries against the local Realm database and records favorite and
 * recently viewed flags. Each public getter takes a category id. The reserved ids from Constants
 * pick the recent, favorite or all query, and any other id filters by category; most queries also
 * match the search key against the name, ignoring case. Every method first opens Realm through
 * getRealm, stores it in the shared static realm field and copies its results into an ArrayList,
 * and writes run inside executeTransaction. Seasons are not stored; they are built by grouping a
 * series' episodes by season name.
 */
package tv.usa.xtreamesms.apps;

import android.content.Context;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.SeasonModel;
import tv.usa.xtreamesms.models.SeriesModel;

public class GetRealmModels {

    /**
     * Overwritten by every query or write, so it holds the instance opened by the most recent
     * call.
     */
    public static Realm realm;


    /**
     * Initialises Realm, registers this configuration as the default and opens an instance. These
     * settings match those in XtreamPlayerAPP.onCreate, and both open the same file name, so they
     * must be changed together. Because of deleteRealmIfMigrationNeeded, a schema change wipes the
     * stored data instead of migrating it.
     */
    private static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        return Realm.getInstance(realmConfiguration);
    }
    /**
     * Dispatches on the reserved ids from Constants. For example, "3000" returns favorite channels
     * and "42" returns channels whose category_id is "42". Every branch applies the search key.
     */
    public static List<EPGChannel> getLiveChannels(Context context, String category_id, String search_key) {
        List<EPGChannel> channelModels;
        switch (category_id) {
            case Constants.recent_id:
                channelModels = getRecentChannels(context,search_key);
                break;
            case Constants.fav_id:
                channelModels = getFavChannels(context,search_key);
                break;
            case Constants.all_id:
                channelModels = getAllChannels(context,search_key);
                break;
            default:
                channelModels = getChannelsByCategory(context, category_id,search_key);
        }

        return channelModels;
    }


    /**
     * The sort mode comes from the stored live channel sort: 0 keeps database order, 1 sorts by
     * name ascending and 2 by name descending. Any other value matches no case, leaves epgChannels
     * null and yields an empty list.
     */
    public static List<EPGChannel> getAllChannels(Context context, String search_key) {
        realm = getRealm(context);

        RealmResults<EPGChannel> epgChannels = null;
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
            int sort = sharedPreferenceHelper.getSharedPreferenceLiveChannelSort();
            switch (sort) {
                case 0:
                    epgChannels = realm.where(EPGChannel.class).contains("name", search_key, Case.INSENSITIVE).findAll();
                    break;
                case 1:
                    epgChannels = realm.where(EPGChannel.class).contains("name", search_key, Case.INSENSITIVE).findAll().sort("name", Sort.ASCENDING);
                    break;
                case 2:
                    epgChannels = realm.where(EPGChannel.class).contains("name", search_key, Case.INSENSITIVE).findAll().sort("name", Sort.DESCENDING);
                    break;
            }

        if (epgChannels != null) {
            // Copying gives the caller a fixed list, so later database changes do not add entries
            // to it or remove entries from it.
            return new ArrayList<>(epgChannels);
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Favorite channels whose names contain the search key, in database order.
     */
    private static List<EPGChannel> getFavChannels(Context context,String search_key) {
        realm = getRealm(context);

        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).
                equalTo("is_favorite", true).contains("name",search_key, Case.INSENSITIVE).
                findAll();

        return new ArrayList<>(epgChannels);
    }

    /**
     * Channels flagged recent whose names contain the search key, newest first by recent_pos.
     * recent_pos holds the time in seconds written by setRecentChannel.
     */
    private static List<EPGChannel> getRecentChannels(Context context,String search_key) {
        realm = getRealm(context);


        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        RealmResults<EPGChannel> epgChannels;


            epgChannels = realm.where(EPGChannel.class).equalTo("is_recent", true).
                    contains("name",search_key, Case.INSENSITIVE)
                    .findAll().sort("recent_pos", Sort.DESCENDING);


        if (epgChannels != null) {
            return new ArrayList<>(epgChannels);
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same sort modes as getAllChannels, including the empty result for an unknown mode,
     * and adds an exact category_id match.
     */
    private static List<EPGChannel> getChannelsByCategory(Context context, String category_id,String search_key) {
        realm = getRealm(context);

        RealmResults<EPGChannel> epgChannels = null;

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
            int sort = sharedPreferenceHelper.getSharedPreferenceLiveChannelSort();
            switch (sort) {
                case 0:
                    epgChannels = realm.where(EPGChannel.class).equalTo("category_id", category_id).
                            contains("name",search_key, Case.INSENSITIVE).findAll();
                    break;
                case 1:
                    epgChannels = realm.where(EPGChannel.class).equalTo("category_id", category_id).
                            contains("name",search_key, Case.INSENSITIVE).findAll().sort("name", Sort.ASCENDING);
                    break;
                case 2:
                    epgChannels = realm.where(EPGChannel.class).equalTo("category_id", category_id).
                            contains("name",search_key, Case.INSENSITIVE).findAll().sort("name", Sort.DESCENDING);
                    break;
            }

        if (epgChannels != null) {
            return new ArrayList<>(epgChannels);
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Marks the channel with this stream id as recent and stamps recent_pos with the current time
     * in whole seconds, so viewing it again moves it to the top of getRecentChannels. An unknown
     * stream id changes nothing.
     */
    public static void setRecentChannel(Context context,String stream_id) {
        realm = getRealm(context);


        realm.executeTransaction(realm -> {
            EPGChannel channelModel = realm.where(EPGChannel.class).equalTo("stream_id", stream_id).
                    findFirst();
            if (channelModel != null ){
                channelModel.setIs_recent(true);
                channelModel.setRecent_pos(System.currentTimeMillis()/1000);
            }
        });

    }

    /**
     * Sets the favorite flag to is_fav rather than toggling it; an unknown stream id changes
     * nothing.
     */
    public static void setFavChannel(Context context,String stream_id, boolean is_fav) {
        realm = getRealm(context);

        realm.executeTransaction(realm -> {
            EPGChannel channelModel = realm.where(EPGChannel.class).equalTo("stream_id", stream_id).
                    findFirst();
            if (channelModel != null ){
                channelModel.setIs_favorite(is_fav);
            }
        });
    }

    /**
     * Same dispatch as getLiveChannels, but the search key reaches only the all and category
     * queries.
     */
    public static List<MovieModel> getMovieModels(Context context, String category_id, String search_key) {
        List<MovieModel> movieModels;

        switch (category_id) {
            case Constants.recent_id:
                movieModels = getRecentMovies(context);
                break;
            case Constants.fav_id:
                movieModels = getFavMovies(context);
                break;
            case Constants.all_id:
                movieModels = getAllMovies(context,search_key);
                break;
            default:
                movieModels = getMoviesByCategory(context, category_id,search_key);
        }

        return movieModels;
    }


    /**
     * Recent movies ordered by recent_mil, largest first, so the order depends on the times that
     * callers pass to setRecentMovies.
     */
    private static List<MovieModel> getRecentMovies(Context context) {
        realm = getRealm(context);


        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class).
                equalTo("is_recent", true).
                sort("recent_mil", Sort.DESCENDING).findAll();


        return new ArrayList<>(movieModels);
    }

    /**
     * All movies whose names contain the search key, in database order.
     */
    private static List<MovieModel> getAllMovies(Context context,String search_key) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class)
                .contains("name",search_key, Case.INSENSITIVE).findAll();
        return new ArrayList<>(movieModels);
    }

    /**
     * Lists every movie, newest first: M3U sources are ordered by the num field and other sources
     * by the added field, both descending. No category or search filter applies.
     */
    public static List<MovieModel> getRecentlyAddedMovies(Context context) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModels;
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        boolean ism3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        if (ism3u){
            movieModels = realm.where(MovieModel.class).sort("num", Sort.DESCENDING).findAll();
        }else {
            movieModels = realm.where(MovieModel.class).sort("added", Sort.DESCENDING).findAll();
        }

        return new ArrayList<>(movieModels);
    }

    private static List<MovieModel> getFavMovies(Context context) {
        realm = getRealm(context);


        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class).
                equalTo("is_favorite", true).findAll();


        return new ArrayList<>(movieModels);
    }

    private static List<MovieModel> getMoviesByCategory(Context context, String category_id,String search_key) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModels = realm.where(MovieModel.class)
                .equalTo("category_id", category_id)
                .contains("name",search_key, Case.INSENSITIVE).findAll();

        return new ArrayList<>(movieModels);
    }

    /**
     * Sets the flag to is_fav; an unknown stream id changes nothing.
     */
    public static void setFavMovie(Context context,String stream_id, boolean is_fav) {
        realm = getRealm(context);

        realm.executeTransaction(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).
                    equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null){
                movieModel.setIs_favorite(is_fav);
            }
        });
    }


    /**
     * Stores the caller's time unchanged in recent_mil, the sort key of getRecentMovies, so every
     * caller must pass the same unit.
     */
    public static void setRecentMovies(Context context,String stream_id, long time) {
        realm = getRealm(context);

        realm.executeTransaction(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).
                    equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null){
                movieModel.setIs_recent(true);
                movieModel.setRecent_mil(time);

            }
        });

    }






    /**
     * Episodes are matched by exact series name and exact season name, not by ids.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String series_name, String season_name) {
        realm = getRealm(context);


        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class)
                .equalTo("series_name", series_name).equalTo("season_name", season_name).findAll();
        return new ArrayList<>(episodeModels);
    }


    /**
     * Takes the whole CategoryModel because the non-reserved branch may need its name as well as
     * its id.
     */
    public static List<SeriesModel> getSeriesModels(Context context,
                                                    CategoryModel categoryModel,
                                                    String search_key) {
        List<SeriesModel> seriesModels;

        switch (categoryModel.getId()) {
            case Constants.recent_id:
                seriesModels = getRecentSeries(context);
                break;
            case Constants.fav_id:
                seriesModels = getFavSeries(context);
                break;
            case Constants.all_id:
                seriesModels = getAllSeries(context,search_key);
                break;
            default:
                seriesModels = getSeriesByCategory(context, categoryModel,search_key);
        }

        return seriesModels;
    }

    /**
     * Recent series come back in database order, with no sort key.
     */
    private static List<SeriesModel> getRecentSeries(Context context) {
        realm = getRealm(context);

        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                .equalTo("is_recent", true).findAll();

        return new ArrayList<>(seriesModels);
    }

    /**
     * All series whose names contain the search key, in database order.
     */
    private static List<SeriesModel> getAllSeries(Context context,String search_key) {
        realm = getRealm(context);


        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                .contains("name",search_key, Case.INSENSITIVE)
                .findAll();


        return new ArrayList<>(seriesModels);
    }

    private static List<SeriesModel> getFavSeries(Context context) {
        realm = getRealm(context);
        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                .equalTo("is_favorite", true).findAll();
        return new ArrayList<>(seriesModels);
    }

    private static List<SeriesModel> getSeriesByCategory(Context context, CategoryModel categoryModel,String search_key) {
        realm = getRealm(context);

        String category_value = categoryModel.getId();
        String category_field="";

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        boolean ism3u = sharedPreferenceHelper.getSharedPreferenceISM3U();

        // M3U series store a category name and other series a category id, so the field compared
        // and its value depend on the source type. For example, the name "X!@#%Y" compares
        // category_name with "Y". When the name holds more than one separator, only the second
        // piece is used.
        if (ism3u){
            // M3U series are matched by category name; only the part after the "!@#%" separator is used
            category_value = categoryModel.getName();
            if (category_value.contains("!@#%")) {
                category_value = category_value.split("!@#%")[1];
            }
            category_field  ="category_name";
        }else {
            category_field ="category_id";
        }
            RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                    .equalTo(category_field, category_value)
                            .contains("name",search_key, Case.INSENSITIVE)
                    .findAll();


        return new ArrayList<>(seriesModels);
    }


    /**
     * Toggles rather than sets: each call flips the stored favorite flag of the series with this
     * id.
     */
    public static void setFavSeries(Context context,String series_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
        });
    }


    /**
     * Seasons are derived, not stored: every episode whose series_name equals the series name is
     * loaded, then grouped by getSeasonFromEpisodes.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context,SeriesModel seriesModel) {

        realm = getRealm(context);
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class).equalTo("series_name",seriesModel.getName()).findAll();

        return getSeasonFromEpisodes(new ArrayList<>(episodeModels));
    }



    /**
     * Scratch map from season name to that season's episodes. getSeasonFromEpisodes resets it
     * before each grouping and addEpisodeToSeason fills it, so the two must run in that order.
     */
    private static HashMap<String,List<EpisodeModel>> episodeModelHashMap;

    // Groups the episodes by season name, seasons sorted by name
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {
        episodeModelHashMap = new HashMap<>();

        for (EpisodeModel episodeModel : episodeModels) {
            addEpisodeToSeason(episodeModel);
        }

        // Shorter names first, so "Season 2" comes before "Season 10".
        Set<String> keys = new TreeSet<>(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
        // Names of equal length fall back to natural string order, so "Season 3" comes before
        // "Season 4".
        keys.addAll(episodeModelHashMap.keySet());

        List<SeasonModel> seasonModels = new ArrayList<>();

        for (String key : keys) {
            List<EpisodeModel> allEpisodesForKey = episodeModelHashMap.get(key);
            if (allEpisodesForKey != null && allEpisodesForKey.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(key);
                // Each season takes its category name from its first episode, in query order.
                seasonModel.setCategory_name(allEpisodesForKey.get(0).getCategory_name());
                seasonModel.setEpisodeModels(allEpisodesForKey);
                seasonModels.add(seasonModel);
            }
        }

        return seasonModels;

    }
    /**
     * Appends the episode to its season's list and creates the list the first time a season is
     * seen. The put is what stores a newly created list in the map.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String season_name = episodeModel.getSeason_name();
        List<EpisodeModel> allEpisodesForKey = episodeModelHashMap.get(season_name);

        if (allEpisodesForKey == null){
            allEpisodesForKey = new ArrayList<>();
        }

        allEpisodesForKey.add(episodeModel);
        episodeModelHashMap.put(season_name,allEpisodesForKey);

    }


}
