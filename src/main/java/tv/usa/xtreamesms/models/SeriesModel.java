package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series (Xtream get_series item, or built from M3U episodes). Field names are the ones the
 * Realm queries in GetRealmModels use.
 */
public class SeriesModel extends RealmObject {

    /**
     * Text here, unlike the int num of MovieModel.
     */
    @SerializedName("num")
    String num;
    public void setNum(String num) {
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

    @SerializedName("series_id")
    String series_id;
    public String getSeries_id() {
        return series_id;
    }
    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    // The poster, which the series JSON calls "cover".
    @SerializedName("cover")
    String cover;
    /**
     * Named like the EPGChannel and MovieModel getters, while returning the cover field.
     */
    public String getStream_icon() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }

    @SerializedName("category_id")
    String category_id;
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    // M3U group title; M3U series are matched by it.
    String category_name;
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Realm keeps primitives non-null, so a series never marked reads false.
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
}
