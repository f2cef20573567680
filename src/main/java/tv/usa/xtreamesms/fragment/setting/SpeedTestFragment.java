/*
 * Speed-test settings pane that shows one localized title and starts NetworkActivity when the
 * D-pad centre key is pressed. myOnKeyDown consumes right and back, and back returns the parent to
 * its home fragment. Left and up send focus to the parent SettingFragment's setting list without
 * consuming the key.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

public class  SpeedTestFragment extends MyFragment {
    TextView txt_account;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    AppInfoModel appInfoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel= sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel=appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_account=view.findViewById(R.id.txt_account);
        txt_account.setText(""+wordModel.getSpeed_test());

        return view;
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                // Right is consumed with no action, so focus cannot move right from this pane.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                // Left and up move focus to the setting list, then break out to return false, so
                // the key stays unconsumed.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    ((SettingFragment)getParentFragment()).setting_list.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    ((SettingFragment)getParentFragment()).setting_list.requestFocus();
                    break;
                // Centre launches NetworkActivity with the fragment's context and also returns
                // false.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    Intent intent=new Intent(getContext(), NetworkActivity.class);
                    getContext().startActivity(intent);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    ((SettingFragment)getParentFragment()).setHomeFragment();
                    return true;
            }
        }
        return false;
    }

}
