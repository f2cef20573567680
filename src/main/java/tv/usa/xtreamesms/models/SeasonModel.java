package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A season of a series: an item of get_series_info "seasons", or built from episodes.
 */
public class SeasonModel {

    @SerializedName("name")
    String name;

    /**
     * 0 when the key is absent, as Gson leaves an int unset.
     */
    @SerializedName("season_number")
    int season_number;

    // Filled by the caller, not read from the season JSON.
    List<EpisodeModel> episodeModels;
    int total;
    String category_name;

    /**
     * Gson uses this constructor. episodeModels stays null and total stays 0 until the caller
     * fills them.
     */
    public SeasonModel() {
    }

    // A season known only by its key, e.g. an "episodes" key missing from "seasons".
    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getSeason_number() {
        return season_number;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }
    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
