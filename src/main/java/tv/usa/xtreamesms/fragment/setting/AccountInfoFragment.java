/*
 * Shows account details (status, app version and device MAC address) and an on/off pair of radio
 * buttons for the lock state, labelled with words from the stored language. The radios start from
 * the lock value in the saved app info. Clicking one sends the new state and the MAC address as
 * JSON through GetEpgData, and the saved app info is updated only when the reply's status is
 * success. An indicator image beside each radio follows focus, and myOnKeyDown moves focus between
 * the radios and the parent's settings list.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.net.GetEpgData;

public class AccountInfoFragment extends MyFragment implements View.OnFocusChangeListener, View.OnClickListener {

    TextView txt_account, str_version, str_mac_address, str_lock;
    TextView str_on, str_off, txt_version, txt_mac_address;
    ImageView image_off, image_on;
    RadioButton radio_on, radio_off;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        txt_account = view.findViewById(R.id.txt_account);
        str_version = view.findViewById(R.id.str_version);
        str_mac_address = view.findViewById(R.id.str_mac_address);
        str_lock = view.findViewById(R.id.str_lock);
        str_on = view.findViewById(R.id.str_on);
        str_off = view.findViewById(R.id.str_off);
        txt_version = view.findViewById(R.id.txt_version);
        txt_mac_address = view.findViewById(R.id.txt_mac_address);
        image_on = view.findViewById(R.id.image_on);
        image_off = view.findViewById(R.id.image_off);
        radio_on = view.findViewById(R.id.radio_on);
        radio_off = view.findViewById(R.id.radio_off);

        radio_on.setOnFocusChangeListener(this);
        radio_off.setOnFocusChangeListener(this);
        radio_off.setOnClickListener(this);
        radio_on.setOnClickListener(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The saved language position indexes the languages list, so an out-of-range position
        // throws here.
        LanguageModel languageModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModel = languageModel.getWordModel();

        txt_account.setText("" + wordModel.getStatus() + " : " + wordModel.getActive());
        str_version.setText("" + wordModel.getVersion());
        str_mac_address.setText("" + wordModel.getMac_address());
        str_lock.setText("" + wordModel.getLock_mac_address());
        str_on.setText("" + wordModel.getOn());
        str_off.setText("" + wordModel.getOff());
        // Both calls run before the version label is set, and the label reads the static
        // version_name only after them.
        XtreamPlayerAPP.instance.permitAllThreadPolicy();
        XtreamPlayerAPP.instance.loadVersion();
        txt_version.setText("v" + XtreamPlayerAPP.version_name);
        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());

        // Any lock value other than on, ignoring case, shows the off radio as checked; a null lock
        // value throws NullPointerException.
        if (appInfoModel.getLock().equalsIgnoreCase("on")) {
            radio_on.setChecked(true);
            radio_off.setChecked(false);
        } else {
            radio_off.setChecked(true);
            radio_on.setChecked(false);
        }

        return view;
    }

    /**
     * Used when focus enters this page from the settings list. It focuses the radio that matches
     * the stored lock state and reapplies the checked pair, so the first radio to get focus is the
     * current setting.
     */
    private void setDefaultSetting() {
        if (appInfoModel.getLock().equalsIgnoreCase("on")) {
            radio_on.requestFocus();
            radio_on.setChecked(true);
            radio_off.setChecked(false);
        } else {
            radio_off.requestFocus();
            radio_off.setChecked(true);
            radio_on.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The radio pair is updated at once, while the saved lock state changes only later, when
        // changeLock's request reports success.
        switch (view.getId()) {
            case R.id.radio_off:
                radio_off.setChecked(true);
                radio_on.setChecked(false);
                changeLock("off");
                break;
            case R.id.radio_on:
                radio_on.setChecked(true);
                radio_off.setChecked(false);
                changeLock("on");
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each radio shows its own indicator image only while it has focus; focus changes on other
        // views are ignored.
        switch (view.getId()) {
            case R.id.radio_off:
                if (hasFocus)
                    image_off.setVisibility(View.VISIBLE);
                else
                    image_off.setVisibility(View.INVISIBLE);
                break;
            case R.id.radio_on:
                if (hasFocus)
                    image_on.setVisibility(View.VISIBLE);
                else
                    image_on.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void changeLock(String state) {
        // A JSONException while filling the body is only printed, and the request is still sent
        // with whichever fields were already put.
        JSONObject body = new JSONObject();
        try {
            body.put("state", state);
            body.put("mac_address", sharedPreferenceHelper.getSharedPreferenceMacAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetEpgData getEpgData = new GetEpgData(getContext());
        getEpgData.getEpgData(body, "http://lockservice.example/api/changeLockState");
        // The reply arrives through a listener. A null reply, a status other than success, or a
        // missing status key leaves the stored lock state unchanged; the missing-key case is
        // caught and printed.
        getEpgData.onGetEpgResultsData(epgData -> {
            try {
                if (epgData != null && epgData.getString("status").equalsIgnoreCase("success")) {
                    // The state captured from the click is written into the shared app info model
                    // and persisted, so setDefaultSetting and later views read the new value.
                    appInfoModel.setLock(state);
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                    Toast.makeText(getContext(), "Your mac address has been locked.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Every key code is logged before any filtering.
        Log.e("account_keycode", event.getKeyCode() + "");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // UP from either radio returns focus to the parent's settings list.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (radio_on.hasFocus() || radio_off.hasFocus()) {
                        ((SettingFragment) getParentFragment()).setting_list.requestFocus();
                        return true;
                    }
                    break;
                // LEFT leaves the page only from radio_on; on radio_off it returns false, so
                // default focus handling applies.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (radio_on.hasFocus()) {
                        ((SettingFragment) getParentFragment()).setting_list.requestFocus();
                        return true;
                    }
                    break;
                // RIGHT with no radio focused means focus is still outside this page, so focus is
                // placed on the radio for the stored state. RIGHT on radio_off is consumed so
                // focus does not move past it.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!radio_on.hasFocus() && !radio_off.hasFocus()) {
                        setDefaultSetting();
                        return true;
                    }
                    if (radio_off.hasFocus()) {
                        return true;
                    }
                    break;
                // BACK is consumed and, through the parent, sends the activity to its home page.
                case KeyEvent.KEYCODE_BACK:
                    ((SettingFragment) getParentFragment()).setHomeFragment();
                    return true;
                default:
                    break;
            }
        }
        // Keys not handled above return false, so the caller's default handling runs.
        return false;
    }
}
