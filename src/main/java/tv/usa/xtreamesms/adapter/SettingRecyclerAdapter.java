/*
 * Lists setting labels. The row at selected_pos gets a gray background and bold 22sp text, and
 * every other row gets a transparent background and regular 20sp text. A focus gain only passes
 * the label and its position to the callback and does not move the highlight, so the caller must
 * call selectItem for that. Rows get no click listener here.
 */
package tv.usa.xtreamesms.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.usa.xtreamesms.R;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {

    List<String> settingStringList;
    Function2<String,Integer, Unit> clickFunctionListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * selectItem call.
     */
    int selected_pos = 0;

    public SettingRecyclerAdapter(List<String> stringList, Function2<String,Integer, Unit> clickFunctionListener) {

        this.settingStringList = stringList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting,parent,false));
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.txt_name.setText(settingStringList.get(position));

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                // Only a focus gain reports. Losing focus does nothing.
                clickFunctionListener.invoke(settingStringList.get(position),position);
            }
        });

        // Both branches set background, size and typeface, so a recycled holder carries no style
        // from its previous row.
        if (selected_pos == position) {
            holder.itemView.setBackgroundResource(R.color.light_gray);

            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            holder.txt_name.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return settingStringList == null ? 0 : settingStringList.size();
    }

    public void selectItem(int position) {
        // Example: with row 2 highlighted, selectItem(5) rebinds row 2 to the plain style and row
        // 5 to the highlighted style. If the new position equals the old one, the same row is
        // notified twice.
        int old_position = selected_pos;
        selected_pos = position;

        notifyItemChanged(old_position);
        notifyItemChanged(selected_pos);
    }

    public void setSettingStringList(List<String> data) {
        settingStringList = data;

        // Replacing the list rebinds all rows but keeps selected_pos, so the same index stays
        // highlighted in the new data.
        notifyDataSetChanged();
    }

    public class SettingHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        public SettingHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
