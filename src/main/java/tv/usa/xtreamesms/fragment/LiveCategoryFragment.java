/*
 * Shows the filtered live categories as a single-column vertical list under a version label, with
 * the restart button hidden and unfocusable. Clicking a category opens LiveActivity at that
 * category's position and its first channel, first asking for the PIN when the category is locked;
 * selection changes only record the row in category_pos. myOnKeyDown reads that row, so UP on the
 * first row moves focus to the host's txt_tv view, and BACK returns to the first fragment.
 */
package tv.usa.xtreamesms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.activities.LiveActivity;
import tv.usa.xtreamesms.adapter.LiveCategoryRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.PinDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CategoryModel;

public class LiveCategoryFragment extends MyFragment {
    LiveVerticalGridView category_list;
    List<CategoryModel> live_categories;
    LiveCategoryRecyclerAdapter adapter;

    TextView txt_version;
    Button btn_restart;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Row most recently reported by the adapter as selected; starts at 0 to match the initial
     * selection.
     */
    int category_pos = 0;
    public LiveCategoryFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_category, container, false);
        category_list = view.findViewById(R.id.category_list);
        txt_version = view.findViewById(R.id.txt_version);
        txt_version.setVisibility(View.VISIBLE);
        txt_version.setFocusable(false);
        btn_restart = view.findViewById(R.id.btn_restart);
        btn_restart.setVisibility(View.GONE);
        btn_restart.setFocusable(false);

        // The version is loaded before the label is set, so the label shows the loaded version
        // name.
        XtreamPlayerAPP.instance.permitAllThreadPolicy();
        XtreamPlayerAPP.instance.loadVersion();
        txt_version.setText("v"+ XtreamPlayerAPP.version_name);
        sharedPreferenceHelper=new SharedPreferenceHelper(getContext());
        // Must run before live_categories is read, since it rebuilds the shared
        // XtreamPlayerAPP.live_categories_filter from the hidden-category preference.
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());

        // This is the shared filtered list itself, so a clicked position is the same category_pos
        // that LiveActivity receives and that HomeFragment computes.
        live_categories = XtreamPlayerAPP.live_categories_filter;
        adapter = new LiveCategoryRecyclerAdapter(getContext(), live_categories, (categoryModel, position, is_clicked) -> {
            if (is_clicked)
            {
                if (live_categories.get(position).isIs_lock())
                {
                    new PinDlg(getContext(), (dialog, pin_code) -> {
                        String pin = sharedPreferenceHelper.getSharedPreferencePinCode();
                        // Both the typed code and the stored PIN are trimmed, so "1234 " matches
                        // "1234". The dialog closes on either outcome, and a mismatch only shows
                        // an error toast.
                        if (pin_code.trim().equals(pin.trim()))
                        {
                            dialog.dismiss();
                            Intent intent = new Intent(getContext(), LiveActivity.class);
                            intent.putExtra("category_pos", position);
                            intent.putExtra("channel_pos", 0);
                            startActivity(intent);
                        }else {
                            dialog.dismiss();
                            Toasty.error(getContext(), R.string.pin_incorrect, Toasty.LENGTH_LONG).show();
                        }
                    }).show();

                }else {
                    Intent intent = new Intent(getContext(), LiveActivity.class);
                    intent.putExtra("category_pos", position);
                    intent.putExtra("channel_pos", 0);
                    startActivity(intent);
                }
            }else {
                // A non-click callback is a selection change; remembering its row lets UP on row 0
                // leave the list.
                category_pos = position;
            }
            return null;
        });
        category_list.setAdapter(adapter);
        category_list.setSelectedPosition(0);
        category_list.setNumColumns(1);
        category_list.setLoop(false);
        category_list.setPreserveFocusAfterLayout(true);

        View[] previousSelectedView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null)
                {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0]= child.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });
        category_list.requestFocus();

        return view;
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Only key-down events are handled; key-up events fall through as unhandled.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            {
                // On the first row, UP moves focus to the host's txt_tv view and is consumed; on
                // any other row the list handles it.
                if (category_pos==0)
                {
                    ((HomeActivity)getActivity()).txt_tv.requestFocus();
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                ((HomeActivity)getActivity()).image_home.requestFocus();
                ((HomeActivity)getActivity()).changeFragment(((HomeActivity)getActivity()).fragmentList.get(0), 0);
                // BACK focuses the home image, shows the first entry of fragmentList at index 0
                // and is consumed.
                return true;
            }
        }
        // Every other key, and UP below the first row, is reported as unhandled.
        return false;
    }
}
