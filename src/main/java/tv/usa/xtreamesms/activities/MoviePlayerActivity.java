/*
 * Reads the category and movie positions from the launching intent and rebuilds the movie list the
 * same way the previous screen built it. With is_home set, that list is the recently added movies;
 * otherwise it is the movies of the filtered VOD category at category_pos, narrowed by the "key"
 * extra. It stamps the chosen movie as recent with the current time and hands its stream URL and
 * name to PlayerActivity.play. Resume positions are kept in the movie position list of
 * SharedPreferenceHelper, which the base class reads in play and rewrites in onStop.
 */
package tv.usa.xtreamesms.activities;

import android.os.Bundle;

import java.util.List;

import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Plays one movie of the list MovieDetailActivity showed; its position is keyed by the movie name,
 * as MovieRecyclerAdapter matches it.
 */
public class MoviePlayerActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate creates sharedPreferenceHelper, which every following
        // line uses.
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, so the first category and the first movie are chosen.
        int category_pos = getIntent().getIntExtra("category_pos", 0);
        int movie_pos = getIntent().getIntExtra("movie_pos", 0);
        // The list is rebuilt as the detail screen built it, so movie_pos picks the same movie.
        List<MovieModel> movieModels;
        if (getIntent().getBooleanExtra("is_home", false)) {
            movieModels = GetRealmModels.getRecentlyAddedMovies(this);
        } else {
            // Runs with the stored invisible VOD category setting before vod_categories_filter is
            // indexed by category_pos.
            Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
            movieModels = GetRealmModels.getMovieModels(this, XtreamPlayerAPP.vod_categories_filter.get(category_pos).getId(), getIntent().getStringExtra("key"));
        }
        MovieModel movieModel = movieModels.get(movie_pos);
        // The recent stamp is wall-clock milliseconds, taken before playback starts.
        GetRealmModels.setRecentMovies(this, movieModel.getStream_id(), System.currentTimeMillis());
        // The stored username, password and M3U flag shape the URL; the movie name becomes the
        // resume key.
        play(Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U()), movieModel.getName());
    }

    @Override
    List<PositionModel> getPositionModels() {
        return sharedPreferenceHelper.getSharedPreferencePositionModel();
    }

    @Override
    void setPositionModels(List<PositionModel> positionModels) {
        sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
    }
}
