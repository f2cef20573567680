/*
 * Shows movies as poster cards, marks those whose name matches a saved playback position, and
 * forwards focus and clicks to a listener. Each bind reloads the saved positions from shared
 * preferences, loads the poster with Glide and sets the card scale from its current focus. A
 * separate chain fetches details for one card. MovieInfoTimer ticks every 250 ms until its counter
 * reaches zero, then getMovieInfo requests the movie from the server with the stored credentials,
 * and setMovieInfo writes the result or clears the card on any failure. setMovieModels replaces
 * the whole list.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.MovieInfo;
import tv.usa.xtreamesms.models.MovieInfoResponse;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.remote.RetroClass;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {
    Context context;
    List<MovieModel> modelList;
    Function3<MovieModel, Integer, Boolean, Unit> clickFunctionListener;
    List<PositionModel> positionModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Handler created on the thread that builds the adapter; the info ticker is posted on it.
     */
    Handler handler = new Handler();
    Runnable infoTicker;
    /**
     * Ticks left before the details request; MovieInfoTimer resets it to 2 and runNextInfoTicker
     * decrements it.
     */
    int info_time;
    public MovieRecyclerAdapter(Context context, List<MovieModel> modelList, Function3<MovieModel, Integer, Boolean, Unit> function) {
        this.context = context;
        this.clickFunctionListener = function;
        this.modelList = modelList;
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }
    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int position) {
        MovieModel model = modelList.get(position);
        // Reloaded on every bind, so the marks reflect positions saved since the adapter was
        // built.
        positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        holder.txt_name.setText(model.getName());
        // Rating and bottom layout are hidden at every bind, and no method here makes them
        // visible.
        holder.txt_rating.setVisibility(View.GONE);
        holder.bottom_lay.setVisibility(View.GONE);
        // Scale follows the view's current focus, so a recycled card starts at 100% if focused and
        // 90% otherwise.
        holder.itemView.setScaleX(holder.itemView.hasFocus() ? 1.0f : 0.9f);
        holder.itemView.setScaleY(holder.itemView.hasFocus() ? 1.0f : 0.9f);
        // Mark movies that have a saved playback position
        holder.image_checked.setVisibility(View.GONE);
        // Each bind scans all saved positions and stops at the first match.
        for (PositionModel positionModel : positionModels) {
            // Names are matched ignoring case, so two movies with the same name share the checked
            // mark.
            if (positionModel.getName().equalsIgnoreCase(model.getName())) {
                holder.image_checked.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (model.getStream_icon() != null && !model.getStream_icon().isEmpty()) {
            // A failed load shows default_bg, the same image used when the icon URL is null or
            // empty.
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        } else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                // Focus sends false and click sends true as the third argument, with the bound
                // position.
                clickFunctionListener.invoke(model, position, false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);
            } else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.txt_name.setSelected(false);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(model, position,true);
        });
    }
    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }
    public class MovieHolder extends RecyclerView.ViewHolder{
        TextView txt_name, txt_description, txt_rating;
        ImageView image_movie, image_checked;
        RatingBar ratingBar;
        ConstraintLayout bottom_lay;
        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            image_movie = itemView.findViewById(R.id.image_movie);
            bottom_lay = itemView.findViewById(R.id.bottom_lay);
            image_checked = itemView.findViewById(R.id.image_checked);
        }
    }
    // Waits a couple of ticks before requesting the movie details
    private void MovieInfoTimer(int position, MovieHolder holder) {
        // With a start of 2, the first run is immediate and posts again, and the second run posts
        // once more. The third run, at about 500 ms, calls getMovieInfo.
        info_time = 2;
        infoTicker = () -> {
            if (info_time == 0) {
                // Removes any still-pending post of this runnable before the request is made.
                handler.removeCallbacks(infoTicker);
                getMovieInfo(position, holder);
            } else {
                runNextInfoTicker();
            }
        };
        infoTicker.run();
    }
    private void runNextInfoTicker() {
        info_time--;
        // postAtTime uses the uptime clock, so the target is uptimeMillis plus 250 ms.
        long next = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(infoTicker, next);
    }
    private void getMovieInfo(int position, MovieHolder holder) {
        // The movie is read at call time, so the position must still be valid in modelList.
        String vod_id = modelList.get(position).getStream_id();
        try {
            // enqueue runs the request asynchronously and calls back through Retrofit. A missing
            // body or missing info clears the card, just as a network failure does.
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), vod_id).enqueue(new Callback<MovieInfoResponse>() {
                @Override
                public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                    if (response.body() != null && response.body().getInfo() != null) {
                        setMovieInfo(response.body().getInfo(), holder);
                    } else {
                        setMovieInfo(null, holder);
                    }
                }
                @Override
                public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
                    setMovieInfo(null, holder);
                }
            });
        } catch (Exception e) {
            // An exception while building the request also clears the card.
            setMovieInfo(null, holder);
        }
    }
    private void setMovieInfo(MovieInfo info, MovieHolder holder) {
        if (info == null) {
            // Null clears the description, the rating text and the rating bar.
            holder.txt_description.setText("");
            holder.txt_rating.setText("");
            holder.ratingBar.setRating(0);
        } else {
            // Duration and genre are joined with two spaces; on success the rating is left
            // unchanged.
            String strDuration = info.getDuration()+"  "+info.getGenre();
            holder.txt_description.setText(strDuration);
        }
    }
    public void setMovieModels(List<MovieModel> modelList) {
        this.modelList = modelList;
        // Every row is rebound, since the whole list may differ.
        notifyDataSetChanged();
    }
}
