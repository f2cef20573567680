/*
 * Shows the episodes of a season as cards with an image and a title, plus a check mark when a
 * saved playback position matches the episode. Each bind reloads the saved positions through
 * SharedPreferenceHelper and matches them by key. In M3U mode the key is series name, season name
 * and title joined together; otherwise it is the title alone. Focus restores the card to full size
 * and reports the episode with false, and a click reports it with true. setEpisodeModels swaps the
 * list together with the names used in the key.
 */
package tv.usa.xtreamesms.adapter;

import android.annotation.SuppressLint;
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
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.PositionModel;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {
    List<EpisodeModel> modelList;
    Context context;
    String image_url;
    /**
     * Called with the episode, its position and false on focus gain, or true on click.
     */
    Function3<EpisodeModel, Integer, Boolean, Unit> clickFunctionListener;
    SharedPreferenceHelper sharedPreferenceHelper;
    String series_name;
    String season_name;
    /**
     * Shared across all rows and rewritten on every bind, so it only holds the key of the most
     * recently bound row.
     */
    String position_title;


    /**
     * Reloaded from preferences on every bind rather than cached once.
     */
    List<PositionModel> positionModels;


    public EpisodeRecyclerAdapter(Context context, List<EpisodeModel> modelList, String series_name, String season_name, String image_url, Function3<EpisodeModel, Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.image_url = image_url;
        this.clickFunctionListener = clickFunctionListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(this.context);
        this.modelList = modelList;
        this.season_name = season_name;
        this.series_name = series_name;
    }

    @NonNull
    @Override
    public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false);
        return new EpisodeHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {
        EpisodeModel episodeModel = this.modelList.get(position);
        // Reading on every bind lets check marks reflect positions saved since the last bind, at
        // the cost of a preference read per row.
        positionModels = sharedPreferenceHelper.getSharedPreferenceEpisodePositionModels();
        holder.txt_name.setText(episodeModel.getTitle());

        // Rating text, the rating bar and the bottom area are always hidden for episodes.
        holder.txt_rating.setVisibility(View.GONE);
        holder.ratingBar.setVisibility(View.GONE);
        holder.bottom_lay.setVisibility(View.GONE);
        // The episode's own image is used only when it is non-null and non-empty. Otherwise the
        // series image_url is loaded, and both paths fall back to default_bg on error.
        if (episodeModel.getEpisodeInfoModel() != null && episodeModel.getEpisodeInfoModel().getMovie_image() != null && !episodeModel.getEpisodeInfoModel().getMovie_image().isEmpty()) {
            Glide.with(this.context).load(episodeModel.getEpisodeInfoModel().getMovie_image())
                    .error(R.drawable.default_bg)
                    .into(holder.image_movie);
        } else {
            Glide.with(this.context).load(this.image_url)
                    .error(R.drawable.default_bg)
                    .into(holder.image_movie);
        }

        // The parts are joined with no separator. For example, series "Show", season "S1" and
        // title "Ep 2" give the key "ShowS1Ep 2".
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            position_title = series_name + season_name + episodeModel.getTitle();
        } else {
            position_title = episodeModel.getTitle();
        }
        // Reset before the search because the holder may be recycled from a checked row. The loop
        // stops at the first match.
        holder.image_check.setVisibility(View.GONE);
        for (PositionModel positionModel : positionModels) {
            // Names are compared ignoring case, so "ep 2" matches "Ep 2".
            if (positionModel.getName().equalsIgnoreCase(position_title)) {
                holder.image_check.setVisibility(View.VISIBLE);
                break;
            }
        }


        // onBindViewHolder sets no scale, so a freshly bound card keeps its view's last scale
        // until its focus changes.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(episodeModel, position, false);

                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);

                // Toggles the title view's selected state along with focus.
                holder.txt_name.setSelected(true);

            } else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);

                holder.txt_name.setSelected(false);

            }
        });

        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(episodeModel, position, true);
        });
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEpisodeModels(List<EpisodeModel> list, String series_name, String season_name) {
        this.modelList = list;
        this.series_name = series_name;
        this.season_name = season_name;
        notifyDataSetChanged();
    }


    public class EpisodeHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_description;
        TextView txt_rating;
        RatingBar ratingBar;
        ImageView image_movie;
        ConstraintLayout bottom_lay;
        ImageView image_check;


        public EpisodeHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_rating = itemView.findViewById(R.id.txt_rating);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            image_movie = itemView.findViewById(R.id.image_movie);
            bottom_lay = itemView.findViewById(R.id.bottom_lay);
            image_check = itemView.findViewById(R.id.image_checked);
        }

    }
}
