/*
 * Lists category names with a check icon, backed by two parallel arrays indexed by row position:
 * category_data for names and checks for flags. A click flips that row's flag, redraws the row and
 * passes the position and the new flag to the callback. The icon is shown when the flag is false
 * and hidden when it is true. Both arrays are held by reference, so the caller's array reflects
 * each toggle.
 */
package tv.usa.xtreamesms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.usa.xtreamesms.R;

public class HideCategoryRecyclerAdapter extends RecyclerView.Adapter<HideCategoryRecyclerAdapter.CategoryViewHolder> {
    String[] category_data;
    Function2<Integer, Boolean, Unit> clickFunctionListener;
    /**
     * Must be at least as long as category_data, since it is indexed by the same positions.
     */
    boolean[] checks;

    public HideCategoryRecyclerAdapter(String[] category_data, boolean[] checks, Function2<Integer, Boolean, Unit> clickFunctionListener) {
        this.category_data = category_data;
        this.clickFunctionListener = clickFunctionListener;
        this.checks = checks;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hide_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.txt_category.setText(this.category_data[position]);
        // A true flag hides the icon; for example, checks[2] == true means row 2 shows no check.
        if (checks[position]) {
            holder.image_check.setVisibility(View.GONE);
        } else {
            holder.image_check.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Text stays white in both states, so only the background marks focus.
                holder.txt_category.setTextColor(Color.parseColor("#ffffff"));
                holder.itemView.setBackgroundResource(R.drawable.round_white_gray);
            } else {
                holder.txt_category.setTextColor(Color.parseColor("#ffffff"));
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // Toggling before the callback means it receives the new value. A flag that was false
            // is passed as true.
            toggleChecked(position);
            clickFunctionListener.invoke(position, checks[position]);
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void toggleChecked(int position) {
        // Writes straight into the array passed to the constructor.
        checks[position] = !checks[position];
        // Rebinds only this row, which refreshes its icon.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from category_data alone, and that array must be non-null.
        return category_data.length;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView txt_category;
        ImageView image_check;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_category = itemView.findViewById(R.id.txt_category);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
