/*
 * Shows a list of playlist URL entries by name and marks one row, selected_pos, with a localized
 * now-playing label and an expiry label. Focus and click on a row both pass that row's entry and
 * position to the caller's callback, with false for focus and true for click. Focus also gives the
 * three text views a gray highlight and restores full scale, and losing focus clears the highlight
 * and shrinks the row. The localized words come from app info in shared preferences and are read
 * once, in the constructor. setPlaylistModels replaces the list and the marked row together.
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
import kotlin.jvm.functions.Function3;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

public class PlaylistRecyclerAdapter extends RecyclerView.Adapter<PlaylistRecyclerAdapter.PlaylistHolder> {
    List<AppInfoModel.UrlModel> playlistModels;
    /**
     * Callback arguments are the entry, its position, and a flag that is true for a click and
     * false for a focus gain.
     */
    Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> clickFunctionListener;
    WordModel wordModel;
    Context context;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    /**
     * Index of the row that gets the now-playing and expiry text. It is set by the constructor and
     * by setPlaylistModels.
     */
    int selected_pos = 0;
    /**
     * Appended directly after the localized expired-on word, with no separator added here.
     */
    String expired_date = "";

    public PlaylistRecyclerAdapter(Context context, List<AppInfoModel.UrlModel> models,int selected_pos, String expired_date, Function3<AppInfoModel.UrlModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.playlistModels = models;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
        this.expired_date = expired_date;
        this.selected_pos = selected_pos;

        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes the languages list, so it must be a valid index
        // when the adapter is built. The words chosen here stay in use for this adapter's life.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
    }

    @Override
    public PlaylistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaylistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist,parent,false));
    }


    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") PlaylistHolder holder, int position) {
        AppInfoModel.UrlModel  model = playlistModels.get(position);

        holder.txt_name.setText(model.getName());

        // The focus callback runs before the highlight is drawn and passes false, so the caller
        // can tell focus from a click.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                clickFunctionListener.invoke(playlistModels.get(position),position,false);
                holder.txt_name.setBackgroundResource(R.color.light_gray);
                holder.txt_num.setBackgroundResource(R.color.light_gray_0);
                holder.txt_expired.setBackgroundResource(R.color.light_gray);

                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);

            }else {
                holder.txt_name.setBackgroundResource(R.color.transparent);
                holder.txt_num.setBackgroundResource(R.color.transparent);
                holder.txt_expired.setBackgroundResource(R.color.transparent);

                // The unfocused size is uneven, 98 percent wide and 95 percent high. Focus sets
                // both scales back to 1.0.
                holder.itemView.setScaleX(0.98f);
                holder.itemView.setScaleY(0.95f);
            }
        });
        // Only the selected row gets the now-playing and expiry text; other rows are cleared, so a
        // recycled holder keeps no text from a former selected row.
        if (selected_pos == position) {
            // Concatenating with an empty string gives setText a String.
            holder.txt_num.setText(""+wordModel.getNow_playing());
            holder.txt_expired.setText(wordModel.getExpired_on()+expired_date);

        } else {
            holder.txt_num.setText("");
            holder.txt_expired.setText("");
        }

        // A click reports the same entry and position as focus, but with true.
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(playlistModels.get(position),position,true));

    }

    public void setPlaylistModels(List<AppInfoModel.UrlModel>  models,int position) {
        this.playlistModels = models;
        this.selected_pos = position;

        // Rebinding every row refreshes both the old marked row and the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return playlistModels == null ? 0 : playlistModels.size();
    }

    public class PlaylistHolder extends RecyclerView.ViewHolder{

        TextView txt_name,txt_num,txt_expired;
        public PlaylistHolder(@NonNull View itemView) {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_expired = itemView.findViewById(R.id.txt_expired);
        }
    }
}
