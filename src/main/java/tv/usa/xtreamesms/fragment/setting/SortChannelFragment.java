/*
 * Settings pane that chooses the live channel sort order and stores it as an integer: 0 for
 * radio_default, 1 for radio_a_z, 2 for radio_z_a. onCreateView reads the stored value and checks
 * the matching radio. onClick saves a new value as soon as a radio is clicked, and onFocusChange
 * highlights the label beside the focused radio. myOnKeyDown moves D-pad focus between this pane
 * and the parent SettingFragment's setting list; when the pane is entered from outside, it calls
 * setDefaultSetting to focus the radio holding the saved choice.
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

public class SortChannelFragment extends MyFragment implements View.OnFocusChangeListener, View.OnClickListener {
    TextView txt_sort, txt_default, txt_a_z, txt_z_a;
    ImageView image_default, image_a_z, image_z_a;
    RadioButton radio_default, radio_a_z, radio_z_a;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Stored sort choice; it is read from preferences again before use rather than updated by
     * onClick.
     */
    int sort_pos=0;
    WordModel wordModel;
    AppInfoModel appInfoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_channel, container, false);
        txt_sort=view.findViewById(R.id.txt_sort);
        txt_default=view.findViewById(R.id.txt_default);
        txt_a_z=view.findViewById(R.id.txt_a_z);
        txt_z_a=view.findViewById(R.id.txt_z_a);

        image_default=view.findViewById(R.id.image_default);
        image_a_z=view.findViewById(R.id.image_a_z);
        image_z_a=view.findViewById(R.id.image_z_a);

        radio_default=view.findViewById(R.id.radio_default);
        radio_a_z=view.findViewById(R.id.radio_a_z);
        radio_z_a=view.findViewById(R.id.radio_z_a);
        radio_default.setOnFocusChangeListener(this);
        radio_z_a.setOnFocusChangeListener(this);
        radio_a_z.setOnFocusChangeListener(this);
        radio_default.setOnClickListener(this);
        radio_a_z.setOnClickListener(this);
        radio_z_a.setOnClickListener(this);
        sharedPreferenceHelper=new SharedPreferenceHelper(getContext());
        sort_pos=sharedPreferenceHelper.getSharedPreferenceLiveChannelSort();
        appInfoModel= sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Same language lookup as the other setting panes; only the title and the default label
        // are set from it here.
        wordModel=appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_sort.setText(""+wordModel.getSort_channels());
        txt_default.setText(""+wordModel.getStr_default());

        // A stored value outside 0 to 2 matches no case and leaves the radios as inflated.
        switch (sort_pos)
        {
            case 0:
                radio_default.setChecked(true);
                radio_a_z.setChecked(false);
                radio_z_a.setChecked(false);
                break;
            case 1:
                radio_a_z.setChecked(true);
                radio_default.setChecked(false);
                radio_z_a.setChecked(false);
                break;
            case 2:
                radio_z_a.setChecked(true);
                radio_default.setChecked(false);
                radio_a_z.setChecked(false);
                break;
        }

        return view;
    }

    /**
     * Reads the stored choice again, checks its radio and also requests focus on it, so entering
     * the pane lands on the saved option; for example, a stored 2 checks and focuses radio_z_a,
     * and any other value moves no focus.
     */
    private void setDefaultSetting()
    {
        sort_pos=sharedPreferenceHelper.getSharedPreferenceLiveChannelSort();
        switch (sort_pos)
        {
            case 0:
                radio_default.setChecked(true);
                radio_a_z.setChecked(false);
                radio_z_a.setChecked(false);
                radio_default.requestFocus();
                break;
            case 1:
                radio_a_z.setChecked(true);
                radio_default.setChecked(false);
                radio_z_a.setChecked(false);
                radio_a_z.requestFocus();
                break;
            case 2:
                radio_z_a.setChecked(true);
                radio_default.setChecked(false);
                radio_a_z.setChecked(false);
                radio_z_a.requestFocus();
                break;
        }
    }

    /**
     * Each click sets all three check states explicitly so only the clicked radio stays checked,
     * then saves its index at once; there is no separate confirm step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.radio_default:
                radio_default.setChecked(true);
                radio_a_z.setChecked(false);
                radio_z_a.setChecked(false);
                sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(0);
                break;
            case R.id.radio_a_z:
                radio_default.setChecked(false);
                radio_z_a.setChecked(false);
                radio_a_z.setChecked(true);
                sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(1);
                break;
            case R.id.radio_z_a:
                radio_default.setChecked(false);
                radio_a_z.setChecked(false);
                radio_z_a.setChecked(true);
                sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(2);
                break;
        }
    }

    /**
     * Bolds the label beside the focused radio and shows its indicator image, undoing both when
     * focus is lost.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.radio_a_z:

                if(hasFocus)
                {
                    txt_a_z.setTypeface(Typeface.DEFAULT_BOLD);
                    image_a_z.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_a_z.setTypeface(Typeface.DEFAULT);
                    image_a_z.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.radio_default:
                if(hasFocus)
                {
                    txt_default.setTypeface(Typeface.DEFAULT_BOLD);
                    image_default.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_default.setTypeface(Typeface.DEFAULT);
                    image_default.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.radio_z_a:
                if(hasFocus)
                {
                    txt_z_a.setTypeface(Typeface.DEFAULT_BOLD);
                    image_z_a.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_z_a.setTypeface(Typeface.DEFAULT);
                    image_z_a.setVisibility(View.INVISIBLE);
                }
                break;

        }
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Every key code is logged before filtering, including key-up events.
        Log.e("sort_keycode",""+event.getKeyCode());
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from radio_default returns focus to the parent's setting list; from the
                    // other radios the break leads to return false, so the key is not consumed.
                    if(radio_default.hasFocus())
                    {
                        ((SettingFragment)getParentFragment()).setting_list.requestFocus();
                        return true;
                    }

                    break;
                // Left always returns focus to the setting list, whichever radio is focused.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    ((SettingFragment)getParentFragment()).setting_list.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is always consumed; if a radio already has focus nothing changes,
                    // otherwise setDefaultSetting pulls focus onto the saved choice.
                    if(radio_default.hasFocus()||radio_a_z.hasFocus()||radio_z_a.hasFocus());
                    else
                    {
                        setDefaultSetting();
                    }
                    return true;
                // Back sends the parent to its home fragment and consumes the key.
                case KeyEvent.KEYCODE_BACK:
                    ((SettingFragment)getParentFragment()).setHomeFragment();
                    return true;
            }
        }
        return false;
    }
}
