package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A movie (Xtream get_vod_streams item or M3U entry). Field names are the ones the Realm queries
 * in GetRealmModels use.
 */
public class MovieModel extends RealmObject {

    /**
     * Gson reads both 12 and "12" into this int. A JSON null leaves 0, and non-numeric text fails
     * the whole list.
     */
    @SerializedName("num")
    int num;
    public void setNum(int num) {
        this.num = num;
    }

    @SerializedName("name")
    String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("stream_id")
    String stream_id;
    public String getStream_id() {
        return stream_id;
    }
    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    @SerializedName("stream_icon")
    String stream_icon;
    public String getStream_icon() {
        return stream_icon;
    }
    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    // out of 10, e.g. "8.4"; empty when the source gives none (M3U)
    @SerializedName("rating")
    String rating = "";
    /**
     * Returns "" when the key was absent. Returns null when the JSON held an explicit null, since
     * Gson then overwrites the default.
     */
    public String getRating() {
        return rating;
    }

    // epoch seconds as text; sorted on for recently added
    @SerializedName("added")
    String added;

    @SerializedName("category_id")
    String category_id;
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @SerializedName("container_extension")
    String container_extension;
    /**
     * Named differently from the field: this returns container_extension, e.g. "mkv".
     */
    public String getExtension() {
        return container_extension;
    }

    // M3U stream URL; Xtream URLs are built from stream_id and the extension.
    String url;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Realm keeps primitives non-null, so a movie never marked reads false here and 0 in
     * recent_mil.
     */
    boolean is_favorite;
    public boolean isIs_favorite() {
        return is_favorite;
    }
    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    boolean is_recent;
    public boolean isIs_recent() {
        return is_recent;
    }
    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    // time of the last view, as given by the caller of setRecentMovies
    long recent_mil;
    /**
     * Unlike EPGChannel.recent_pos, no unit is fixed here. Compare recent_mil values only with
     * each other.
     */
    public long getRecent_mil() {
        return recent_mil;
    }
    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }
}
