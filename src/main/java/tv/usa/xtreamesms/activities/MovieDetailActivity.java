/*
 * Shows one movie's details and starts its playback or trailer. It rebuilds the list the caller
 * showed, either the recently added movies capped at 40 when opened from home, or the movies of
 * the given filtered category matched against the given search key, and takes the entry at
 * movie_pos. Name and rating come from that local entry; description, genre, duration, trailer and
 * backdrop come from an asynchronous server request made with the stored server URL and
 * credentials. Play forwards the same four extras to the player screen so it can rebuild the list
 * the same way.
 */
package tv.usa.xtreamesms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.MovieInfo;
import tv.usa.xtreamesms.models.MovieInfoResponse;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.remote.RetroClass;
import tv.usa.xtreamesms.utils.Utils;

public class MovieDetailActivity extends AppCompatActivity implements View.OnClickListener{
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    String key="";
    int category_pos,movie_pos;
    ImageButton btn_play, btn_trailer;
    ImageView image_bg;

    List<CategoryModel> vod_categories;
    List<MovieModel> vod_models;
    TextView txt_name, txt_genre,txt_description,txt_duration;
    RatingBar rating_bar;

    /**
     * Last info returned by the server, or null after a failure or an empty reply; the trailer
     * click checks it.
     */
    MovieInfo movieInfo;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    Call<MovieInfoResponse> movieInfoCall;
    boolean is_home=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        initView();
        // Missing extras fall back to index 0 and is_home false, while a missing key is null.
        category_pos=getIntent().getIntExtra("category_pos",0);
        movie_pos=getIntent().getIntExtra("movie_pos",0);
        key=getIntent().getStringExtra("key");
        is_home=getIntent().getBooleanExtra("is_home",false);

        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());

        vod_categories=XtreamPlayerAPP.vod_categories_filter;
        if (is_home){
            vod_models=GetRealmModels.getRecentlyAddedMovies(this);
            // The home list keeps only its first 40 entries, as a view of the list returned.
            if (vod_models.size()>40){
                vod_models=vod_models.subList(0,40);
            }
        }else {
            vod_models=GetRealmModels.getMovieModels(this,vod_categories.get(category_pos).getId(),key);
        }

        getMovieInfo(movie_pos);
    }

    private void getMovieInfo(int pos) {
        String vod_id=vod_models.get(pos).getStream_id();
        txt_name.setText(vod_models.get(pos).getName());
        // The stored rating is halved for the bar, so "7.6" shows 3.8; an empty rating shows 0.
        if (vod_models.get(pos).getRating().isEmpty()){
            rating_bar.setRating(0);
        }else {
            rating_bar.setRating(Float.parseFloat(vod_models.get(pos).getRating())/2);
        }
        // Any exception while building or enqueuing the request is treated like a failed reply:
        // info cleared and the detail fields blanked.
        try {
            movieInfoCall=RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(),vod_id);
            movieInfoCall.enqueue(new Callback<MovieInfoResponse>() {
                        @Override
                        public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                            // A reply with no body or no info clears the fields just as a network
                            // failure does.
                            if (response.body()!=null&&response.body().getInfo()!=null){
                                setMovieInfo(response.body().getInfo());
                                movieInfo=response.body().getInfo();
                            }else {
                                movieInfo=null;
                                setMovieInfo(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
                            movieInfo=null;
                            setMovieInfo(null);
                        }
                    });
        }catch (Exception e){
            movieInfo=null;
            setMovieInfo(null);
        }
    }

    /**
     * With null, the text fields are blanked and the trailer button hidden, while the backdrop
     * stays as it is. With info, the trailer button is made visible only when a link exists, and
     * the first backdrop URL is loaded, with the default background as placeholder and on error.
     */
    private void setMovieInfo(MovieInfo movieInfo) {
        if (movieInfo==null) {
            txt_description.setText("");
            txt_genre.setText("");
            txt_duration.setText("");
            btn_trailer.setVisibility(View.GONE);
        }else {
            txt_description.setText(movieInfo.getDescription());
            txt_genre.setText(movieInfo.getGenre());
            txt_duration.setText(movieInfo.getDuration());
            if (movieInfo.getYoutube_trailer()!=null&&!movieInfo.getYoutube_trailer().isEmpty()){
                btn_trailer.setVisibility(View.VISIBLE);
            }

            if (movieInfo.getBackdrop_path()!=null&&movieInfo.getBackdrop_path().size()>0){
                Glide.with(this).load(movieInfo.getBackdrop_path().get(0)).placeholder(R.drawable.background).error(R.drawable.background).into(image_bg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone must not load images into it.
        if (movieInfoCall!=null) movieInfoCall.cancel();
    }

    private void initView() {
        image_bg=findViewById(R.id.image_bg);
        txt_name=findViewById(R.id.txt_name);
        txt_genre=findViewById(R.id.txt_genre);
        txt_duration=findViewById(R.id.txt_duration);
        txt_description=findViewById(R.id.txt_description);
        rating_bar=findViewById(R.id.rating_bar);
        btn_play=findViewById(R.id.btn_play);
        btn_trailer=findViewById(R.id.btn_trailer);
        btn_play.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Play passes on the same list-building extras rather than a stream address.
        switch (v.getId()){
            case R.id.btn_play:
                Intent intent=new Intent(this,MoviePlayerActivity.class);
                intent.putExtra("category_pos",category_pos);
                intent.putExtra("movie_pos",movie_pos);
                intent.putExtra("key",key);
                intent.putExtra("is_home",is_home);
                startActivity(intent);
                break;
            case R.id.btn_trailer:
                // The trailer opens only with a non-empty link; missing info or a missing link
                // shows an error toast instead.
                if (movieInfo!=null){
                    String youtube=movieInfo.getYoutube_trailer();
                    if (youtube!=null&&!youtube.isEmpty()){
                        Utils.watchYoutubeVideo(this,youtube);
                    }else {
                        Toasty.error(this,"This movie does not have trailer",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toasty.error(this,"This movie does not have trailer",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
