/*
 * Gson target of get_vod_info; only the info object is read, and other keys are ignored.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

/**
 * The get_vod_info reply.
 */
public class MovieInfoResponse {

    @SerializedName("info")
    MovieInfo info;
    public MovieInfo getInfo() {
        return info;
    }
}
