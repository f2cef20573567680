/*
 * Runs a two-level, D-pad driven browser for TV series. At the first level the left list shows
 * categories and the right list shows that category's series, filtered by the search box.
 * Activating a series loads its seasons and swaps both lists, so that seasons appear on the left
 * and episodes on the right. Activating an episode opens SeriesPlayActivity. Seasons come from
 * GetRealmModels when the M3U preference is set; otherwise an API response is parsed on an RxJava
 * io thread. The visibility of ly_search records which level is shown, and a visible progress bar
 * blocks category clicks while seasons load.
 */
package tv.usa.xtreamesms.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.EpisodeRecyclerAdapter;
import tv.usa.xtreamesms.adapter.SeasonRecyclerAdapter;
import tv.usa.xtreamesms.adapter.SeriesCategoryRecyclerAdapter;
import tv.usa.xtreamesms.adapter.SeriesRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.HomeHorizontalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.PinDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EpisodeInfoModel;
import tv.usa.xtreamesms.models.EpisodeModel;
import tv.usa.xtreamesms.models.SeasonModel;
import tv.usa.xtreamesms.models.SeriesModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Implements the click and focus listeners itself so that the back text and back image can share
 * one handler for each event.
 */
public class SeriesActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Each list hosts two adapters over time: category_list shows categories or seasons, and
     * series_list shows series or episodes.
     */
    HomeHorizontalGridView category_list, series_list;
    /**
     * Visible while the category/series level is shown and GONE at the season/episode level; the
     * back key and back button branch on this.
     */
    RelativeLayout ly_search;
    EditText et_search;
    TextView txt_count, txt_num, txt_name;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The list behind seriesRecyclerAdapter; series_pos and getSeasonModels index into it, so it
     * must be replaced together with the adapter's data.
     */
    List<SeriesModel> seriesModels;
    ProgressBar progressBar;
    List<CategoryModel> series_categories;
    List<SeasonModel> currentSeasons;
    List<EpisodeModel> episodeModels;
    String series_id, series_name;
    TextView txt_back, txt_series;
    ImageView image_back;
    TextClock txt_clock;
    /**
     * Index in seriesModels of the last activated series, used to restore the selection when going
     * back to the category level.
     */
    int series_pos;
    String season_name;
    int time_format;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    /**
     * Holds the one season request that may be running; it is disposed before a new request starts
     * and in onStop and onDestroy.
     */
    Disposable seasonSubscription;
    SeriesCategoryRecyclerAdapter adapter;
    SeasonRecyclerAdapter seasonRecyclerAdapter;
    SeriesRecyclerAdapter seriesRecyclerAdapter;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;
    /**
     * category_pos indexes series_categories and follows focus as well as clicks. season records
     * the focused season. episode_pos is the last focused or played episode, redrawn in onResume.
     */
    int category_pos = 0, season = 0, episode_pos = 0;
    /**
     * Lets onResume skip the resume that directly follows onCreate.
     */
    boolean is_create = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        Utils.FullScreenCall (this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        int language_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        // language_pos selects the entry in the app info's language list whose WordModel supplies
        // the labels such as Back and All.
        wordModel = appInfoModel.getLanguages().get(language_pos).getWordModel();
        time_format = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        // Runs before series_categories_filter is read on the next line, with the stored
        // hidden-category setting as its input.
        Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        series_categories = XtreamPlayerAPP.series_categories_filter;
        series_list = findViewById(R.id.series_list);
        et_search = findViewById(R.id.et_search);
        ly_search = findViewById(R.id.ly_search);
        category_list = findViewById(R.id.category_list);
        txt_name = findViewById(R.id.txt_name);
        txt_count = findViewById(R.id.txt_count);
        txt_num = findViewById(R.id.txt_num);
        progressBar = findViewById(R.id.progress_bar);
        image_back = findViewById(R.id.image_back);
        txt_back = findViewById(R.id.txt_back);
        txt_clock = findViewById(R.id.txt_clock);
        txt_series = findViewById(R.id.txt_series);
        // time_format 0 selects a 12-hour clock, any other value a 24-hour one, whatever the
        // device's own 12/24-hour setting.
        if (time_format == 0){
            txt_clock.setFormat12Hour("hh:mm a");
            txt_clock.setFormat24Hour("hh:mm a");
        }else {
            txt_clock.setFormat12Hour("HH:mm");
            txt_clock.setFormat24Hour("HH:mm");
        }
        txt_back.setText(""+wordModel.getBack());
        txt_back.setOnClickListener(this);
        txt_back.setOnFocusChangeListener(this);
        image_back.setOnFocusChangeListener(this);
        image_back.setOnClickListener(this);
        // Category adapter callback. is_clicked true means a category was activated and
        // its series should load. False means the focus only moved, and only the index is
        // recorded. Loading is ignored while a season request is still running, which is shown by
        // the progress bar.
        Function4<CategoryModel, Integer, Integer, Boolean, Unit> recyclerCategoryClickListener = (categoryModel, cat_pos, series_pos, is_clicked) -> {
            if (is_clicked) {
                if (progressBar.getVisibility() == View.GONE) {
                    // A locked category loads only if the typed PIN equals the stored PIN after
                    // both are trimmed; on a mismatch the dialog closes, an error toast shows, and
                    // the series pane keeps its current list.
                    if (categoryModel.isIs_lock()) {
                        PinDlg pinDlg = new PinDlg(SeriesActivity.this, (dialog, pin_code) -> {
                            String pincode = sharedPreferenceHelper.getSharedPreferencePinCode();
                            if (pin_code.trim().equals(pincode.trim())){
                                dialog.dismiss();
                                setSeriesAdapter(cat_pos);
                            }else {
                                dialog.dismiss();
                                Toasty.error(SeriesActivity.this, R.string.pin_incorrect, Toasty.LENGTH_LONG).show();
                            }
                        });
                        pinDlg.show();
                    } else {
                        setSeriesAdapter(cat_pos);
                    }
                }
            }else {
                // Because focus alone updates category_pos, the search watcher and the back
                // navigation use the focused category even when it was never activated.
                category_pos = cat_pos;
                Log.e("category", ""+category_pos);
            }
            return null;
        };
        adapter = new SeriesCategoryRecyclerAdapter(this, series_categories, recyclerCategoryClickListener);
        category_list.setAdapter(adapter);
        category_list.setSelectedPosition(0);
        category_list.setLoop(false);
        category_list.setPreserveFocusAfterLayout(true);
        // Focus is requested again at the end of onCreate, after the search box and back controls
        // have been made unfocusable.
        category_list.requestFocus();
        // One-element array so the anonymous listener can update the captured reference.
        View[] previousSelectedView = {null};
        // Marks only the currently selected row's view as selected by clearing the previous row
        // first; a null child clears the old row without selecting a new one.
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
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
        // Only afterTextChanged acts: each edit re-queries with the whole current text and swaps
        // the list in the series adapter.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                Log.e("key", key);
                // The query uses the category at category_pos and the full key, so typing "ab"
                // runs two queries, first with "a" and then with "ab".
                seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(category_pos), key);
                seriesRecyclerAdapter.setSeriesModels(seriesModels);
            }
        });
        // This first load happens before seriesRecyclerAdapter exists, which works because the
        // search text cannot change until onCreate has returned.
        seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(category_pos), "");
        // Index 0 is labelled with the translated All word instead of its category name.
        if (category_pos == 0) {
            txt_name.setText(wordModel.getAll());
        } else {
            txt_name.setText(series_categories.get(category_pos).getName());
        }
        txt_count.setText(String.valueOf(seriesModels.size()));
        // The position counter is one-based, so the first series shows "1".
        txt_num.setText("1");
        // Series callback. Activation remembers the index and loads that series' seasons, while
        // focus only updates the counter, so focusing index 4 shows "5".
        Function3<SeriesModel, Integer, Boolean, Unit> recyclerSeriesClickListener = (seriesModel, pos, is_clicked) -> {
            if (is_clicked) {
                series_pos = pos;
                getSeasonModels(series_pos);
            }else {
                txt_num.setText(String.valueOf(pos + 1));
            }
            return null;
        };
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(this, seriesModels, recyclerSeriesClickListener);
        series_list.setAdapter(seriesRecyclerAdapter);
        series_list.setSelectedPosition(0);
        series_list.setLoop(false);
        series_list.setPreserveFocusAfterLayout(true);
        View[] previousSelectedSeriesView = {null};
        series_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedSeriesView[0] != null) {
                    previousSelectedSeriesView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedSeriesView[0] = child.itemView;
                    previousSelectedSeriesView[0].setSelected(true);
                }
            }
        });
        // The search box and back controls start unfocusable so that D-pad moves stay inside the
        // lists; dispatchKeyEvent makes them focusable on DPAD_UP.
        et_search.setFocusable(false);
        txt_back.setFocusable(false);
        image_back.setFocusable(false);
        category_list.requestFocus();
    }

    /**
     * Switches the series pane to category cat_pos. It resets the search, selects the first row,
     * and sets the name, count and one-based counter to match the new list.
     */
    private void setSeriesAdapter(int cat_pos) {
        category_pos = cat_pos;
        // Clearing the text also runs the search watcher, so an empty-key query happens before the
        // explicit one below.
        et_search.setText("");
        seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(cat_pos), "");
        seriesRecyclerAdapter.setSeriesModels(seriesModels);
        series_list.setSelectedPosition(0);
        if (cat_pos == 0) {
            txt_name.setText(wordModel.getAll());
        } else {
            txt_name.setText(series_categories.get(cat_pos).getName());
        }

        txt_count.setText(String.valueOf(seriesModels.size()));
        txt_num.setText("1");
    }

    /**
     * Enters the season level. It hides ly_search, which is the level flag, shows the series name,
     * and shows the progress bar, which blocks category clicks until setSeasonAdapter hides it. In
     * M3U mode the seasons are read synchronously; otherwise startGetSeries runs on an io thread
     * and its list is delivered to setSeasonAdapter on the main thread.
     */
    private void getSeasonModels(int series_pos) {
        SeriesModel seriesModel = seriesModels.get(series_pos);
        series_id = seriesModel.getSeries_id();
        series_name = seriesModel.getName();
        ly_search.setVisibility(View.GONE);
        txt_series.setVisibility(View.VISIBLE);
        txt_series.setText(series_name);
        progressBar.setVisibility(View.VISIBLE);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            currentSeasons = GetRealmModels.getSeasonBySeries(SeriesActivity.this, seriesModel);
            setSeasonAdapter(currentSeasons);
        }else {
            // Disposing the previous request means only the latest activated series can fill the
            // season pane.
            if (seasonSubscription != null) seasonSubscription.dispose();
            seasonSubscription = Observable.fromCallable(this::startGetSeries).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setSeasonAdapter);
        }
    }
    /**
     * Blocking call for the io thread. It fetches the series info with the stored credentials,
     * parses the seasons array with Gson, then groups episodes under seasons. Any exception yields
     * an empty list, which setSeasonAdapter reports with a toast. It also assigns currentSeasons.
     */
    private List<SeasonModel> startGetSeries() {
        try {
            String response = XtreamPlayerAPP.instance.getApiClient().getSeriesInfo(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), series_id);
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            try {
                // Without a seasons array the JSONException is caught below, and an empty list is
                // returned even if episodes exist.
                JSONArray seasonArray = jsonObject.getJSONArray("seasons");
                // The result is built only from the episodes entries, so a season with no episodes
                // entry is left out, and the order follows the episode keys.
                currentSeasons = new ArrayList<>();
                List<SeasonModel> seasons = new ArrayList<>(gson.fromJson(seasonArray.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType()));
                // Episodes come either as an object keyed by season number or as a plain array
                try {
                    // Object form: each key, for example "2", is matched against the seasons'
                    // season_number values.
                    JSONObject episodeObj = jsonObject.getJSONObject("episodes");
                    Iterator<String> seasonKeys = episodeObj.keys();
                    while (seasonKeys.hasNext()) {
                        String seasonKey = seasonKeys.next();
                        // getSeasonByKey gets a fresh copy of the parsed seasons; an unmatched key
                        // yields a new placeholder SeasonModel named by the key.
                        SeasonModel seasonModel = getSeasonByKey(new ArrayList<>(seasons), seasonKey);
                        try {
                            JSONArray episodeArray = episodeObj.getJSONArray(seasonKey);
                            List<EpisodeModel> episodeModels = new ArrayList<>();
                            for (int i = 0; i < episodeArray.length(); i++) {
                                try {
                                    JSONObject episodeObject = episodeArray.getJSONObject(i);
                                    EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                    EpisodeInfoModel episodeInfoModel = null;
                                    try {
                                        // The add sits inside this try, so an episode without an
                                        // info object is dropped completely, and a non-object
                                        // element is skipped by the outer catch.
                                        episodeInfoModel = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                        episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                        episodeModels.add(episodeModel);
                                    } catch (JSONException jsonException) {
                                    }
                                } catch (JSONException jsonException) {
                                }
                            }
                            // The total counts only the episodes that were kept, so three entries
                            // with one missing info give a total of 2.
                            seasonModel.setEpisodeModels(episodeModels);
                            seasonModel.setTotal(episodeModels.size());
                        } catch (JSONException jsonException) {
                        }
                        // The season is added even when its value was not an array; in that case
                        // its episode list is never set here.
                        currentSeasons.add(seasonModel);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    try {
                        // Array form, reached when episodes is not an object. The index stands in
                        // as the key, so an array of two arrays is matched to season numbers 0 and
                        // 1.
                        JSONArray episodeObj = jsonObject.getJSONArray("episodes");
                        for (int i = 0; i < episodeObj.length(); i++) {
                            SeasonModel seasonModel = getSeasonByKey(new ArrayList<>(seasons), "" + i);
                            try {
                                JSONArray episodeArray = episodeObj.getJSONArray(i);
                                List<EpisodeModel> episodeModels = new ArrayList<>();
                                for (int k = 0; k < episodeArray.length(); k++) {
                                    try {
                                        JSONObject episodeObject = episodeArray.getJSONObject(k);
                                        EpisodeModel episodeModel = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                                        EpisodeInfoModel episodeInfoModel = null;
                                        try {
                                            episodeInfoModel = gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                            episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                            episodeModels.add(episodeModel);
                                        } catch (JSONException jsonException) {
                                        }
                                    } catch (JSONException jsonException) {
                                    }
                                }
                                seasonModel.setEpisodeModels(episodeModels);
                                seasonModel.setTotal(episodeModels.size());
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            currentSeasons.add(seasonModel);
                        }
                    } catch (JSONException json) {
                    }
                }
                return currentSeasons;
            } catch (JSONException je) {
                je.printStackTrace();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
    /**
     * Linear search comparing the string form of each season_number with the key, so season_number
     * 3 matches "3". The first match wins; with no match a new SeasonModel built from the key is
     * returned.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasons, String seasonKey) {
        for (SeasonModel item : seasons) {
            if (seasonKey.equals(String.valueOf(item.getSeason_number()))) {
                return item;
            }
        }
        return new SeasonModel(seasonKey);
    }

    /**
     * Runs on the main thread, called either directly in M3U mode or from the Rx subscriber. A
     * null or empty list only hides the spinner and shows a toast, leaving both panes as they
     * were.
     */
    public void setSeasonAdapter(List<SeasonModel> seasonModels){
        if (seasonModels == null || seasonModels.size() == 0){
            progressBar.setVisibility(View.GONE);
            Toasty.error(SeriesActivity.this, getString(R.string.no_infomation), Toasty.LENGTH_SHORT).show();
            return;
        }
        // The adapter reports two kinds of event. is_seasonscroll means a season was chosen and
        // the episode pane reloads. Otherwise only the season index is recorded; the player is
        // passed season_name, the season whose episodes are shown.
        Function4<SeasonModel, Integer, Integer, Boolean, Unit> recyclerSeasonClickListener = (seasonModel, season_pos, episode_pos, is_seasonscroll) -> {
            if (is_seasonscroll){
                season_name = seasonModel.getName();
                if (sharedPreferenceHelper.getSharedPreferenceISM3U()){
                    episodeModels = GetRealmModels.getEpisodesBySeason(SeriesActivity.this, series_name, seasonModel.getName());
                }else {
                    episodeModels = seasonModel.getEpisodeModels();
                }
                txt_count.setText(String.valueOf(episodeModels.size()));
                txt_num.setText("1");
                txt_name.setText(seasonModel.getName());
                episodeRecyclerAdapter.setEpisodeModels(episodeModels, series_name, season_name);
            }else {
                season = season_pos;
            }
            return null;
        };

        // The category adapter stays in the adapter field so that back navigation can reattach it.
        seasonRecyclerAdapter = new SeasonRecyclerAdapter(SeriesActivity.this, seasonModels,series_name, recyclerSeasonClickListener);
        category_list.setAdapter(seasonRecyclerAdapter);
        // The first season's episodes fill the episode pane at first. In M3U mode they are re-read
        // by series and season name; otherwise they come from the parsed model.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()){
            episodeModels = GetRealmModels.getEpisodesBySeason(SeriesActivity.this, series_name, seasonModels.get(0).getName());
        }else
            episodeModels = seasonModels.get(0).getEpisodeModels();
        season_name = seasonModels.get(0).getName();
        txt_name.setText(seasonModels.get(0).getName());
        txt_count.setText(String.valueOf(episodeModels.size()));
        txt_num.setText("1");
        // Episode callback. episode_pos is updated on focus and on activation, so onResume redraws
        // the last touched row. Focus only updates the one-based counter.
        Function3<EpisodeModel, Integer, Boolean, Unit> recyclerEpisodeClickListener = (episodeModel, pos, is_episode) -> {
            episode_pos = pos;
            if (is_episode){
                Intent intent = new Intent(SeriesActivity.this, SeriesPlayActivity.class);
                // In M3U mode the player receives the names it needs to look episodes up;
                // otherwise the whole current episode list is saved to shared preferences first.
                // Both modes pass the position.
                if (sharedPreferenceHelper.getSharedPreferenceISM3U()){
                    intent.putExtra("series_name", series_name);
                    intent.putExtra("season_name", season_name);
                }else {
                    sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(episodeModels);
                }
                intent.putExtra("episode_pos", pos);
                startActivity(intent);
            }else {
                txt_num.setText(String.valueOf(pos + 1));
            }
            return null;
        };
        episodeRecyclerAdapter = new EpisodeRecyclerAdapter(SeriesActivity.this, episodeModels, series_name,season_name,"", recyclerEpisodeClickListener);
        series_list.setAdapter(episodeRecyclerAdapter);
        txt_back.setFocusable(false);
        image_back.setFocusable(false);
        // Focus returns to the left list, which now shows seasons, and the back controls become
        // unfocusable again.
        category_list.requestFocus();

        // Hiding the spinner last re-enables category clicks, which are checked against GONE in
        // the category callback.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a request that is still pending is disposed, because its result would never reach
        // setSeasonAdapter to hide the spinner.
        if (seasonSubscription != null && !seasonSubscription.isDisposed()) {
            seasonSubscription.dispose();
            // The season request is dropped, so its spinner must not keep blocking the categories.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Later resumes, such as returning from the player, redraw the row at episode_pos, but
        // only once an episode list exists, which also means episodeRecyclerAdapter has been
        // created.
        if (is_create){
            is_create = false;
        }else {
        if (episodeModels != null && episodeModels.size()>0)
            episodeRecyclerAdapter.notifyItemChanged(episode_pos);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seasonSubscription != null && !seasonSubscription.isDisposed()) {
            seasonSubscription.dispose();
        }
    }


    /**
     * Only ACTION_DOWN is handled. DPAD_UP from the left list opens the search box at the category
     * level or the back text at the season level, after making those views focusable. BACK at the
     * season level restores the category level and consumes the key. At the category level it
     * finishes with RESULT_OK and still passes the event to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() ==  KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            {
                if (category_list.hasFocus() && ly_search.getVisibility() == View.VISIBLE){
                    et_search.setFocusable(true);
                    et_search.requestFocus();
                    txt_back.setFocusable(true);
                    image_back.setFocusable(true);
                    return true;
                }else if (category_list.hasFocus() && ly_search.getVisibility() == View.GONE){
                    txt_back.setFocusable(true);
                    image_back.setFocusable(true);
                    txt_back.requestFocus();
                    return true;
                }
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (ly_search.getVisibility() == View.GONE){
                    ly_search.setVisibility(View.VISIBLE);
                    txt_series.setVisibility(View.GONE);
                    // Reattaching the saved adapters brings back the category list and the last
                    // series list, and category_pos and series_pos restore both selections.
                    category_list.setAdapter(adapter);
                    category_list.smoothScrollToPosition(category_pos);
                    category_list.setSelectedPosition(category_pos);
                    adapter.setSeriesPosition(category_pos, series_pos);
                    series_list.setAdapter(seriesRecyclerAdapter);
                    // seriesModels still holds the last category or search result, so the count
                    // matches the reattached list.
                    txt_count.setText(String.valueOf(seriesModels.size()));
                    txt_num.setText(String.valueOf(series_pos + 1));
                    if (category_pos == 0)
                        txt_name.setText(wordModel.getAll());
                    else
                        txt_name.setText(series_categories.get(category_pos).getName());
                    series_list.smoothScrollToPosition(series_pos);
                    series_list.setSelectedPosition(series_pos);
                    series_list.requestFocus();
                    image_back.setFocusable(false);
                    txt_back.setFocusable(false);
                    return true;
                }else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The back text and back image behave exactly like the BACK key in dispatchKeyEvent, so a
     * change to one path has to be made in the other as well.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_back:
            case R.id.image_back:
                if (ly_search.getVisibility() == View.GONE){
                    ly_search.setVisibility(View.VISIBLE);
                    txt_series.setVisibility(View.GONE);
                    category_list.setAdapter(adapter);
                    category_list.smoothScrollToPosition(category_pos);
                    category_list.setSelectedPosition(category_pos);
                    adapter.setSeriesPosition(category_pos, series_pos);
                    series_list.setAdapter(seriesRecyclerAdapter);
                    txt_count.setText(String.valueOf(seriesModels.size()));
                    txt_num.setText(String.valueOf(series_pos + 1));
                    if (category_pos == 0)
                        txt_name.setText(wordModel.getAll());
                    else
                        txt_name.setText(series_categories.get(category_pos).getName());
                    series_list.smoothScrollToPosition(series_pos);
                    series_list.setSelectedPosition(series_pos);
                    series_list.requestFocus();
                    image_back.setFocusable(false);
                    txt_back.setFocusable(false);
                }else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Both back controls turn white together when either has focus and grey when it loses focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.txt_back:
            case R.id.image_back:
                if (hasFocus){
                    image_back.setColorFilter(Color.parseColor("#ffffff"));
                    txt_back.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    image_back.setColorFilter(Color.parseColor("#888888"));
                    txt_back.setTextColor(Color.parseColor("#888888"));
                }
                break;
        }
    }
}
