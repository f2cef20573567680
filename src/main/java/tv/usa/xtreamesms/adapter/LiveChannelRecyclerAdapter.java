/*
 * Shows live channels as rows with number, name and logo, and expands one selected row with its
 * current program. The caller sets that row and its program through setCurrent_epg, which stores
 * both and rebinds the old and new positions. onBindViewHolder then shows the start time, progress
 * and title only for the row whose position equals selected_pos. Focus gains, clicks and long
 * clicks all go to one four-argument listener, told apart by its two boolean flags. Focus also
 * switches a row between a large bold white style and a smaller grey one.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CatchUpEpg;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.utils.Utils;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder> {
    Context context;
    List<EPGChannel> epgChannelList;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Program shown in the selected row; the adapter holds one, and every other position ignores
     * it.
     */
    CatchUpEpg current_epg;
    /**
     * Called with the channel, its position, a click flag and a long-click flag: focus sends
     * false/false, click sends true/false, and long click sends false/true.
     */
    Function4<EPGChannel, Integer, Boolean, Boolean, Unit> clickFunctionListener;
    /**
     * -1 means no row is selected, so every row binds collapsed until setCurrent_epg is called.
     */
    int selected_pos = -1;
    public LiveChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannels, Function4<EPGChannel, Integer, Boolean, Boolean, Unit> function) {
        this.context = context;
        this.epgChannelList = epgChannels;
        this.clickFunctionListener = function;
    }
    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int position) {
        EPGChannel model = epgChannelList.get(position);
        holder.txt_num.setText(model.getNum());
        holder.txt_name.setText(model.getName());
        // Rows without an icon URL fall back to the launcher icon.
        if (model.getStream_icon() != null && !model.getStream_icon().isEmpty()) {
            Glide.with(context).load(model.getStream_icon()).into(holder.image_logo);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.image_logo);
        }
        if (selected_pos == position) {
            holder.image_logo.setVisibility(View.VISIBLE);
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.txt_time.setVisibility(View.VISIBLE);
            holder.txt_program.setVisibility(View.VISIBLE);
            // The catch-up icon appears only when the archive flag equals "1", compared ignoring
            // case.
            if (model.getTv_archive().equalsIgnoreCase("1")) {
                holder.image_catch.setVisibility(View.VISIBLE);
            } else {
                holder.image_catch.setVisibility(View.GONE);
            }
            sharedPreferenceHelper = new SharedPreferenceHelper(context);
            String format;
            // A stored time format of 0 selects the 12-hour pattern; any other value selects the
            // 24-hour pattern.
            if (sharedPreferenceHelper.getSharedPreferenceTimeFormat() == 0) {
                format = "hh:mm a";
            } else {
                format = "HH:mm";
            }
            // Without a program, the selected row keeps its logo but hides the time, progress and
            // title.
            if (current_epg == null) {
                holder.seekBar.setVisibility(View.INVISIBLE);
                holder.txt_program.setVisibility(View.INVISIBLE);
                holder.txt_time.setVisibility(View.INVISIBLE);
                holder.image_catch.setVisibility(View.GONE);
            } else {
                // The start string is parsed as a local date and time, SERVER_OFFSET is added in
                // milliseconds, and the result is formatted. With a start of 20:30:00, an offset
                // of 3600000 and the 12-hour pattern, the row shows 09:30 PM.
                Date date = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", current_epg.getStart());
                String strTime = Utils.getDateFromMillisecond(format, date.getTime() + XtreamPlayerAPP.SERVER_OFFSET);
                holder.txt_time.setText(strTime);
                // Progress goes to the SeekBar unchanged, so it is read against the bar's own
                // maximum.
                holder.seekBar.setProgress(current_epg.getProgress());
                holder.txt_program.setText(Utils.decode64String(current_epg.getTitle()));
            }
        } else {
            // Rows other than the selected one hide all program details and the logo; these values
            // are reset here because holders are reused.
            holder.seekBar.setVisibility(View.INVISIBLE);
            holder.txt_program.setVisibility(View.INVISIBLE);
            holder.txt_time.setVisibility(View.INVISIBLE);
            holder.image_catch.setVisibility(View.GONE);
            holder.image_logo.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                clickFunctionListener.invoke(model, position, false, false);
                // Focus gain restores only the logo and text style; the program views come back
                // only on a later rebind of the selected row.
                holder.image_logo.setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundResource(R.color.light_gray_0);
                holder.txt_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                holder.txt_num.setTypeface(Typeface.DEFAULT_BOLD);
                holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
                holder.txt_name.setTextColor(Color.parseColor("#ffffff"));
                holder.txt_num.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.image_logo.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.color.transparent);
                holder.txt_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                holder.txt_num.setTypeface(Typeface.DEFAULT);
                holder.txt_name.setTypeface(Typeface.DEFAULT);
                holder.txt_name.setTextColor(Color.parseColor("#737373"));
                holder.txt_num.setTextColor(Color.parseColor("#737373"));
                // Losing focus hides the program details even on the selected row.
                holder.seekBar.setVisibility(View.INVISIBLE);
                holder.txt_program.setVisibility(View.INVISIBLE);
                holder.txt_time.setVisibility(View.INVISIBLE);
                holder.image_catch.setVisibility(View.GONE);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(model, position, true, false);
        });
        holder.itemView.setOnLongClickListener(view -> {
            clickFunctionListener.invoke(model, position, false, true);
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        });
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return epgChannelList == null ? 0 : epgChannelList.size();
    }
    public class LiveChannelHolder extends RecyclerView.ViewHolder{
        TextView txt_num, txt_name, txt_program, txt_time;
        ImageView image_logo, image_catch;
        SeekBar seekBar;
        public LiveChannelHolder(@NonNull View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_program = itemView.findViewById(R.id.txt_program);
            txt_time = itemView.findViewById(R.id.txt_time);
            image_logo = itemView.findViewById(R.id.image_logo);
            image_catch = itemView.findViewById(R.id.image_catch);
            seekBar = itemView.findViewById(R.id.seekBar);
        }
    }
    // Refreshes both the previously selected row and the newly selected one
    public void setCurrent_epg(CatchUpEpg current_epg, int selected_pos) {
        // The program is stored before notifying so that both rebinds read it. The old row rebinds
        // collapsed because selected_pos no longer matches it. Passing the current position again
        // rebinds that row twice.
        this.current_epg = current_epg;
        int old_pos = this.selected_pos;
        this.selected_pos = selected_pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }
}
