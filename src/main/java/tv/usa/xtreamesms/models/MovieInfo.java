/*
 * The parts of a movie's detail info that Gson fills from get_vod_info; any key missing from the
 * reply leaves its field null.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "info" object of get_vod_info.
 */
public class MovieInfo {

    @SerializedName("description")
    String description;
    public String getDescription() {
        return description;
    }

    @SerializedName("genre")
    String genre;
    public String getGenre() {
        return genre;
    }

    // e.g. "01:52:10"
    @SerializedName("duration")
    String duration;
    /**
     * Kept as the text sent, so callers needing a number of seconds must split and parse it.
     */
    public String getDuration() {
        return duration;
    }

    // YouTube video id
    @SerializedName("youtube_trailer")
    String youtube_trailer;
    /**
     * Only the id is stored, so a caller must build the full video address from it.
     */
    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    @SerializedName("backdrop_path")
    List<String> backdrop_path;
    /**
     * Null when the reply has no backdrop_path key; it may also be an empty list.
     */
    public List<String> getBackdrop_path() {
        return backdrop_path;
    }
}
