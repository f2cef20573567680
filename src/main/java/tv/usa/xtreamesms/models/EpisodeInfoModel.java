package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "info" object of an episode in get_series_info.
 */
public class EpisodeInfoModel {

    /**
     * Null when the info object has no movie_image key or holds JSON null there.
     */
    @SerializedName("movie_image")
    String movie_image;
    public String getMovie_image() {
        return movie_image;
    }
}
