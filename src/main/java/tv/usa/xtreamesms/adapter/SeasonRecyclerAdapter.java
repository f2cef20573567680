/*
 * Lists seasons by name, using the category row layout. Focusing a row gives it a rounded
 * background and passes the season, its position, a fixed 0 and false to the callback. Clicking
 * passes the same values with true, and losing focus clears the background. The list is set only
 * in the constructor.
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
import tv.usa.xtreamesms.models.SeasonModel;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder> {

    Context context;
    List<SeasonModel> modelList;
    /**
     * Callback arguments are the season, its position, a third integer that this adapter always
     * passes as 0, and a flag that is true for a click.
     */
    Function4<SeasonModel,Integer,Integer,Boolean, Unit> clickFunctionListener;
    String series_name;

    public SeasonRecyclerAdapter(Context context,List<SeasonModel> list,String series_name, Function4<SeasonModel,Integer,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.modelList = list;
        this.clickFunctionListener = clickFunctionListener;
        this.series_name = series_name;
    }

    @Override
    public SeasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeasonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category,parent,false));
    }

    @Override
    public void onBindViewHolder(SeasonHolder holder, int position) {
        holder.txt_name.setText(modelList.get(position).getName());

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                holder.itemView.setBackgroundResource(R.drawable.round_category_item_bg);
                // A focus gain reports false as the last argument. The callback runs after the
                // background is set.
                clickFunctionListener.invoke(modelList.get(position),position,0,false);

            }else {
                holder.itemView.setBackgroundResource(R.color.transparent);

            }
        });

        holder.itemView.setOnClickListener(v -> {
            // A click reports true, with the same season, position and 0 as focus.
            clickFunctionListener.invoke(modelList.get(position),position,0,true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    public class SeasonHolder extends RecyclerView.ViewHolder{

        TextView txt_name;

        public SeasonHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
