/*
 * Shows a full-screen checklist for hiding the categories of one content type: 0 for live, 1 for
 * movies and 2 for series, chosen through newInstance. onCreateView loads that type's categories
 * and its saved hidden ids from shared preferences. It builds name, id and checked arrays for a
 * one-column grid. Each toggle updates the hidden-id list in memory, passes it to the matching
 * Constants filter method and saves it at once, so there is no separate save step. A checked row
 * means the category stays visible.
 */
package tv.usa.xtreamesms.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.HideCategoryRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.WordModel;

public class HideCategoryDlgFragment extends DialogFragment {

    LiveVerticalGridView category_list;
    /**
     * Picks which preference lists are read and written; a value other than 0, 1 or 2 leaves the
     * arrays null when they reach the adapter.
     */
    int categoryType = 0;
    HideCategoryRecyclerAdapter adapter;
    TextView txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * category_names, category_ids and checkedItems are index-aligned: entry i describes stored
     * category i + 1.
     */
    String[] category_names;
    String[] category_ids;
    WordModel wordModel;
    /**
     * Ids of hidden categories; onCreateView replaces this with the stored list, and the toggle
     * handler then edits it in place.
     */
    List<String> invisibleIds = new ArrayList<>();
    boolean[] checkedItems;

    public static HideCategoryDlgFragment newInstance(int categoryType) {
        HideCategoryDlgFragment frag = new HideCategoryDlgFragment();
        frag.categoryType = categoryType;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hide_category, container);
        txt_name = view.findViewById(R.id.txt_name);
        category_list = view.findViewById(R.id.category_list);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        // The first category of each list is skipped.
        switch (categoryType) {
            case 0:
                txt_name.setText(wordModel.getLock_channel_category() + "");
                invisibleIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                // The arrays are one shorter than the stored list; an empty stored list gives size
                // -1 and throws NegativeArraySizeException.
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 1];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 1];
                checkedItems = new boolean[category_names.length];
                // Example: stored categories [A, B, C] give names [B, C]; at i = 1 the loop reads
                // stored index 2, category C.
                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 1; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    // A category whose id is already hidden starts unchecked.
                    checkedItems[i] = !invisibleIds.contains(categoryModel.getId());
                }
                break;
            // Cases 1 and 2 repeat case 0 with the movie and series lists, their own hidden-id
            // lists and their own titles.
            case 1:
                txt_name.setText(wordModel.getHide_movie_category() + "");
                invisibleIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 1];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 1; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !invisibleIds.contains(categoryModel.getId());
                }
                break;
            case 2:
                txt_name.setText(wordModel.getHide_series_category() + "");
                invisibleIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 1];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 1];
                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 1; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !invisibleIds.contains(categoryModel.getId());
                }
                break;
        }
        // position is the row index into the arrays, so category_ids[position] maps the row back
        // to its category id.
        adapter = new HideCategoryRecyclerAdapter(category_names, checkedItems, (position, is_checked) -> {
            if (!is_checked) {
                // The guarded add keeps an unchecked id in the list at most once.
                if (!invisibleIds.contains(category_ids[position])) {
                    invisibleIds.add(category_ids[position]);
                }
            } else {
                if (invisibleIds.contains(category_ids[position])) {
                    // removeAll with a one-element list drops every copy of the id, including
                    // duplicates already in the stored list.
                    invisibleIds.removeAll(Collections.singletonList(category_ids[position]));
                }
            }
            // On every toggle the whole list is passed to this type's Constants filter method and
            // written to preferences, so a closed dialog loses nothing.
            switch (categoryType) {
                case 0:
                    Constants.getLiveFilter(invisibleIds);
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(invisibleIds);
                    break;
                case 1:
                    Constants.getVodFilter(invisibleIds);
                    sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(invisibleIds);
                    break;
                case 2:
                    Constants.getSeriesFilter(invisibleIds);
                    sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(invisibleIds);
                    break;

            }
            return null;
        });
        category_list.setAdapter(adapter);
        // Focus starts on the first row shown, which is the second stored category.
        category_list.setSelectedPosition(0);
        category_list.setNumColumns(1);
        category_list.setPreserveFocusAfterLayout(true);
        // Same single-selection tracking as in the language picker: the array cell holds the last
        // selected item view.
        View[] previousSelectedView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Unmark the previous row before marking the new one so that only one row stays
                // selected.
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
}
