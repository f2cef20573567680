/*
 * Lists series categories by name, with the same row look and callback pattern as the season list.
 * Focus highlights a row and passes the category, its position, 0 and false to the callback, and a
 * click passes true. setKey and setSeriesPosition store values and ask particular rows to rebind.
 * Binding itself draws only the name, the background and the listeners.
 */
package tv.usa.xtreamesms.adapter;

import android.annotation.SuppressLint;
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

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder> {
    Context context;
    List<CategoryModel> series_categories;
    String key = "";
    int series_position = 0;
    /**
     * Starts at -1 until setSeriesPosition stores a category index.
     */
    int selected_category = -1;

    /**
     * Callback arguments are the category, its position, an integer that this adapter always
     * passes as 0, and a flag that is true for a click.
     */
    Function4<CategoryModel,Integer,Integer, Boolean, Unit> clickFunctionListener;

    public SeriesCategoryRecyclerAdapter(Context context,List<CategoryModel> categoryModelList, Function4<CategoryModel,Integer, Integer,Boolean,Unit> clickFunctionListener) {
        this.context = context;
        this.series_categories = categoryModelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SeriesCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") SeriesCategoryHolder holder, int position) {
        holder.txt_name.setText(series_categories.get(position).getName());

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                holder.itemView.setBackgroundResource(R.drawable.round_category_item_bg);
                // The callback runs after the rounded background is applied, with false marking a
                // focus gain.
                clickFunctionListener.invoke(series_categories.get(position),position,0, false);
            }else {
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });

        // A click reports true for the same category and position.
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(series_categories.get(position),position,0, true));

    }

    @Override
    public int getItemCount() {
        return series_categories == null ? 0 : series_categories.size();
    }

    public void setKey(String m_key) {
        this.key = m_key;
        // Only row 0 is rebound after the key changes.
        notifyItemChanged(0);
    }

    public void setSeriesPosition(int cat_position,int position) {
        this.series_position = position;
        this.selected_category = cat_position;
        // Only the row at cat_position is rebound. The position argument is stored as
        // series_position.
        notifyItemChanged(cat_position);
    }

    public class SeriesCategoryHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public SeriesCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
