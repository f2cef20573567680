package tv.usa.xtreamesms.activities;

import android.os.Bundle;

import java.util.List;

import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Plays the episode SeriesActivity opened. The position key is the one EpisodeRecyclerAdapter
 * matches: series name + season name + title for M3U, the title otherwise.
 */
public class SeriesPlayActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same flag picks both how the episode is found and how its URL is built.
        boolean is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        int episode_pos = getIntent().getIntExtra("episode_pos", 0);
        EpisodeModel episodeModel;
        String name;
        // M3U episodes are queried by names; otherwise SeriesActivity stored the list it showed.
        if (is_m3u) {
            String series_name = getIntent().getStringExtra("series_name");
            String season_name = getIntent().getStringExtra("season_name");
            // episode_pos indexes the season's episodes in the order getEpisodesBySeason returns
            // them. A position past the end throws.
            episodeModel = GetRealmModels.getEpisodesBySeason(this, series_name, season_name).get(episode_pos);
            // Concatenated with no separator: "Show" + "Season 1" + "Show S01 E02" gives
            // "ShowSeason 1Show S01 E02". This must stay in step with EpisodeRecyclerAdapter's
            // key.
            name = series_name + season_name + episodeModel.getTitle();
        } else {
            episodeModel = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes().get(episode_pos);
            name = episodeModel.getTitle();
        }
        play(Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), is_m3u), name);
    }

    @Override
    List<PositionModel> getPositionModels() {
        return sharedPreferenceHelper.getSharedPreferenceEpisodePositionModels();
    }

    @Override
    void setPositionModels(List<PositionModel> positionModels) {
        sharedPreferenceHelper.setSharedPreferenceEpisodePosition(positionModels);
    }
}
