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
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.dialog.PositionDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.player.ExtendExoplayerFragment;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Plays the episode SeriesActivity opened, offers to resume where it was left and saves the
 * position when the screen stops. The position key is the one EpisodeRecyclerAdapter matches:
 * series name + season name + title for M3U, the title otherwise.
 */
public class SeriesPlayActivity extends AppCompatActivity {
    ExtendExoplayerFragment exoPlayerFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    String position_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_play);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        boolean is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        int episode_pos = getIntent().getIntExtra("episode_pos", 0);
        EpisodeModel episodeModel;
        // M3U episodes are queried by names; otherwise SeriesActivity stored the list it showed.
        if (is_m3u) {
            String series_name = getIntent().getStringExtra("series_name");
            String season_name = getIntent().getStringExtra("season_name");
            episodeModel = GetRealmModels.getEpisodesBySeason(this, series_name, season_name).get(episode_pos);
            position_name = series_name + season_name + episodeModel.getTitle();
        } else {
            episodeModel = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes().get(episode_pos);
            position_name = episodeModel.getTitle();
        }

        String url = Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), is_m3u);
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(Collections.singletonList(MediaItem.fromUri(url)), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, exoPlayerFragment).commit();

        for (PositionModel positionModel : sharedPreferenceHelper.getSharedPreferenceEpisodePositionModels()) {
            if (positionModel.getName().equalsIgnoreCase(position_name) && positionModel.getPosition() > 0) {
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
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferenceEpisodePositionModels();
            for (Iterator<PositionModel> iterator = positionModels.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getName().equalsIgnoreCase(position_name)) iterator.remove();
            }
            PositionModel positionModel = new PositionModel();
            positionModel.setName(position_name);
            positionModel.setPosition(exoPlayerFragment.player.getCurrentPosition());
            positionModels.add(positionModel);
            sharedPreferenceHelper.setSharedPreferenceEpisodePosition(positionModels);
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
