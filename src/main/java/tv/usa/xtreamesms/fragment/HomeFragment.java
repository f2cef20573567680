/*
 * Builds the home screen's two horizontal rows, recently watched live channels and recently added
 * movies, each capped at 40 items, with headings taken from the word set of the stored language.
 * Clicking a channel finds where that channel sits in the filtered live category list and in its
 * category's channel list, then opens LiveActivity at those two positions. Clicking a movie opens
 * MovieDetailActivity with the movie's row position and a home flag. Each row remembers its last
 * selected item view, so only the newest selected item in a row stays marked selected.
 */
package tv.usa.xtreamesms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.LiveActivity;
import tv.usa.xtreamesms.activities.MovieDetailActivity;
import tv.usa.xtreamesms.adapter.HomeChannelRecyclerAdapter;
import tv.usa.xtreamesms.adapter.HomeMovieRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.HomeHorizontalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.WordModel;

public class HomeFragment extends MyFragment{
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    HomeHorizontalGridView home_movie_list, home_tv_list;
    TextView txt_recent, txt_channels, txt_added, txt_added_movies;
    List<EPGChannel> recentChannels = new ArrayList<>();
    List<MovieModel> recentMovies = new ArrayList<>();
    HomeChannelRecyclerAdapter homeChannelRecyclerAdapter;
    HomeMovieRecyclerAdapter homeMovieRecyclerAdapter;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        home_movie_list= view.findViewById(R.id.home_movie_list);
        home_tv_list= view.findViewById(R.id.home_tv_list);
        sharedPreferenceHelper=new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The language index saved in preferences picks one entry of the app info's language list;
        // an index outside that list throws here, before any label is filled.
        wordModel= appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_recent= view.findViewById(R.id.txt_recent);
        txt_channels= view.findViewById(R.id.txt_channels);
        txt_added= view.findViewById(R.id.txt_added);
        txt_added_movies= view.findViewById(R.id.txt_added_movies);
        txt_recent.setText(""+wordModel.getRecently_watched());
        txt_channels.setText(""+wordModel.getTv_channels());
        txt_added.setText(""+wordModel.getRecently_added());
        txt_added_movies.setText(""+wordModel.getMovies());

        // Constants.recent_id is passed as the category id to fetch the recently watched channels,
        // not a real category.
        recentChannels= GetRealmModels.getLiveChannels(getContext(), Constants.recent_id,"");
        // With no recent channels the row cannot take focus, so D-pad navigation passes over the
        // empty row.
        if (recentChannels.size()==0)
            home_tv_list.setFocusable(false);
        // subList gives a view of the first 40 entries; for 55 recent channels only indices 0 to
        // 39 are shown.
        if (recentChannels.size()>40)
            recentChannels= recentChannels.subList(0,40);
        // The adapter calls back for both clicks and selections, and only clicks (is_clicked true)
        // act. The lambda returns null in every case because the callback type needs a return
        // value.
        homeChannelRecyclerAdapter = new HomeChannelRecyclerAdapter(getContext(), recentChannels, (epgChannel, position, is_clicked) -> {
            if (is_clicked)
            {
                // The category position must be found first, since getChannelPos looks up the
                // channel inside the category at that position and relies on the filter that
                // getCategoryPos refreshes.
                int category_pos = getCategoryPos(epgChannel.getCategory_id());
                int channel_pos=getChannelPos(category_pos, epgChannel.getStream_id());
                Intent intent =new Intent(getContext(), LiveActivity.class);
                intent.putExtra("category_pos", category_pos);
                intent.putExtra("channel_pos", channel_pos);
                startActivity(intent);
            }
            return null;
        });
        home_tv_list.setAdapter(homeChannelRecyclerAdapter);
        home_tv_list.setSelectedPosition(0);
        home_tv_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener replace the remembered view, since a
        // captured local cannot be reassigned.
        View[] previousSelectedTvView = {null};
        home_tv_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                // Clearing the old item before marking the new one keeps a single highlighted item
                // in the row; the first selection has nothing to clear.
                if (previousSelectedTvView[0] != null)
                {
                    previousSelectedTvView[0].setSelected(false);
                }
                previousSelectedTvView[0]= child.itemView;
                previousSelectedTvView[0].setSelected(true);
            }
        });

        recentMovies = GetRealmModels.getRecentlyAddedMovies(getContext());
        if (recentMovies.size()>40)
            recentMovies= recentMovies.subList(0,40);
        homeMovieRecyclerAdapter = new HomeMovieRecyclerAdapter(getContext(), recentMovies, (movieModel, position, is_clicked) -> {

            if (is_clicked)
            {
                Intent intent =new Intent(getContext(), MovieDetailActivity.class);
                // The movie position is the index in the recent movie list shown here, sent with
                // category 0, an empty key and is_home set to true.
                intent.putExtra("category_pos", 0);
                intent.putExtra("movie_pos", position);
                intent.putExtra("key", "");
                intent.putExtra("is_home", true);
                startActivity(intent);
            }
            return null;
        });
        home_movie_list.setAdapter(homeMovieRecyclerAdapter);
        home_movie_list.setSelectedPosition(0);
        home_movie_list.setPreserveFocusAfterLayout(true);
        View[] previousSelectedMovieView = {null};
        home_movie_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                if (previousSelectedMovieView[0] != null)
                {
                    previousSelectedMovieView[0].setSelected(false);
                }
                previousSelectedMovieView[0]= child.itemView;
                previousSelectedMovieView[0].setSelected(true);
            }
        });


        return view;
    }
    /**
     * Rebuilds the filtered live category list from the hidden-category preference, then scans it
     * for the id, ignoring case. With filtered ids ["3", "7", "9"] and id "7" the result is 1; an
     * id not in the list yields 0, the first category.
     */
    private int getCategoryPos(String category_id)
    {
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        List<CategoryModel> live_categories_filter =  XtreamPlayerAPP.live_categories_filter;
        int category_pos = 0;
        for (int i=0; i<live_categories_filter.size(); i++)
        {
            if (category_id.equalsIgnoreCase(live_categories_filter.get(i).getId()))
            {
                category_pos= i;
                break;
            }
        }

        return category_pos;
    }
    /**
     * Takes the id of the category at the given position in the filtered list that getCategoryPos
     * just rebuilt, loads that category's channels and returns the index of the matching stream
     * id, ignoring case, or 0 when it is absent. The filtered list must hold at least category_pos
     * + 1 entries or get throws.
     */
    private int getChannelPos(int category_pos, String stream_id)
    {
        int channel_pos = 0;
        String category_id = XtreamPlayerAPP.live_categories_filter.get(category_pos).getId();
        List<EPGChannel> channels = GetRealmModels.getLiveChannels(getContext(), category_id,"");
        for (int i=0; i<channels.size(); i++)
        {
            if (stream_id.equalsIgnoreCase(channels.get(i).getStream_id()))
            {
                channel_pos= i;
                break;
            }
        }
        return channel_pos;
    }
    /**
     * Reports every key as unhandled, unlike the base class default of true.
     */
    @Override
    public boolean myOnKeyDown(KeyEvent event) {

        return false;
    }
}
