/*
 * Shows a full-screen list of a live stream's programme guide so the user can pick an archived
 * programme to replay. Creating the view reads the saved clock style, sets up a one-column list
 * with an empty adapter, and starts an asynchronous request for the stream's full EPG using the
 * saved server URL, username and password. When the answer arrives, getCatchupModels puts a header
 * row before each new day, gives the list to the adapter and moves the selection to the event
 * Utils.findNowEvent returns. A click on an archived event closes the dialog and passes the whole
 * list, headers included, with the clicked position to the SelectEpgListener, which must be set
 * before onCreate runs.
 */
package tv.usa.xtreamesms.dialogFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.EpgRecyclerAdapter;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.CatchUpEpg;
import tv.usa.xtreamesms.models.CatchUpEpgResponse;
import tv.usa.xtreamesms.remote.RetroClass;
import tv.usa.xtreamesms.utils.Utils;

public class TimeShiftDlgFragment extends DialogFragment {

    /**
     * Raw listings from the server, or an empty list after any failure; currentEventList holds the
     * same events plus the day headers and is what the adapter shows and the listener receives.
     */
    List<CatchUpEpg> epgEventList = null;
    List<CatchUpEpg> currentEventList;
    LiveVerticalGridView catch_up_list;
    EpgRecyclerAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    ProgressBar progressBar;
    String stream_id;
    String name;
    TextView txt_name;
    SelectEpgListener listener;
    int time_format = 0;
    String format = "hh:mm a";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public TimeShiftDlgFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is built, so the full-screen theme applies.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // One the system recreates has lost its stream and listener, so it closes.
        if (listener == null) dismiss();
    }

    /**
     * The stream id and name are set as plain fields, not arguments. A fragment the system
     * recreates gets the empty constructor and null values, and closes itself in onCreate.
     */
    public static TimeShiftDlgFragment newInstance(String stream_id, String name) {
        TimeShiftDlgFragment dlgFragment = new TimeShiftDlgFragment();
        dlgFragment.stream_id = stream_id;
        dlgFragment.name = name;
        return dlgFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeshift, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(name);
        catch_up_list = view.findViewById(R.id.catch_up_list);
        progressBar = view.findViewById(R.id.progress_bar);
        // A saved value of 0 gives a 12-hour clock, and any other value gives 24-hour "HH:mm".
        time_format = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        if (time_format == 0) {
            format = "hh:mm a";
        } else {
            format = "HH:mm";
        }
        // The adapter starts empty until the EPG arrives. Here pos is the row in currentEventList,
        // so it counts header rows. Headers have has_archive 0, so clicking one shows the error
        // toast. The dialog closes before the listener runs.
        adapter = new EpgRecyclerAdapter(new ArrayList<>(), format, (catchUpEpg, pos) -> {
            if (catchUpEpg.getHas_archive() == 1) {
                dismiss();
                listener.onSelectEpg(currentEventList, pos);
            } else {
                Toasty.error(getContext(), "This program can not be play.", Toast.LENGTH_SHORT).show();
            }
            return null;
        });
        catch_up_list.setAdapter(adapter);
        catch_up_list.setSelectedPosition(0);
        catch_up_list.setNumColumns(1);
        catch_up_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener below change the remembered row, since
        // it can only capture effectively final locals.
        View[] previousSelectedView = {null};
        catch_up_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // The empty list (before the EPG arrives) reports no child.
                if (child == null) return;
                // Clearing the old row before marking the new one leaves just one row in the
                // selected state.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = child.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });
        // The request starts only after the adapter and list exist, because getCatchupModels
        // writes to both.
        getFullEpg();
        return view;
    }

    private void getFullEpg() {
        // Each outcome below (data, empty body, failure, exception) hides this spinner again.
        progressBar.setVisibility(View.VISIBLE);
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_full_epg(
                            sharedPreferenceHelper.getSharedPreferenceUsername(),
                            sharedPreferenceHelper.getSharedPreferencePassword(),
                            stream_id)
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<CatchUpEpgResponse> call, @NonNull Response<CatchUpEpgResponse> response) {
                            // A dialog closed before the answer has nothing left to show it in.
                            if (!isAdded()) return;
                            // A body with no listings counts as no EPG, and the dialog closes as
                            // it does on failure.
                            if (response.body() != null && response.body().getEpg_listings().size() != 0) {
                                epgEventList = response.body().getEpg_listings();
                                getCatchupModels(epgEventList);
                            } else {
                                epgEventList = new ArrayList<>();
                                progressBar.setVisibility(View.GONE);
                                dismiss();
                                Toast.makeText(getContext(), "No EPG", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<CatchUpEpgResponse> call, @NonNull Throwable t) {
                            if (!isAdded()) return;
                            progressBar.setVisibility(View.GONE);
                            dismiss();
                            Toast.makeText(getContext(), "No EPG", Toast.LENGTH_SHORT).show();
                            epgEventList = new ArrayList<>();
                        }
                    });
        } catch (Exception e) {
            dismiss();
            Toast.makeText(getContext(), "No EPG", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEventList = new ArrayList<>();
        }
    }

    /**
     * Example: events e1 and e2 fall on one day and e3 on the next. The result is [header, e1, e2,
     * header, e3], and e3 sits at position 4.
     */
    private void getCatchupModels(List<CatchUpEpg> epgEventList) {
        currentEventList = new ArrayList<>();
        int current_position = 0;
        int index = 0;
        String last_date = null;
        for (CatchUpEpg epg : epgEventList) {
            // The start string is parsed, SERVER_OFFSET is added in milliseconds, and only the
            // yyyy-MM-dd part is kept. An event near midnight can therefore move to the next or
            // the previous day.
            String event_date = Utils.getDateFromMillisecond("yyyy-MM-dd", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET);
            // For the first event, last_date is null, so a header is added and last_date is set.
            // The day check below then sees the same day and adds no second header.
            if (last_date == null) {
                CatchUpEpg catchUpEpg = new CatchUpEpg();
                // The id Integer.MAX_VALUE marks header rows. The header copies the
                // event's times, so it sorts and formats with the day it opens.
                catchUpEpg.setEpg_id(Integer.MAX_VALUE);
                catchUpEpg.setTitle("");
                catchUpEpg.setHas_archive(0);
                catchUpEpg.setNow_playing(0);
                catchUpEpg.setStart(epg.getStart());
                catchUpEpg.setEnd(epg.getEnd());
                catchUpEpg.setStop_timestamp(epg.getStop_timestamp());
                catchUpEpg.setStart_timestamp(epg.getStart_timestamp());
                currentEventList.add(catchUpEpg);
                index++;
                last_date = event_date;
            }
            // A header is inserted only when the shifted day differs from the previous event's
            // day. A list that jumps back to an earlier day also gets a new header.
            if (!event_date.equals(last_date)) {
                CatchUpEpg catchUpEpg = new CatchUpEpg();
                catchUpEpg.setEpg_id(Integer.MAX_VALUE);
                catchUpEpg.setTitle("");
                catchUpEpg.setHas_archive(0);
                catchUpEpg.setNow_playing(0);
                catchUpEpg.setStart(epg.getStart());
                catchUpEpg.setEnd(epg.getEnd());
                catchUpEpg.setStop_timestamp(epg.getStop_timestamp());
                catchUpEpg.setStart_timestamp(epg.getStart_timestamp());
                currentEventList.add(catchUpEpg);
                index++;
                last_date = event_date;
            }
            // index counts every row added so far, headers included, so it equals the position
            // this event takes in currentEventList.
            if (epg.getNow_playing() == 1) {
                current_position = index;
            }
            index++;
            currentEventList.add(epg);
        }
        Log.e("current_position", current_position + "");
        adapter.setEpgList(currentEventList);
        // The now-playing position is looked up in the list with headers, so it matches the
        // adapter's rows. Requesting focus sends remote-control keys to the list.
        int pos = Utils.findNowEvent(currentEventList);
        catch_up_list.setSelectedPosition(pos);
        catch_up_list.requestFocus();
        progressBar.setVisibility(View.GONE);
    }

    public void setSelectEpgListener(SelectEpgListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the list with header rows and a position within that list, not within the raw
     * listings.
     */
    public interface SelectEpgListener {
        void onSelectEpg(List<CatchUpEpg> epgList, int position);
    }

}
