/*
 * Shows a search dialog over the live channels of one category. Each edit of the text box
 * lowercases the text, queries GetRealmModels.getLiveChannels with that key and hands the result
 * to the list adapter. Picking a row closes the dialog and reports that channel's name to the
 * listener. The text watcher and the click handler share epgChannelList, so a click always reads
 * the list from the latest query.
 */
package tv.usa.xtreamesms.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.SearchListAdapter;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.models.EPGChannel;

public class LiveSearchDlg extends MyDialog {

    EditText et_search;
    ListView searchList;
    SearchListAdapter adapter;
    Context context;
    DialogSearchListener listener;
    /**
     * Stays null until the first edit and is then replaced on every change; the adapter starts
     * from an empty list, so rows only appear after a query.
     */
    List<EPGChannel> epgChannelList;
    String category_id;

    public LiveSearchDlg(Context context, String category_id, final DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.category_id = category_id;
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        et_search = findViewById(R.id.et_search);
        searchList = findViewById(R.id.search_list);
        adapter = new SearchListAdapter(context, new ArrayList<>());
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener((parent, view, position, id) -> {
            // Dismisses before reporting; position indexes epgChannelList, which must be the same
            // list last given to the adapter.
            dismiss();
            listener.OnSearchClick(epgChannelList.get(position).getName());
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box still runs a query, with an empty key.
                String key = s.toString().toLowerCase();
                Log.e("key", key);
                epgChannelList = GetRealmModels.getLiveChannels(context, category_id, key);
                adapter.setChannelModels(epgChannelList);

            }
        });
    }

    public interface DialogSearchListener {
        void OnSearchClick(String name);
    }
}
