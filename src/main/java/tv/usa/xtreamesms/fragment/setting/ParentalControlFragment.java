/*
 * Parental-control settings pane: it lets the user replace the stored PIN and, after a PIN check,
 * open the dialog for hiding or locking TV, movie or series categories. onCreateView fills the
 * labels and buttons from the WordModel of the selected language. Three text watchers copy the
 * password fields into old_pass, new_pass and confirm_pass as the user types, so onClick reads
 * those strings rather than the views. The confirm button checks the current PIN, the new PIN's
 * length and the confirmation, in that order, before saving through SharedPreferenceHelper.
 * myOnKeyDown decides which D-pad keys this pane consumes and hands focus back to the parent
 * SettingFragment's setting_list or home view.
 */
package tv.usa.xtreamesms.fragment.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.dmoral.toasty.Toasty;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.dialog.PinDlg;
import tv.usa.xtreamesms.dialogFragment.HideCategoryDlgFragment;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

public class ParentalControlFragment extends MyFragment implements View.OnFocusChangeListener, View.OnClickListener {

    TextView txt_password,txt_new,txt_confirm,txt_parental,str_pin,str_lock;
    ImageView image_password,image_new,image_confirm;
    EditText et_password,et_new,et_confirm;
    /**
     * Mirrors of the three EditText contents, kept current by the text watchers; new_pass starts
     * as an empty string so its length check can run before any typing, while old_pass and
     * confirm_pass stay null until their field first changes.
     */
    String new_pass="",old_pass,confirm_pass;
    Button btn_confirm,btn_live,btn_movie,btn_series;
    HideCategoryDlgFragment hideCategoryDlgFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    AppInfoModel appInfoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_control, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel= sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Picks the word set of the language whose stored position indexes the app info's language
        // list; the stored position must be a valid index into that list, and every label below is
        // taken from the result.
        wordModel=appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        btn_confirm=view.findViewById(R.id.btn_confirm);
        btn_live=view.findViewById(R.id.btn_live);
        btn_movie=view.findViewById(R.id.btn_movie);
        btn_series=view.findViewById(R.id.btn_series);

        btn_confirm.setOnClickListener(this);
        btn_live.setOnClickListener(this);
        btn_movie.setOnClickListener(this);
        btn_series.setOnClickListener(this);

        et_password=view.findViewById(R.id.et_password);
        et_new=view.findViewById(R.id.et_new);
        et_confirm=view.findViewById(R.id.et_confirm);

        txt_password=view.findViewById(R.id.txt_password);
        txt_new=view.findViewById(R.id.txt_new);
        txt_confirm=view.findViewById(R.id.txt_confirm);
        txt_parental=view.findViewById(R.id.txt_parental);
        str_pin=view.findViewById(R.id.str_pin);
        str_lock=view.findViewById(R.id.str_lock);

        txt_parental.setText(""+wordModel.getParent_control());
        // The default PIN hint is the localized phrase followed by the fixed digits 0000.
        str_pin.setText(""+wordModel.getDefault_pin_code()+" 0000");
        str_lock.setText(""+wordModel.getHide_or_lock_categories());
        txt_password.setText(""+wordModel.getPassword());
        txt_new.setText(""+wordModel.getNew_password());
        txt_confirm.setText(""+wordModel.getConfirm_password());
        btn_live.setText(""+wordModel.getTv());
        btn_movie.setText(""+wordModel.getMovies());
        btn_series.setText(""+wordModel.getSeries());
        btn_confirm.setText(""+wordModel.getConfirm());

        image_password=view.findViewById(R.id.image_password);
        image_new=view.findViewById(R.id.image_new);
        image_confirm=view.findViewById(R.id.image_confirm);

        // All three fields share onFocusChange, which tells them apart by view id.
        et_confirm.setOnFocusChangeListener(this);
        et_new.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires on every edit, including the setText("") calls after a
                // successful change, so once the field is cleared old_pass becomes an empty string
                // rather than null.
                old_pass = et_password.getText().toString();
            }
        });

        et_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                new_pass = et_new.getText().toString();
            }
        });

        et_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirm_pass = et_confirm.getText().toString();
            }
        });

        return view;
    }

    /**
     * Handles only ACTION_DOWN events; returning true consumes the key, and returning false leaves
     * it unhandled here.
     */
    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the movie or series button is not consumed; from any other
                    // control, or with nothing in this pane focused, focus goes back to the
                    // parent's setting list.
                    if(btn_movie.hasFocus()||btn_series.hasFocus())
                    {
                        return false;
                    }
                    ((SettingFragment)getParentFragment()).setting_list.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the TV or movie button is not consumed; from series, the three
                    // fields or confirm, the key is swallowed and focus stays put; when no control
                    // in this pane has focus, focus enters at the current-password field.
                    if(btn_live.hasFocus()||btn_movie.hasFocus()) {
                        return false;
                    }
                    if(et_password.hasFocus()||et_new.hasFocus()||et_confirm.hasFocus()||btn_confirm.hasFocus()||btn_live.hasFocus()
                            ||btn_movie.hasFocus()||btn_series.hasFocus());
                    else {
                        et_password.requestFocus();
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the current-password field leaves the pane through setHomeRequest;
                    // up from any other control here is not consumed, and with no control focused
                    // it also calls setHomeRequest.
                    if(et_password.hasFocus())
                    {
                        ((SettingFragment)getParentFragment()).setHomeRequest();
                        return true;
                    }
                    if(et_password.hasFocus()||et_new.hasFocus()||et_confirm.hasFocus()||btn_confirm.hasFocus()||btn_live.hasFocus()
                        ||btn_movie.hasFocus()||btn_series.hasFocus())
                        return false;
                    ((SettingFragment)getParentFragment()).setHomeRequest();
                    return true;
                // Back always returns the parent to its home fragment and consumes the key.
                case KeyEvent.KEYCODE_BACK:
                    ((SettingFragment)getParentFragment()).setHomeFragment();
                    return true;

            }
        }
        return false;
    }

    /**
     * Shows the focused field's label in bold with its indicator image, and reverts both when
     * focus leaves; views without a matching case are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.et_confirm:
                if(hasFocus)
                {
                    txt_confirm.setTypeface(Typeface.DEFAULT_BOLD);
                    image_confirm.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_confirm.setTypeface(Typeface.DEFAULT);
                    image_confirm.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.et_new:
                if(hasFocus)
                {
                    txt_new.setTypeface(Typeface.DEFAULT_BOLD);
                    image_new.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_new.setTypeface(Typeface.DEFAULT);
                    image_new.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.et_password:
                if(hasFocus)
                {
                    txt_password.setTypeface(Typeface.DEFAULT_BOLD);
                    image_password.setVisibility(View.VISIBLE);
                }
                else
                {
                    txt_password.setTypeface(Typeface.DEFAULT);
                    image_password.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_confirm:

                // The stored PIN must match the typed current PIN, ignoring case; if the current
                // field was never edited, old_pass is null, equalsIgnoreCase(null) returns false,
                // and the mismatch toast appears.
                if(!sharedPreferenceHelper.getSharedPreferencePinCode().equalsIgnoreCase(old_pass))//parent check
                {
                    Toast.makeText(getContext(),""+wordModel.getParent_password_does_not_match(),Toast.LENGTH_SHORT).show();

                    return;
                }
                // Only the character count is tested: 1234 passes, while 123 or 12345 stops here
                // with a toast.
                if(new_pass.length()!=4)//length of pin code is not 4
                {
                    Toast.makeText(getContext(),"Pin code need to be 4 length number!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With an untouched confirm field, confirm_pass is null and this comparison fails,
                // so no new PIN is saved without a confirmation entry.
                if(!new_pass.equalsIgnoreCase(confirm_pass))//confirm check
                {
                    Toast.makeText(getContext(),""+wordModel.getCurrent_password_does_not_match(),Toast.LENGTH_SHORT).show();
                    return;
                }
                // confirm_pass is the value saved; at this point it equals new_pass apart from
                // letter case.
                sharedPreferenceHelper.setSharedPreferencePinCode(confirm_pass);
                Toast.makeText(getContext(),"Pin code is changed!",Toast.LENGTH_SHORT).show();
                // Clearing the fields also resets the three mirrored strings through the watchers,
                // so the next confirm starts from empty input.
                et_password.setText("");
                et_confirm.setText("");
                et_new.setText("");
                break;
            case R.id.btn_live:
                // Category types 0, 1 and 2 belong to the TV, movie and series buttons; each is
                // passed unchanged through the PIN dialog to HideCategoryDlgFragment.newInstance.
                showPinDlg(0);
                break;
            case R.id.btn_movie:
                showPinDlg(1);
                break;
            case R.id.btn_series:
                showPinDlg(2);
                break;
        }
    }


    /**
     * Uses the child fragment manager and a fixed tag; while a fragment with that tag is present
     * it returns early, so a second hide-category dialog is not created.
     */
    private void showHideCategoryDlgFragment(int category_type) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_hide_category");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        hideCategoryDlgFragment= HideCategoryDlgFragment.newInstance(category_type);
        hideCategoryDlgFragment.show(fm,"fragment_hide_category");
    }


    /**
     * Opens the PIN dialog. Its callback compares the entered PIN with the stored one after
     * trimming both and dismisses the dialog either way, then opens the hide-category dialog for
     * category_type or shows an error toast.
     */
    private void showPinDlg(int category_type)
    {
        PinDlg pinDlg=new PinDlg(getContext(),(dialog, pin_code) -> {
            String settingPinCode=sharedPreferenceHelper.getSharedPreferencePinCode();
            if(pin_code.trim().equals(settingPinCode.trim()))
            {
                dialog.dismiss();
                showHideCategoryDlgFragment(category_type);
            }else
            {
                dialog.dismiss();
                Toasty.error(getContext(),R.string.pin_incorrect,Toast.LENGTH_LONG).show();
            }
        });
        pinDlg.show();
    }
}
