/*
 * Declares the Retrofit calls against player_api.php. Every call sends username and password as
 * query parameters; where there is an action it is fixed in the path, and Gson turns each reply
 * into the model type named in the Call.
 */
package tv.usa.xtreamesms.remote;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.usa.xtreamesms.models.CatchUpEpgResponse;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.MovieInfoResponse;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.SeriesModel;

/**
 * Xtream Codes player_api.php calls.
 */
public interface APIService {

    /**
     * No action parameter; the reply is kept as a raw JsonObject for the caller to read field by
     * field.
     */
    @GET("player_api.php")
    Call<JsonObject> login(@Query("username") String user, @Query("password") String pass);

    /**
     * The three category calls share CategoryModel, so live, movie and series categories parse the
     * same way.
     */
    @GET("player_api.php?action=get_live_categories")
    Call<List<CategoryModel>> get_live_categories(@Query("username") String user, @Query("password") String pass);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String user, @Query("password") String pass);

    @GET("player_api.php?action=get_series_categories")
    Call<List<CategoryModel>> get_series_categories(@Query("username") String user, @Query("password") String pass);

    /**
     * Each list call parses a JSON array straight into a list of the model; a reply that is not an
     * array fails in the converter.
     */
    @GET("player_api.php?action=get_live_streams")
    Call<List<EPGChannel>> get_live_streams(@Query("username") String user, @Query("password") String pass);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String user, @Query("password") String pass);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesModel>> get_series(@Query("username") String user, @Query("password") String pass);

    /**
     * Takes the channel's stream_id; both EPG calls parse into CatchUpEpgResponse and differ only
     * in the action sent.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String user, @Query("password") String pass, @Query("stream_id") String stream_id);

    /**
     * Named get_full_epg here, but the action it sends is get_simple_data_table.
     */
    @GET("player_api.php?action=get_simple_data_table")
    Call<CatchUpEpgResponse> get_full_epg(@Query("username") String user, @Query("password") String pass, @Query("stream_id") String stream_id);

    /**
     * The reply is read through MovieInfoResponse, so only its info object reaches the caller.
     */
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String user, @Query("password") String pass, @Query("vod_id") String vod_id);
}
