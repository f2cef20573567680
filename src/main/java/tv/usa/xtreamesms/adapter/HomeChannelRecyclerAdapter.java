/*
 * Shows channels as tiles with an icon and a name. setBackground applies the focus look both when
 * focus changes and right after binding, so a bound view that already has focus gets the focused
 * style straight away. Focus gain invokes the callback with false, and a click invokes it with
 * true.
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

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.models.EPGChannel;

public class HomeChannelRecyclerAdapter extends RecyclerView.Adapter<HomeChannelRecyclerAdapter.HomeChannelHolder> {
    /**
     * Held by reference, so the adapter reads whatever the caller's list contains at bind and
     * focus time.
     */
    private List<EPGChannel> epgChannelList;
    private Function3<EPGChannel, Integer, Boolean, Unit> clickListenerFunction;
    private Context context;

    public HomeChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function3<EPGChannel, Integer, Boolean, Unit> clickListenerFunction) {
        this.epgChannelList = epgChannelList;
        this.clickListenerFunction = clickListenerFunction;
        this.context = context;
    }



    @NonNull
    @Override
    public HomeChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_channel, parent, false);
        return new HomeChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeChannelHolder holder, int position) {
        EPGChannel epgChannel = epgChannelList.get(position);
        // A non-empty icon address is loaded by Glide. Otherwise the launcher icon is shown, with
        // the same icon as placeholder and error image.
        if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().isEmpty()) {
            Glide.with(context).load(epgChannel.getStream_icon()).into(holder.image_channel);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.image_channel);
        }

        holder.txt_name.setText(epgChannelList.get(position).getName());
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> setBackground(holder, position, hasFocus));
        // If the bound view is already focused, this also invokes the callback with false during
        // binding.
        setBackground(holder, position, holder.itemView.isFocused());
        holder.itemView.setOnClickListener((v) -> {
            clickListenerFunction.invoke(epgChannel, position, true);
        });
    }

    /**
     * Applies the focused or unfocused style and, on focus, reports the channel.
     */
    private void setBackground(@NonNull HomeChannelHolder holder, int position, boolean hasFocus) {
        // Focus events can arrive for a position that no longer exists. For example, if the list
        // shrank to 3 items, position 5 returns here without reading the list.
        if (position >= getItemCount()) {
            return ;
        }
        EPGChannel channelModel = epgChannelList.get(position);

        if(hasFocus){
            // Runs on every focus gain, including the reapplication at bind.
            clickListenerFunction.invoke(channelModel, position, false);
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
            holder.itemView.setBackgroundResource(R.drawable.round_black_white);
            holder.txt_name.setSelected(true);
        }else {
            holder.itemView.setBackgroundResource(R.drawable.round_black_bg);
            // Unfocused tiles shrink to 0.95 while focused ones stay at 1.0, so the focused tile
            // stands out.
            holder.itemView.setScaleX(0.95f);
            holder.itemView.setScaleY(0.95f);
            holder.txt_name.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero tiles.
        return epgChannelList == null ? 0 : epgChannelList.size();
    }

    public class HomeChannelHolder extends RecyclerView.ViewHolder {
        ImageView image_channel;
        TextView txt_name;

        public HomeChannelHolder(@NonNull View itemView) {
            super(itemView);
            image_channel = itemView.findViewById(R.id.image_channel);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
