/*
 * Builds the settings screen: a one-column list of six localized labels, each opening a matching
 * child page in a frame beside it. The label list and the fragments list share one order, so a
 * clicked position picks its page by index. Key presses reach this fragment through myOnKeyDown,
 * which passes them to whichever child page is visible, until setHomeRequest moves focus up to the
 * activity's tab bar. Child pages call back into setHomeFragment and setChangeLanguage, and the
 * latter depends on getSettingListLanguage refreshing the wordModel field.
 */
package tv.usa.xtreamesms.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.adapter.SettingRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.fragment.setting.AccountInfoFragment;
import tv.usa.xtreamesms.fragment.setting.ChangeLanguageFragment;
import tv.usa.xtreamesms.fragment.setting.ParentalControlFragment;
import tv.usa.xtreamesms.fragment.setting.SortChannelFragment;
import tv.usa.xtreamesms.fragment.setting.SpeedTestFragment;
import tv.usa.xtreamesms.fragment.setting.TimeFormatFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.WordModel;

public class SettingFragment extends MyFragment {

    /**
     * Public so child pages can pull focus back to the list with setting_list.requestFocus().
     */
    public LiveVerticalGridView setting_list;
    List<String> settingStringList;
    List<MyFragment> fragments;
    SettingRecyclerAdapter adapter;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    /**
     * True while focus sits on the activity's settings tab rather than inside this screen;
     * setHomeRequest sets it and a DPAD_DOWN in myOnKeyDown clears it.
     */
    boolean is_home_focused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        setting_list = view.findViewById(R.id.setting_list);
        settingStringList = getSettingListLanguage();
        // The order here must match the labels added in getSettingListLanguage, because the
        // adapter's click position indexes this list; reordering one without the other opens the
        // wrong page. These instances are built once per view creation and reused on every
        // replace.
        fragments = new ArrayList<>();
        fragments.add(new ParentalControlFragment());
        fragments.add(new SortChannelFragment());
        fragments.add(new TimeFormatFragment());
        fragments.add(new AccountInfoFragment());
        fragments.add(new SpeedTestFragment());
        fragments.add(new ChangeLanguageFragment());

        adapter = new SettingRecyclerAdapter(settingStringList, (setting_name, position) -> {
            changeFragment(fragments.get(position));
            // The row is marked as selected on a later message, 10 ms after the replace has been
            // queued, rather than inside the click callback itself.
            new Handler().postDelayed(() -> {
                adapter.selectItem(position);
            }, 10);
            return null;
        });
        setting_list.setAdapter(adapter);

        setting_list.setLoop(false);
        setting_list.requestFocus();
        setting_list.setSelectedPosition(0);
        setting_list.setNumColumns(1);
        setting_list.setPreserveFocusAfterLayout(true);
        // A one-element array gives the anonymous listener a mutable reference to the row last
        // marked selected, so only one row carries the selected state at a time.
        final View[] previousSelectedView = {null};
        setting_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });


        return view;
    }

    private void changeFragment(Fragment fragment) {
        // Each switch is pushed onto the child back stack, and commitAllowingStateLoss lets the
        // commit go through even after the fragment's state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Only key-down events are routed, and a visible child that returns true consumes the
        // event. While is_home_focused is set, children are skipped and a DPAD_DOWN only clears
        // the flag; false is still returned, so default focus handling moves focus down.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!is_home_focused) {
                for (MyFragment fragment : fragments) {
                    if (fragment.isVisible()) {
                        if (fragment.myOnKeyDown(event)) {
                            return true;
                        }
                    }
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    is_home_focused = false;
                }
            }
        }
        return false;
    }

    /**
     * Moves focus to the activity's settings tab and sets the flag, so myOnKeyDown stops
     * forwarding keys to the child pages.
     */
    public void setHomeRequest() {
        ((HomeActivity) getActivity()).txt_settings.requestFocus();
        is_home_focused = true;
    }

    /**
     * Focuses the home icon and switches the activity to the entry at index 0 of its fragment
     * list.
     */
    public void setHomeFragment() {
        ((HomeActivity) getActivity()).image_home.requestFocus();
        ((HomeActivity) getActivity()).changeFragment(((HomeActivity) getActivity()).fragmentList.get(0), 0);
    }

    private List<String> getSettingListLanguage() {
        List<String> settingStringList = new ArrayList<>();

        // The stored language position must be a valid index into the saved app info's languages.
        // As a side effect this replaces wordModel, and setChangeLanguage relies on that.
        LanguageModel languageModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModel = languageModel.getWordModel();

        // String concatenation turns a missing word into the literal text "null" instead of adding
        // a null entry to the list.
        settingStringList.add("" + wordModel.getParent_control());
        settingStringList.add("" + wordModel.getSort_channels());
        settingStringList.add("" + wordModel.getTime_format());
        settingStringList.add("" + wordModel.getAccount_info());
        settingStringList.add("" + wordModel.getSpeed_test());
        settingStringList.add("" + wordModel.getChange_language());

        return settingStringList;
    }

    public void setChangeLanguage() {
        // Rebuilding the labels also refreshes wordModel, so the word used for the all category
        // below is in the newly chosen language.
        settingStringList = getSettingListLanguage();
        adapter.setSettingStringList(settingStringList);

        ((HomeActivity) getActivity()).setChangeText();

        List<CategoryModel> vod_categories = sharedPreferenceHelper.getSharedVodCategoryModels();
        // Replaces entry 0 of the saved VOD categories with an all category in the new language.
        // The stored list must not be empty, because set on an empty list throws
        // IndexOutOfBoundsException; the series list below follows the same rule.
        vod_categories.set(0, new CategoryModel(Constants.all_id, "" + wordModel.getAll()));
        sharedPreferenceHelper.setSharedVodCategory(vod_categories);

        List<CategoryModel> series_categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        series_categories.set(0, new CategoryModel(Constants.all_id, "" + wordModel.getAll()));
        sharedPreferenceHelper.setSharedSeriesCategory(series_categories);
    }
}
