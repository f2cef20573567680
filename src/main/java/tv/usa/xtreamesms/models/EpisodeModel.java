package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * An episode (Xtream get_series_info episode or M3U entry). M3U episodes are grouped by
 * series_name and season_name, the names the Realm queries in GetRealmModels use.
 */
public class EpisodeModel extends RealmObject {

    /**
     * The JSON key is "id", but the field keeps the stream_id name shared with the other playable
     * models.
     */
    @SerializedName("id")
    String stream_id;
    public String getStream_id() {
        return stream_id;
    }
    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    @SerializedName("title")
    String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only Gson fills this field, because it has no setter.
     */
    @SerializedName("container_extension")
    String container_extension;
    public String getContainer_extension() {
        return container_extension;
    }

    // The episode's "info" object, set by the caller after parsing.
    EpisodeInfoModel episodeInfoModel;
    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }
    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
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
     * This is the key an M3U episode is grouped by, together with season_name. There is no getter.
     */
    String series_name;
    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    String season_name;
    public String getSeason_name() {
        return season_name;
    }
    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    String category_name;
    public String getCategory_name() {
        return category_name;
    }
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
