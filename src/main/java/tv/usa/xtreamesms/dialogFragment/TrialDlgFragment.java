/*
 * Shows a full-screen trial notice with the device MAC address, the trial end date, the trial
 * length and the licence price, in the words of the language saved in preferences. The
 * AppInfoModel must come through newInstance, because building the view reads it. The two buttons
 * only forward their view ids to the MenuClickEvent listener, which the caller sets and which
 * decides what continue and exit do.
 */
package tv.usa.xtreamesms.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

public class TrialDlgFragment extends DialogFragment {

    TextView txt_mac;
    TextView txt_trial;
    TextView txt_your_mac;
    TextView txt_cost;
    TextView txt_to_activate;
    TextView str_your_mac;
    TextView txt_access;

    Button btn_restart;
    Button btn_exit;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    MenuClickEvent menuClickListener;
    WordModel wordModel;

    public TrialDlgFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    public static TrialDlgFragment newInstance(AppInfoModel appInfoModel) {
        TrialDlgFragment dlg = new TrialDlgFragment();
        dlg.appInfoModel = appInfoModel;
        return dlg;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trial, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The saved language position indexes the app's language list, and that language's word
        // model supplies every label below.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_trial = view.findViewById(R.id.txt_trial);
        txt_your_mac = view.findViewById(R.id.txt_your_mac);
        txt_cost = view.findViewById(R.id.txt_cost);
        txt_to_activate = view.findViewById(R.id.txt_to_activate);
        str_your_mac = view.findViewById(R.id.str_your_mac);
        txt_access = view.findViewById(R.id.txt_access);

        btn_restart = view.findViewById(R.id.btn_restart);
        btn_exit = view.findViewById(R.id.btn_exit);

        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // The expiry date arrives as yyyy-MM-dd and is shown as dd/MM, yyyy after the trial
        // sentence.
        String date = Utils.formatDateFromString("yyyy-MM-dd", "dd/MM, yyyy", appInfoModel.getExpire_date());
        // Appending "" turns the word into a String, and a missing word shows as the text null.
        txt_to_activate.setText(wordModel.getTo_activate() + "");
        str_your_mac.setText(wordModel.getYour_mac_address() + "");
        txt_access.setText(wordModel.getAccess_the_website() + "");


        txt_trial.setText(wordModel.getYour_trial_version_end_date_will_be() + " " + date);
        txt_your_mac.setText(wordModel.getYour_mac_address() + "");
        // The line reads: trial days, the test-period word, the licence-cost word, the price, then
        // a euro sign. With 7 days and price 10, it starts with "7 " and ends with "10 €".
        txt_cost.setText(appInfoModel.getTrial_days() + " "
                + wordModel.getDays_test_period() + " "
                + wordModel.getLicense_cost() + " "
                + appInfoModel.getPrice() + " \u20ac");

        btn_exit.setText(wordModel.getExit() + "");
        btn_restart.setText(wordModel.getStr_continue() + "");
        // Both clicks call menuClickListener directly, so it must be set before a button is
        // pressed.
        btn_restart.setOnClickListener(view1 -> menuClickListener.onMenuClicked(R.id.btn_restart));
        btn_exit.setOnClickListener(view1 -> menuClickListener.onMenuClicked(R.id.btn_exit));
        // Focus starts on the continue button, so a remote's first confirm press picks continue
        // rather than exit.
        btn_restart.requestFocus();
        return view;
    }

    public interface MenuClickEvent {
        void onMenuClicked(int id);
    }

    public void setMenuClickListener(MenuClickEvent menuClickListener) {
        this.menuClickListener = menuClickListener;
    }


}
