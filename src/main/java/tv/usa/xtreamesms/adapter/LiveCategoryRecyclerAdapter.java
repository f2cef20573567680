/*
 * Shows live TV categories as focusable rows and reports focus and clicks to a caller-supplied
 * listener. The constructor reads the app info and the chosen language position from shared
 * preferences once, so labels use the word set of that language. Row 0 shows the recently watched
 * label instead of its category name. When a row gains focus it tells the listener with a false
 * flag, counts that category's live channels through GetRealmModels and shows the count; a click
 * reports the same row with a true flag.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.WordModel;

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {
    List<CategoryModel> categoryModelList;
    /**
     * Receives the category, its adapter position and whether the event was a click (true) or a
     * focus gain (false).
     */
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;
    Context context;
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    public LiveCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModelList, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.categoryModelList = categoryModelList;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes the languages list of the app info, so it must lie
        // within that list's size.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
    }
    @NonNull
    @Override
    public LiveCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull LiveCategoryHolder holder, int position) {
        CategoryModel model = categoryModelList.get(position);
        // The first category is always the "recently watched" entry
        if (position == 0){
            holder.txt_name.setText(""+wordModel.getRecently_watched());
        } else {
            holder.txt_name.setText(model.getName());

        }
        // The lock icon's visibility is set in both branches because holders are recycled between
        // locked and unlocked rows.
        if (model.isIs_lock()) {
            holder.image_lock.setVisibility(View.VISIBLE);
        } else {
            holder.image_lock.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                clickFunctionListener.invoke(model, position, false);
                // The count is recomputed on every focus gain and is shown only while the row is
                // focused; losing focus clears the text.
                List<EPGChannel> epgChannelList = GetRealmModels.getLiveChannels(context, model.getId(), "");
                int num = epgChannelList.size();
                holder.txt_num.setText(num +" "+wordModel.getChannels());
                holder.txt_name.setBackgroundResource(R.color.light_gray);
                holder.txt_num.setBackgroundResource(R.color.light_gray_0);
                // A focused row is drawn at full size, while an unfocused one shrinks to 98% width
                // and 95% height below.
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
            } else {
                holder.txt_num.setText("");
                holder.txt_name.setBackgroundResource(R.color.transparent);
                holder.txt_num.setBackgroundResource(R.color.transparent);
                holder.itemView.setScaleX(0.98f);
                holder.itemView.setScaleY(0.95f);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(model, position, true);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return categoryModelList == null ? 0 : categoryModelList.size();
    }

    public class LiveCategoryHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_num;
        ImageView image_lock;
        public LiveCategoryHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_lock = itemView.findViewById(R.id.image_lock);
            txt_num = itemView.findViewById(R.id.txt_num);
        }
    }
}
