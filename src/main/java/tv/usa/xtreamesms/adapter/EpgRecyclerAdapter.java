/*
 * Shows programme-guide rows for a channel. Each entry's start and end strings are parsed as
 * "yyyy-MM-dd HH:mm:ss", shifted by XtreamPlayerAPP.SERVER_OFFSET and formatted with the pattern
 * given to the constructor. An entry whose id equals Integer.MAX_VALUE is drawn as a day header
 * showing only its date, with the time and archive icon hidden. setEpgList swaps in a new list and
 * redraws every row. Focus enlarges and bolds the text, and a click passes the entry and its
 * position to the callback.
 */
package tv.usa.xtreamesms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.models.CatchUpEpg;
import tv.usa.xtreamesms.utils.Utils;

public class EpgRecyclerAdapter extends RecyclerView.Adapter<EpgRecyclerAdapter.EpgHolder> {
    List<CatchUpEpg> epgList;
    Function2<CatchUpEpg, Integer, Unit> clickFunctionListener;
    /**
     * Date pattern used for the start and end times of normal entries only; header rows always use
     * "yyyy-MM-dd".
     */
    String format;

    public EpgRecyclerAdapter(List<CatchUpEpg> epgs, String format, Function2<CatchUpEpg, Integer, Unit> clickFunctionListener) {
        this.epgList = epgs;
        this.clickFunctionListener = clickFunctionListener;
        this.format = format;
    }

    @NonNull
    @Override
    public EpgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg, parent, false);
        return new EpgHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEpgList(List<CatchUpEpg> epgList) {
        this.epgList = epgList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull EpgHolder holder, @SuppressLint("RecyclerView") int position) {
        CatchUpEpg epg = this.epgList.get(position);
        String mTime;
        if (epg.getEpg_id() == Integer.MAX_VALUE) {
            // Entry with this id only shows the day of its start time
            holder.txt_time.setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for normal rows
            // without an archive.
            holder.image_catch.setVisibility(View.INVISIBLE);

            // The header date is shifted by the same offset as the times. For example, a start at
            // 23:30 with an offset of 3600000 shows the following day's date.
            mTime = Utils.getDateFromMillisecond("yyyy-MM-dd", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET);
            holder.txt_program.setText(mTime);
        } else {
            // Holders are recycled, so a row that last showed a header must have its time made
            // visible again here.
            holder.txt_time.setVisibility(View.VISIBLE);
            // Times are parsed as "yyyy-MM-dd HH:mm:ss" and shifted by SERVER_OFFSET before
            // formatting, so an offset of 3600000 moves a 10:00 start to 11:00.
            mTime = Utils.getDateFromMillisecond(this.format, Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET) + " - ";
            mTime += Utils.getDateFromMillisecond(this.format, Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getEnd()).getTime() + XtreamPlayerAPP.SERVER_OFFSET);
            holder.txt_time.setText(mTime);
            // The title passes through Utils.decode64String before display; headers never set it
            // and show the date instead.
            holder.txt_program.setText(Utils.decode64String(epg.getTitle()));
            // Only the value 1 shows the archive icon, and any other value removes it entirely
            // with GONE.
            if (epg.getHas_archive() == 1) {
                holder.image_catch.setVisibility(View.VISIBLE);
            } else {
                holder.image_catch.setVisibility(View.GONE);
            }
        }


        // Focused rows use 19sp bold text and unfocused rows use 17sp regular text. Both the time
        // and the programme fields change together so their sizes stay matched.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                holder.itemView.setBackgroundResource(R.color.light_gray_0);
                holder.txt_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                holder.txt_program.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                holder.txt_time.setTypeface(Typeface.DEFAULT_BOLD);
                holder.txt_program.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.itemView.setBackgroundResource(R.color.transparent);
                holder.txt_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.txt_program.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.txt_time.setTypeface(Typeface.DEFAULT);
                holder.txt_program.setTypeface(Typeface.DEFAULT);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Passes the entry object captured at bind time together with its bound position.
            clickFunctionListener.invoke(epg, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, such as before setEpgList is called, shows zero rows.
        return epgList == null ? 0 : epgList.size();
    }


    public class EpgHolder extends RecyclerView.ViewHolder {
        TextView txt_time;
        TextView txt_program;
        ImageView image_catch;

        public EpgHolder(@NonNull View itemView) {
            super(itemView);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_program = itemView.findViewById(R.id.txt_program);
            image_catch = itemView.findViewById(R.id.image_catch);
        }
    }
}
