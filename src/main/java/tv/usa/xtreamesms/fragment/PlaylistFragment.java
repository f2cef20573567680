/*
 * Lists the playlist URLs from the stored app info, with the saved playlist highlighted and an
 * expiry label, and lets the user switch playlist or reload the app info. Clicking a playlist
 * stores its position, starts MainActivity and finishes the host. The restart button fetches fresh
 * app info on a worker thread, saves it and restarts the same way, or shows a network-issue toast.
 * myOnKeyDown uses the row that selection callbacks store in playlist_pos to move focus from the
 * list's first row to the host's txt_playlists view and from its last row to the restart button.
 */
package tv.usa.xtreamesms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.usa.xtreamesms.MainActivity;
import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.adapter.PlaylistRecyclerAdapter;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

public class PlaylistFragment extends MyFragment {

    PlaylistRecyclerAdapter adapter;
    AppInfoModel appInfoModel;
    List<AppInfoModel.UrlModel> playlists;


    int selected_pos = 0;
    /**
     * Row last reported as selected by the adapter; -1 means none since focus last left the list.
     */
    int playlist_pos = -1;

    LiveVerticalGridView category_list;
    Button btn_restart;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    ProgressBar progressBar;

    SimpleDateFormat expired_format = new SimpleDateFormat("yyyy-MM-dd");
    String expired_date = "";
    public PlaylistFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        category_list = view.findViewById(R.id.category_list);
        btn_restart = view.findViewById(R.id.btn_restart);
        btn_restart.setVisibility(View.VISIBLE);

        progressBar = view.findViewById(R.id.progress_bar);
        sharedPreferenceHelper=new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        playlists = appInfoModel.getUrls();
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        btn_restart.setText(""+ wordModel.getRestart_app());

        selected_pos= sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // The stored expiry is in seconds and Date needs milliseconds, so 5 becomes 5000. A stored
        // 0 gives the localized unlimited text instead of a date.
        long seconds = sharedPreferenceHelper.getSharedPreferenceExpireDate();
        long timestamp = seconds * 1000;
        if (timestamp !=0) {
            Date expire_date = new Date(timestamp);
            expired_date = expired_format.format(expire_date);
        }else expired_date=""+wordModel.getUnlimited();
        adapter = new PlaylistRecyclerAdapter(getContext(), playlists, selected_pos, expired_date,(urlModel, position, is_clicked) -> {

            if (is_clicked)
            {
                // The chosen position is saved before MainActivity starts; finishing the host
                // activity removes it from the back stack.
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }else {
                playlist_pos = position;
            }
            return null;
        });
        category_list.setAdapter(adapter);
        category_list.setSelectedPosition(selected_pos);
        category_list.setNumColumns(1);
        category_list.setLoop(false);
        category_list.requestFocus();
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

        // getInitResponse waits for the request to return its response string, so it runs on a new
        // thread rather than the UI thread.
        btn_restart.setOnClickListener(v -> {
            new Thread(() -> {
                getInitResponse();
            }).start();

        });
        return view;
    }
    private void getInitResponse()
    {
        // This method runs off the UI thread, so every view change is posted through
        // runOnUiThread.
        getActivity().runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
        });
        try {
            String response = XtreamPlayerAPP.instance.getApiClient()
                    .macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress()+"/android");
            try {
                // Parsing into a JSONObject first makes any non-object response throw into the
                // inner catch; its string form is then mapped by Gson.
                JSONObject object = new JSONObject(response);
                AppInfoModel appInfoModel = new Gson().fromJson(object.toString(), AppInfoModel.class);
                // The new info replaces both the field and the stored preference before
                // MainActivity is started again.
                this.appInfoModel= appInfoModel;
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                playlists = this.appInfoModel.getUrls();
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                });
            } catch (Exception e) {
                // On a parse failure the spinner goes and the network message shows; the screen
                // does not restart, and the restart button can be pressed again.
                e.printStackTrace();
                showNetworkIssue();
            }
        } catch (Exception e) {
            // A failed request ends the same way as a parse failure.
            e.printStackTrace();
            showNetworkIssue();
        }
    }

    /**
     * Hides the spinner and shows the localized network message on the UI thread; both catch paths
     * end here.
     */
    private void showNetworkIssue() {
        getActivity().runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toasty.error(getContext(), wordModel.getNetwork_issue_text() + "", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            {
                // On the first row, UP moves focus to the host's txt_playlists view. Resetting
                // playlist_pos to -1 stops later UP presses from acting until the adapter reports
                // a row again.
                if (playlist_pos==0)
                {
                    ((HomeActivity)getActivity()).txt_playlists.requestFocus();
                    playlist_pos =-1;
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                // On the last row, DOWN moves focus to the restart button; with 3 playlists that
                // is row 2. With no playlists size() - 1 is -1, equal to the unset value, so DOWN
                // goes to the button.
                if (playlist_pos==playlists.size()-1)
                {
                    playlist_pos =-1;
                    btn_restart.requestFocus();
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                ((HomeActivity)getActivity()).image_home.requestFocus();
                ((HomeActivity)getActivity()).changeFragment(((HomeActivity)getActivity()).fragmentList.get(0), 0);
                // BACK focuses the home image, shows the first entry of fragmentList and is
                // consumed, as in the live category screen.
                return true;
            }
        }

        // Other keys, and UP or DOWN away from the list's ends, are reported as unhandled.
        return false;
    }
}
