/*
 * Shows the name of the currently stored language and, on DPAD_CENTER, opens a language picker
 * dialog seeded with the language list and the stored position. Picking a language stores its
 * position and code, updates the shown name and asks the parent SettingFragment to relabel its
 * list and saved categories. Other keys either move focus back to the parent's list, are consumed,
 * or return to the home page.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.dialogFragment.ChangeLangDlgFragment;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.WordModel;

public class ChangeLanguageFragment extends MyFragment {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    List<LanguageModel> languageModelList;
    ChangeLangDlgFragment dlgFragment;

    TextView txt_language;
    WordModel wordModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        languageModelList = appInfoModel.getLanguages();
        LanguageModel languageModel = languageModelList.get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModel = languageModel.getWordModel();

        txt_language = view.findViewById(R.id.txt_language);
        // The stored position indexes the same languages list used for the word set, so it must be
        // in range.
        txt_language.setText("" + languageModelList.get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getName());

        return view;
    }

    private void showChangeLanguageDlgFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new dialog is built only when no fragment with this tag is attached to the child
        // fragment manager.
        Fragment prev = fm.findFragmentByTag("fragment_language");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        } else {
            dlgFragment = ChangeLangDlgFragment.newInstance(languageModelList, sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
            dlgFragment.setChangeLanguageListener(position -> {
                // The position and code are saved before the parent is told, because
                // setChangeLanguage rereads the position from preferences to build the new labels.
                sharedPreferenceHelper.setSharedPreferenceLanguagePosition(position);
                sharedPreferenceHelper.setSharedPreferenceLanguageCode(languageModelList.get(position).getCode());
                txt_language.setText("" + languageModelList.get(position).getName());
                ((SettingFragment) getParentFragment()).setChangeLanguage();
            });
            dlgFragment.show(fm, "fragment_language");
        }
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Returns false after opening the dialog, so the event still reaches default
                    // handling.
                    showChangeLanguageDlgFragment();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    ((SettingFragment) getParentFragment()).setting_list.requestFocus();
                    break;
                // RIGHT is consumed so focus stays on this page.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    ((SettingFragment) getParentFragment()).setHomeFragment();
                    return true;
            }
        }
        return false;
    }

}
