/*
 * Shows movie posters as image-only tiles. setBackground applies the focus look both on focus
 * changes and right after binding, so an already-focused view gets the focused style at once.
 * Gaining focus invokes the callback with false, and a click invokes it with true, both with the
 * movie and its position.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.models.MovieModel;

public class HomeMovieRecyclerAdapter extends RecyclerView.Adapter<HomeMovieRecyclerAdapter.HomeMovieHolder> {
    /**
     * Held by reference, so the adapter reads whatever the caller's list contains at bind and
     * focus time.
     */
    private List<MovieModel> movieModelList;
    private Function3<MovieModel, Integer, Boolean, Unit> clickListenerFunction;
    private Context context;

    public HomeMovieRecyclerAdapter(Context context, List<MovieModel> movieModelList, Function3<MovieModel, Integer, Boolean, Unit> clickListenerFunction) {
        this.movieModelList = movieModelList;
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
    }



    @NonNull
    @Override
    public HomeMovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_movie, parent, false);
        return new HomeMovieHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMovieHolder holder, int position) {
        MovieModel movieModel = movieModelList.get(position);

        // A non-empty poster address is loaded by Glide. Otherwise the launcher icon serves as
        // image, placeholder and error image.
        if (movieModel.getStream_icon() != null && !movieModel.getStream_icon().isEmpty()) {
            Glide.with(this.context).load(movieModel.getStream_icon()).into(holder.image_movie);
        } else {
            Glide.with(this.context).load(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.image_movie);
        }
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackground(holder, position, hasFocus));
        // A view that is focused when bound also triggers the callback with false during binding.
        setBackground(holder, position, holder.itemView.isFocused());
        holder.itemView.setOnClickListener((v) -> {

            // Passes the movie captured at bind time, not one looked up again at click time.
            clickListenerFunction.invoke(movieModel, position, true);
        });
    }




    private void setBackground(@NonNull HomeMovieHolder holder, int position, boolean hasFocus) {
        // Skips positions beyond the current list, for example position 4 after the list shrinks
        // to 2 items.
        if (position >= getItemCount()) {
            return ;
        }
        MovieModel movieModel = movieModelList.get(position);
        if(hasFocus){

            // Reported on every focus gain, including the reapplication at bind.
            clickListenerFunction.invoke(movieModel, position, false);
            holder.itemView.setBackgroundResource(R.drawable.round_corner_white);
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }else {
            // Unfocused tiles lose the white frame and shrink to 0.95, while focused tiles stay at
            // 1.0.
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows zero tiles.
        return movieModelList == null ? 0 : movieModelList.size();
    }


    public class HomeMovieHolder extends RecyclerView.ViewHolder{

        ImageView image_movie;
        public HomeMovieHolder(@NonNull View itemView) {
            super(itemView);
            image_movie = itemView.findViewById(R.id.image_movie);
        }
    }
}
