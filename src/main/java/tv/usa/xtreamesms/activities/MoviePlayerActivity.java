package tv.usa.xtreamesms.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.PositionDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.player.ExtendExoplayerFragment;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Plays one movie of the list MovieDetailActivity showed, offers to resume where it was left and
 * saves the position, keyed by the movie name, when the screen stops.
 */
public class MoviePlayerActivity extends AppCompatActivity {
    ExtendExoplayerFragment exoPlayerFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    MovieModel movieModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        int category_pos = getIntent().getIntExtra("category_pos", 0);
        int movie_pos = getIntent().getIntExtra("movie_pos", 0);
        // The list is rebuilt as the detail screen built it, so movie_pos picks the same movie.
        List<MovieModel> movieModels;
        if (getIntent().getBooleanExtra("is_home", false)) {
            movieModels = GetRealmModels.getRecentlyAddedMovies(this);
        } else {
            Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
            movieModels = GetRealmModels.getMovieModels(this, XtreamPlayerAPP.vod_categories_filter.get(category_pos).getId(), getIntent().getStringExtra("key"));
        }
        movieModel = movieModels.get(movie_pos);
        GetRealmModels.setRecentMovies(this, movieModel.getStream_id(), System.currentTimeMillis());

        String url = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(Collections.singletonList(MediaItem.fromUri(url)), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, exoPlayerFragment).commit();

        for (PositionModel positionModel : sharedPreferenceHelper.getSharedPreferencePositionModel()) {
            if (positionModel.getName().equalsIgnoreCase(movieModel.getName()) && positionModel.getPosition() > 0) {
                long position = positionModel.getPosition();
                new PositionDlg(this, position, new PositionDlg.PositionDlgListener() {
                    @Override
                    public void OnYesClick(Dialog dialog) {
                        exoPlayerFragment.player.seekTo(position);
                    }

                    @Override
                    public void OnNoClick(Dialog dialog) {
                        exoPlayerFragment.player.seekTo(0);
                    }
                }).show();
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Saved before super.onStop, which releases the player.
        if (exoPlayerFragment.player != null && exoPlayerFragment.player.getCurrentPosition() > 0) {
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            for (Iterator<PositionModel> iterator = positionModels.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getName().equalsIgnoreCase(movieModel.getName())) iterator.remove();
            }
            PositionModel positionModel = new PositionModel();
            positionModel.setName(movieModel.getName());
            positionModel.setPosition(exoPlayerFragment.player.getCurrentPosition());
            positionModels.add(positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player's controls take D-pad and media keys; Back falls through and finishes.
        View view = exoPlayerFragment.getView();
        return (view != null && view.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }
}
