/*
 * Shows a list of languages by name, where each row gets a highlighted background while it has
 * focus and reports its position to the callback when clicked. The list and the callback come in
 * through the constructor. The adapter keeps no selected language of its own, so the caller
 * decides what a click means.
 */
package tv.usa.xtreamesms.adapter;

import android.annotation.SuppressLint;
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
import tv.usa.xtreamesms.models.LanguageModel;

public class ChangeLanguageRecyclerAdapter extends RecyclerView.Adapter<ChangeLanguageRecyclerAdapter.LanguageViewHolder> {
    List<LanguageModel> languageModelList;
    /**
     * Receives the clicked row's position, and the flag is always true here.
     */
    Function2<Integer, Boolean, Unit> clickFunctionListener;

    public ChangeLanguageRecyclerAdapter(List<LanguageModel> languageModelList, Function2<Integer, Boolean, Unit> clickFunctionListener) {
        this.languageModelList = languageModelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.txt_name.setText(languageModelList.get(position).getName());
        // The background swaps between the rounded drawable and transparent on each focus change.
        // A recycled row therefore shows whatever background it had until its focus changes.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setBackgroundResource(R.drawable.round_white_gray);
            } else {
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Reports the position captured when the row was bound, not a position looked up at
            // click time.
            clickFunctionListener.invoke(position, true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return languageModelList == null ? 0 : languageModelList.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
