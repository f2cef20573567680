/*
 * Shows series posters with their names in the movie item layout, with the layout's bottom info
 * area hidden. Each poster is loaded with Glide from the stream icon, or from the default drawable
 * when the icon is null or empty. Focus grows the item to full size, shows and selects the name,
 * and passes the series and its position to the callback with false. Losing focus shrinks the item
 * to 90 percent, and a click passes the same values with true. setSeriesModels swaps the list and
 * rebinds every row.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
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

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.models.SeriesModel;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder> {

    List<SeriesModel> modelList;
    Context context;
    /**
     * Callback arguments are the series, its position, and a flag that is true for a click and
     * false for a focus gain.
     */
    Function3<SeriesModel,Integer,Boolean, Unit> clickFunctionListener;

    public SeriesRecyclerAdapter(Context context, List<SeriesModel> models, Function3<SeriesModel,Integer,Boolean, Unit> clickFunctionListener){
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        modelList = models;
    }
    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        SeriesModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());
        // The bottom area is hidden on every bind, and the shown code has no path that makes it
        // visible.
        holder.bottom_lay.setVisibility(View.GONE);
        // A poster starts at its unfocused 90 percent, unless it already has focus.
        holder.itemView.setScaleX(holder.itemView.hasFocus() ? 1.0f : 0.9f);
        holder.itemView.setScaleY(holder.itemView.hasFocus() ? 1.0f : 0.9f);

        // A null or empty icon URL skips the network load and goes straight to the default
        // drawable.
        if(model.getStream_icon() != null && !model.getStream_icon().isEmpty()){
            // If the load fails, Glide shows the default drawable in its place.
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        }else {
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        }

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                // The model and position are the ones captured at bind time, and the callback runs
                // before the item is scaled up.
                clickFunctionListener.invoke(model,position,false);

                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                // The name is made visible on focus. Losing focus only clears the selected state
                // and leaves the name visible.
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);
            }else {
                // Scaling back to 0.9 matches the size that onBindViewHolder gives an unfocused
                // item.
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.txt_name.setSelected(false);
            }

        });

        // A click reports true for the same model and position.
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(model,position,true));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    public void setSeriesModels(List<SeriesModel> models){
        this.modelList = models;

        // Every row is rebound, so posters, names and listeners all come from the new list.
        notifyDataSetChanged();
    }

    public class SeriesHolder extends RecyclerView.ViewHolder{

        TextView txt_name,txt_description,txt_rating;
        RatingBar ratingBar;
        ImageView image_movie;
        ConstraintLayout bottom_lay;

        public SeriesHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            image_movie = itemView.findViewById(R.id.image_movie);
            bottom_lay = itemView.findViewById(R.id.bottom_lay);
        }
    }
}
