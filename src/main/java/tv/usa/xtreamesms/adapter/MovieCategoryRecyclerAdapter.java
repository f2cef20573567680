/*
 * Shows movie categories as focusable rows and forwards focus and clicks to a four-argument
 * listener. Focus gives the row a rounded background and reports it with a false flag; a click
 * reports it with true. The third argument is always 0 here.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.models.CategoryModel;

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder> {
    List<CategoryModel> vod_categories;
    /**
     * Receives the category, its position, an int that this adapter always passes as 0, and the
     * click flag.
     */
    Function4<CategoryModel, Integer, Integer, Boolean, Unit> clickFunctionListener;
    Context context;
    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModelList,  Function4<CategoryModel, Integer, Integer, Boolean, Unit> function) {
        this.context = context;
        this.vod_categories = categoryModelList;
        this.clickFunctionListener = function;
    }
    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull MovieCategoryHolder holder, int position) {
        holder.txt_name.setText(vod_categories.get(position).getName());
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                holder.itemView.setBackgroundResource(R.drawable.round_category_item_bg);
                // The category is read from the list when the event fires, at the position
                // captured at bind time, so the list must still hold that index.
                clickFunctionListener.invoke(vod_categories.get(position), position, 0, false);
            } else {
                // The background is reset to transparent on blur because holders are reused across
                // rows.
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(vod_categories.get(position), position, 0, true);
        });
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return vod_categories == null ? 0 : vod_categories.size();
    }

    public class MovieCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        public MovieCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
