/*
 * Feeds a list widget from channelModels, one row per channel showing its name. setChannelModels
 * swaps in another list and asks attached views to redraw. Rows use the platform's
 * simple_list_item_1 layout, whose root is a TextView, which is why getView casts the row
 * directly.
 */
package tv.usa.xtreamesms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.usa.xtreamesms.models.EPGChannel;

/**
 * One row per channel name for the live search dialog.
 */
public class SearchListAdapter extends BaseAdapter {
    Context context;
    /**
     * May be null; getCount then reports 0, so getItem and getView are not called.
     */
    List<EPGChannel> channelModels;

    public SearchListAdapter(Context context, List<EPGChannel> channelModels) {
        this.context = context;
        this.channelModels = channelModels;
    }

    /**
     * Keeps the caller's list reference; notifyDataSetChanged makes attached views ask for rows
     * again.
     */
    public void setChannelModels(List<EPGChannel> channelModels) {
        this.channelModels = channelModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channelModels == null ? 0 : channelModels.size();
    }

    @Override
    public Object getItem(int position) {
        return channelModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so the same id can name another channel after
        // setChannelModels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; recycled rows just get new text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(channelModels.get(position).getName());
        return convertView;
    }
}
