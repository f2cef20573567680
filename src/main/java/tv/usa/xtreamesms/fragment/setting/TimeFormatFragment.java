/*
 * Shows a setting pane that picks a 12-hour or 24-hour time format, stored as an integer through
 * SharedPreferenceHelper, where 0 means 12-hour and 1 means 24-hour. onCreateView takes its labels
 * from the word set of the saved language and checks the radio that matches the stored value.
 * onClick saves the new choice at once and keeps the two radios exclusive by hand. onFocusChange
 * marks the focused row. myOnKeyDown moves D-pad and back keys between this pane and the parent
 * SettingFragment's setting_list.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

/**
 * Serves as both the focus listener and the click listener for the two radios, and tells them
 * apart by view id.
 */
public class TimeFormatFragment extends MyFragment implements View.OnFocusChangeListener, View.OnClickListener {
    TextView txt_time_format, txt_12, txt_24;
    RadioButton radio_12, radio_24;
    ImageView image_12, image_24;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;

    /**
     * Last format index read from preferences: 0 means 12-hour and 1 means 24-hour.
     */
    int time_pos;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_format, container, false);

        txt_time_format = view.findViewById(R.id.txt_time_format);
        txt_12 = view.findViewById(R.id.txt_12);
        txt_24 = view.findViewById(R.id.txt_24);
        image_12 = view.findViewById(R.id.image_12);
        image_24 = view.findViewById(R.id.image_24);
        radio_12 = view.findViewById(R.id.radio_12);
        radio_24 = view.findViewById(R.id.radio_24);

        radio_12.setOnFocusChangeListener(this);
        radio_24.setOnFocusChangeListener(this);

        radio_12.setOnClickListener(this);
        radio_24.setOnClickListener(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // The labels come from the language at the saved position in the stored app info's
        // language list. The position defaults to 0 when it has never been set.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        txt_time_format.setText("" + wordModel.getTime_format());
        txt_12.setText("" + wordModel.get_12_hour_format());
        txt_24.setText("" + wordModel.get_24_hour_format());

        time_pos = sharedPreferenceHelper.getSharedPreferenceTimeFormat();

        // Only 0 and 1 are handled. Any other stored value leaves the checked state as the layout
        // defines it.
        switch (time_pos) {
            case 0:
                radio_12.setChecked(true);
                radio_24.setChecked(false);
                break;
            case 1:
                radio_24.setChecked(true);
                radio_12.setChecked(false);
                break;
        }
        return view;
    }

    /**
     * Re-reads the stored format instead of trusting time_pos, checks the matching radio and moves
     * focus onto it. Entering the pane from the list with the right key therefore lands on the
     * current choice.
     */
    private void setDefaultSetting() {
        time_pos = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        switch (time_pos) {
            case 0:
                radio_12.setChecked(true);
                radio_24.setChecked(false);
                radio_12.requestFocus();
                break;
            case 1:
                radio_24.setChecked(true);
                radio_12.setChecked(false);
                radio_24.requestFocus();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both radios are set explicitly because they are separate views, not a RadioGroup here.
        // The value is saved on every click, so leaving the pane needs no save step.
        switch (view.getId()) {
            case R.id.radio_12:
                radio_12.setChecked(true);
                radio_24.setChecked(false);
                sharedPreferenceHelper.setSharedPreferenceTimeFormat(0);
                break;
            case R.id.radio_24:
                radio_12.setChecked(false);
                radio_24.setChecked(true);
                sharedPreferenceHelper.setSharedPreferenceTimeFormat(1);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.radio_12:
                if (hasFocus) {
                    txt_12.setTypeface(Typeface.DEFAULT_BOLD);
                    image_12.setVisibility(View.VISIBLE);
                } else {
                    txt_12.setTypeface(Typeface.DEFAULT);
                    image_12.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.radio_24:
                if (hasFocus) {
                    txt_24.setTypeface(Typeface.DEFAULT_BOLD);
                    image_24.setVisibility(View.VISIBLE);
                } else {
                    txt_24.setTypeface(Typeface.DEFAULT);
                    image_24.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        Log.e("sort_keycode", keyEvent.getKeyCode() + "");
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        // Back returns the parent settings screen to its home fragment instead of closing it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((SettingFragment) getParentFragment()).setHomeFragment();
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            // Left always hands focus back to the parent's setting list, whichever radio is
            // focused.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//left
                ((SettingFragment) getParentFragment()).setting_list.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//right
                // Right acts only while neither radio has focus, meaning focus is still outside
                // this pane. The key is consumed either way, so focus cannot move further right.
                if (!radio_12.hasFocus() && !radio_24.hasFocus()) {
                    setDefaultSetting();
                }
                return true;
            }
        } else {
            // Up from radio_12 leaves for the setting list. Up from radio_24, like Down, returns
            // false so the system moves focus.
            if (radio_12.hasFocus()) {
                ((SettingFragment) getParentFragment()).setting_list.requestFocus();
                return true;
            }
        }
        return false;
    }
}
